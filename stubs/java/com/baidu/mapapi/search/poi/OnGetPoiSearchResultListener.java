// Stand-in for Baidu Map SDK's OnGetPoiSearchResultListener (the old two-method form).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
