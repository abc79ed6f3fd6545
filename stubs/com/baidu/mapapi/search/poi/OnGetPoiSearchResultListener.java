// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the SDK is not served): where
// PoiSearch delivers its answers, on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
