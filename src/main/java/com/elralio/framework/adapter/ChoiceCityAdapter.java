/*
 * Shows a list of cities with a letter header above each group. The list can be narrowed by typed
 * text, which each city matches against both the text and its pinyin. setData sorts and installs
 * the full list and clears the saved pre-filter list. The filter snapshots the current data on its
 * first run and keeps filtering from that snapshot until setData is called again. The adapter
 * object is the lock shared by setData and the background filtering. getPositionForSection maps an
 * upper-case letter to a list row, shifted by the host activity's header count, so an index bar
 * can jump to it.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.ChoiceCityResult.City;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.utils.PingYinUtil;
import com.elralio.framework.utils.RndLog;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoiceCityAdapter extends KsfcBaseAdapter<ChoiceCityResult.City> implements SectionIndexer, Filterable {

    /**
     * Holds the last list given to setData; the first filter run after setData copies this
     * reference into mOriginalList as the source for every later query.
     */
    private List<City> mData;//城市全部数据

    /**
     * 过滤前的原始数据
     */
    private List<City> mOriginalList;


    public static final String TAG = "ChoiceCityAdapter";
    private Context context;


    /**
     * When false, letter headers are hidden on every row and city names get a white background.
     */
    private boolean showCata = false;


    public ChoiceCityAdapter(Context context) {
        super(context, R.layout.item_choice_city);
        this.context = context;
    }


    /**
     * Sorts the caller's list in place by sort value. It then clears mOriginalList so the next
     * filter run snapshots this new list rather than an older one. The adapter is the same lock
     * performFiltering takes, so a filter running on its worker thread sees the old pair or the
     * new pair, never a mix.
     */
    public void setData(List<City> data, boolean showCata) {
        synchronized (this) {
            Collections.sort(data, new CityComparator());
            mOriginalList = null;
            mData = data;
            this.showCata = showCata;
            replaceAll(data);
        }
    }

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, City item) {
        // The catalog letter is filled in once, from the upper-cased first letter of the spell
        // name, and stored on the item.
        if (TextUtils.isEmpty(item.catelog))
            item.catelog = item.getFirstSpellName().substring(0, 1).toUpperCase();
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_letter, item.catelog);
        // The click reaches the host only when the context is a CityChoiceActivity; with any other
        // context the click does nothing.
        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CityChoiceActivity) {
                    ((CityChoiceActivity) context).onChoiceCity(item);
                }
            }
        });
        if (!showCata) {
            helper.setBackgroundRes(R.id.tv_name, R.color.white);
        }
        String catalog = item.catelog;
        // Row 0 shows its letter whenever showCata is on. Every later row compares its letter with
        // the row above and hides it when they are equal, so a header appears only where the
        // letter changes, e.g. "Baoding" then "Beijing" shows "B" once.
        if (helper.getPosition() == 0) {
            helper.setVisible(R.id.tv_letter, showCata);
        } else {
            String lastCatalog = getItem(helper.getPosition() - 1).getFirstSpellName().substring(0, 1).toUpperCase();
            if (catalog.equalsIgnoreCase(lastCatalog)) {
                helper.setVisible(R.id.tv_letter, false);
            } else {
                helper.setVisible(R.id.tv_letter, showCata);
            }

        }
    }


    /**
     * Created lazily by getFilter and reused for every later query.
     */
    private CityFilter cityFilter;


    /**
     * 获取过滤器
     */
    @Override
    public Filter getFilter() {
        if (cityFilter == null) {
            cityFilter = new CityFilter();
        }
        return cityFilter;
    }

    /**
     * 过滤类
     */
    class CityFilter extends Filter {
        /**
         * 该方法在子线程中执行
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            RndLog.d(TAG, "constraint=" + constraint.toString().toUpperCase());
            FilterResults results = new FilterResults();
            // Snapshot taken once per setData, so each query filters the full list rather than the
            // result of the previous query, which only replaces the adapter's shown rows.
            synchronized (ChoiceCityAdapter.this) {
                if (mOriginalList == null) {
                    mOriginalList = mData;
                }
            }
            if (!TextUtils.isEmpty(constraint)) {
                final List<ChoiceCityResult.City> list;
                synchronized (ChoiceCityAdapter.this) {
                    list = mOriginalList;
                }
                final List<ChoiceCityResult.City> filteredCities = new ArrayList<ChoiceCityResult.City>();
                String strconstraint = constraint.toString().trim();
                for (int i = 0, count = list.size(); i < count; i++) {
                    City city = list.get(i);
                    RndLog.d(TAG, "contact name =" + city.getName());
                    // The city gets both the pinyin of the query and the trimmed raw query; -1
                    // means no match, and any other value is a score that decides the city's order
                    // in the result.
                    int sortValue = city.fuzzyMatching(PingYinUtil.getPinyin(strconstraint), strconstraint);
                    if (sortValue != -1) {//说明有搜索到数据啦
                        city.setSortValue(String.format("%05d", sortValue));
                        filteredCities.add(city);
                    }
                }

                //这里拿到最终显示的数据
                if (RndLog.DEBUG_MODE) {
                    Log.e(TAG, "CityFilter=" + filteredCities.size());
                    for (City info : filteredCities) {
                        String s = String.valueOf(info.getName());
                        Log.d(TAG, s + ":" + info.getSortValue() + ":" + info.getPinYinName());
                    }
                }
                // Sort values are compared as strings, so the scores are zero-padded: "00009" before "00010".
                Collections.sort(filteredCities, new CityComparator());
                results.values = filteredCities;
                results.count = filteredCities.size();
                return results;
            } else {

                // An empty query returns the whole snapshot, which restores the unfiltered list.
                synchronized (ChoiceCityAdapter.this) {
                    results.values = mOriginalList;
                    results.count = mOriginalList.size();
                }
                return results;
            }
        }

        /**
         * 该方法在ui线程中执行
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and swaps the adapter's rows for the list built in
            // performFiltering.
            replaceAll((List<City>) results.values);
        }

    }

    /**
     * Orders by the sort value string, compared character by character; used both in setData and
     * after filtering.
     */
    private class CityComparator implements Comparator<City> {
        @Override
        public int compare(City o1, City o2) {
            String str1 = o1.getSortValue();
            String str2 = o2.getSortValue();
            return str1.compareTo(str2);
        }
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * sectionIndex is read as a character code: 'B' (66) matches the first row whose spell name
     * starts with b or B. The result is that row index plus the activity's header count, or -1
     * when no city starts with that letter.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String l = getItem(i).getFirstSpellName().substring(0, 1);
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                int headSize = 0;
                if (context instanceof CityChoiceActivity) {
                    headSize = ((CityChoiceActivity) context).getHeadSize();
                }
                return i + headSize;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
