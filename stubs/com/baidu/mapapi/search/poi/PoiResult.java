// Stand-in for the Baidu search SDK's PoiResult (the SDK is not served): the places a keyword
// search found (null when none, with error RESULT_NOT_FOUND).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> found) {
        error = found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        allPoi = found.isEmpty() ? null : found;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
