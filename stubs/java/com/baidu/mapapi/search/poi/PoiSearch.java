// Stand-in for Baidu Map SDK's PoiSearch: keyword search within a city over the stand-in's place data; the answer comes on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    /** pageNum counts from 1. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = Places.inCity(option.city, option.keyword);
        int from = (option.pageNum - 1) * option.pageCapacity;
        List<PoiInfo> page = null;
        if (from >= 0 && from < found.size()) {
            page = new ArrayList<PoiInfo>(found.subList(from, Math.min(from + option.pageCapacity, found.size())));
        }
        final PoiResult result = new PoiResult(page);
        final OnGetPoiSearchResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: no later answer reaches its listener. */
    public void destroy() {
        listener = null;
    }
}
