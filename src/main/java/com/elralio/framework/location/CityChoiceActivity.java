/*
 * Shows a city picker: a list of cities filtered by a search box and indexed by a side bar, with a
 * header above it holding the current GPS city and the previously chosen cities. onActivityCreate
 * finds the views and calls initHeader, which builds the header and loads the history from
 * preferences. loadData then fills the main list and starts locating. getLocation writes into the
 * header views, so the header must exist before it runs, and onChoiceCity stores the history back
 * under the key initHeader reads.
 */
package com.elralio.framework.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.adapter.ChoiceCityAdapter;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.SideBar;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

public class CityChoiceActivity extends BaseActivity {

	private ListView lv_city;
	private ListView lv_his;
	private EditText et_search;
	private SideBar indexBar;
	private TextView mDialogText;
	private ChoiceCityAdapter mAdapter;
	private ChoiceCityAdapter hisAdapter;
	/**
	 * mData is the full city list given to mAdapter; hisCitys is the in-memory history that
	 * onChoiceCity extends and serializes.
	 */
	private List<ChoiceCityResult.City> mData;
	private List<ChoiceCityResult.City> hisCitys;
	private TextView tv_gps;
	private ImageView iv_re_gps;
	/**
	 * Preferences store named "city"; its "history" key holds the chosen cities as a JSON array.
	 */
	private PreferencesManager pfm;

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onTitleLeftClick() {
		finish();
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_choice_city;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.BLEND_TEXT_NULL);
		getTitleBar().setCenterShow("选择城市");
		// lv_city must be found before initHeader, which adds the header view to it.
		lv_city = findViewById(R.id.lv_city);
		et_search = findViewById(R.id.et_search);
		indexBar = findViewById(R.id.sideBar);
		mDialogText = findViewById(R.id.dialog);
		mDialogText.setVisibility(View.INVISIBLE);
		// The header is added before setAdapter below, the order ListView needs on older Android
		// releases to accept a header.
		initHeader();
		mData = new ArrayList<ChoiceCityResult.City>();
		mAdapter = new ChoiceCityAdapter(this);
		lv_city.setAdapter(mAdapter);
		indexBar.setVisibility(View.VISIBLE);
		indexBar.setListView(lv_city);
		indexBar.setAdapter(mAdapter);
		indexBar.setTextView(mDialogText);
		indexBar.setListView(lv_city);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mAdapter == null) {
					return;
				}
				// Both branches filter: an empty or null query passes an empty constraint, so the
				// adapter's filter decides what an empty query shows.
				if (!TextUtils.isEmpty(s)) {
					mAdapter.getFilter().filter(s);
				} else {
					mAdapter.getFilter().filter("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Runs last because its getLocation call writes to header views built in initHeader.
		loadData();
	}

	private void initHeader() {
		// A missing or empty history starts an empty list, and a stored value that fails JSON
		// parsing is replaced by an empty list, so bad stored data does not stop the screen from
		// opening.
		pfm = KsfcFramework.getPreferencesManager("city");
		String history = pfm.get("history");
		if (TextUtils.isEmpty(history)) {
			hisCitys = new ArrayList<ChoiceCityResult.City>();
		} else {
			try {
				hisCitys = JSON.parseArray(history, ChoiceCityResult.City.class);
			} catch (Exception e) {
				hisCitys = new ArrayList<ChoiceCityResult.City>();
				e.printStackTrace();
			}
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GPS name uses the city from LocationManager's last location, not the label
				// text: with no city known it starts a new lookup, otherwise it reports that city
				// as chosen. The refresh icon always starts a lookup.
				switch (v.getId()) {
				case R.id.tv_gpsName:
					String cityName = LocationManager.getInstance()
							.getLastLocation().getCity();
					if (TextUtils.isEmpty(cityName)) {
						getLocation();
					} else {
						showToast("选择了" + cityName);
					}
					break;
				case R.id.iv_re_gps:
					getLocation();
				default:
					break;
				}
			}
		};
		View head = View.inflate(this, R.layout.head_choice_city, null);
		lv_his = head.findViewById(R.id.lv_his_city);
		tv_gps = head.findViewById(R.id.tv_gpsName);
		iv_re_gps = head.findViewById(R.id.iv_re_gps);
		tv_gps.setOnClickListener(listener);
		iv_re_gps.setOnClickListener(listener);

		hisAdapter = new ChoiceCityAdapter(this);
		hisAdapter.setData(hisCitys,false);
		lv_his.setAdapter(hisAdapter);
		lv_city.addHeaderView(head);
	}

	/**
	 * contains relies on City's equals to skip repeats. A new city is appended, the whole list is
	 * rewritten as JSON under "history", and the history list is redrawn; a repeat only shows the
	 * toast.
	 */
	public void onChoiceCity(ChoiceCityResult.City city) {
		showToast("选择了" + city.getName());
		if (!hisCitys.contains(city)) {
			hisCitys.add(city);
			pfm.put("history", JSON.toJSONString(hisCitys));
			hisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills mData with a fixed list of 28 cities, hands it to mAdapter, then starts locating.
	 */
	private void loadData() {
		mData.add(new ChoiceCityResult.City("北京"));
		mData.add(new ChoiceCityResult.City("上海"));
		mData.add(new ChoiceCityResult.City("天津"));
		mData.add(new ChoiceCityResult.City("菏泽"));
		mData.add(new ChoiceCityResult.City("石家庄"));
		mData.add(new ChoiceCityResult.City("呼和浩特"));
		mData.add(new ChoiceCityResult.City("银川"));
		mData.add(new ChoiceCityResult.City("石嘴山"));
		mData.add(new ChoiceCityResult.City("吴忠"));
		mData.add(new ChoiceCityResult.City("固原"));
		mData.add(new ChoiceCityResult.City("鄂尔多斯"));
		mData.add(new ChoiceCityResult.City("呼伦贝尔"));
		mData.add(new ChoiceCityResult.City("巴彦淖尔"));
		mData.add(new ChoiceCityResult.City("霍林郭勒市"));
		mData.add(new ChoiceCityResult.City("桂林"));
		mData.add(new ChoiceCityResult.City("北海"));
		mData.add(new ChoiceCityResult.City("来宾"));
		mData.add(new ChoiceCityResult.City("岑溪"));
		mData.add(new ChoiceCityResult.City("凭祥"));
		mData.add(new ChoiceCityResult.City("合山"));
		mData.add(new ChoiceCityResult.City("哈尔滨"));
		mData.add(new ChoiceCityResult.City("齐齐哈尔"));
		mData.add(new ChoiceCityResult.City("双鸭山"));
		mData.add(new ChoiceCityResult.City("长春"));
		mData.add(new ChoiceCityResult.City("四平"));
		mData.add(new ChoiceCityResult.City("白山"));
		mData.add(new ChoiceCityResult.City("秦皇岛"));
		mData.add(new ChoiceCityResult.City("张家口"));
		mAdapter.setData(mData,true);
		getLocation();
	}

	/**
	 * Each call starts a new request with its own callback. The refresh icon stays hidden until
	 * the callback fires, and both outcomes show it again. A result with an empty city is shown as
	 * a failure, like onFail.
	 */
	private synchronized void getLocation() {
		iv_re_gps.setVisibility(View.INVISIBLE);
		tv_gps.setText("定位中");
		LocationManager.getInstance().startLocation(
				new LocationManager.OnLocationReceive() {
					@Override
					public void onLoction(KsFcLocation location) {
						iv_re_gps.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(location.getCity())) {
							tv_gps.setText("定位失败");
						} else {
							tv_gps.setText(location.getCity());
						}
					}

					@Override
					public void onFail() {
						iv_re_gps.setVisibility(View.VISIBLE);
						tv_gps.setText("定位失败");
					}
				});
	}

	/**
	 * Matches the single header view initHeader adds to lv_city.
	 */
	public int getHeadSize() {
		return 1;
	}
}
