/*
 * Shows a bottom dialog with three linked wheels filled from a JSON array of provinces read from
 * assets. Each province has a name and a cities array, each city has a name and a districts array
 * of plain strings. Changing the province rebuilds the city wheel, and a city change rebuilds the
 * districts. The OK button reads the three current indexes and joins the names with spaces; both
 * buttons dismiss.
 */
package com.elralio.framework.location;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.lib.widget.wheel.WheelView;
import com.elralio.waigou.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district wheels over assets/area.json; OK hands "省 市 区" to the listener.
 */
public class SelectCityDiaLog extends Dialog implements View.OnClickListener {

    public interface OnCitySelectListener {
        void onSelect(String address);
    }

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private JSONArray mProvinces;
    private OnCitySelectListener mListener;

    public SelectCityDiaLog(Context context) {
        super(context, R.style.DialogStyle_black);
        // Read before any wheel is filled; if the asset cannot be opened, the constructor throws
        // IllegalStateException.
        mProvinces = readAsset(context, "area.json");

        View view = View.inflate(context, R.layout.dialog_select_city, null);
        mViewProvince = view.findViewById(R.id.wv_province);
        mViewCity = view.findViewById(R.id.wv_city);
        mViewDistrict = view.findViewById(R.id.wv_district);
        view.findViewById(R.id.tv_city_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_city_cancel).setOnClickListener(this);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);
        // Provinces must be filled first because updateCities reads the province wheel's current
        // index.
        mViewProvince.setItems(names(mProvinces));
        updateCities();
        mViewProvince.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        mViewCity.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDistricts();
            }
        });
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or OK with no listener set, only dismisses.
        if (v.getId() == R.id.tv_city_ok && mListener != null) {
            JSONObject province = mProvinces.getJSONObject(mViewProvince.getCurrentItem());
            // The three indexes stay consistent because changing an upper wheel refills the wheels
            // below it and resets them to the first entry.
            JSONObject city = province.getJSONArray("cities").getJSONObject(mViewCity.getCurrentItem());
            String district = city.getJSONArray("districts").getString(mViewDistrict.getCurrentItem());
            mListener.onSelect(province.getString("name") + " " + city.getString("name") + " " + district);
        }
        dismiss();
    }

    private JSONArray cities() {
        return mProvinces.getJSONObject(mViewProvince.getCurrentItem()).getJSONArray("cities");
    }

    private void updateCities() {
        mViewCity.setItems(names(cities()));
        // setItems resets the city wheel to 0 without notifying listeners, so the districts are
        // rebuilt here directly rather than through the city wheel's listener.
        updateDistricts();
    }

    private void updateDistricts() {
        // Districts are plain strings, unlike provinces and cities, which are objects with a name.
        mViewDistrict.setItems(cities().getJSONObject(mViewCity.getCurrentItem())
                .getJSONArray("districts").toJavaList(String.class));
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < array.size(); i++) {
            names.add(array.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static JSONArray readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // fastjson parses the stream as one array, and try-with-resources closes the stream on
            // success or failure.
            return JSON.parseObject(in, JSONArray.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
