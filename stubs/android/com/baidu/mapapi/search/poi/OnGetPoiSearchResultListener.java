// Stand-in for the Baidu Map search SDK: receives POI search answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    default void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
