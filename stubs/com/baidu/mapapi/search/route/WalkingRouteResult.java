// Stand-in for the Baidu search SDK's WalkingRouteResult (the SDK is not served): the walking
// routes planned, here always one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines) {
        // Always NO_ERROR here, unlike the SDK, which can report errors.
        error = ERRORNO.NO_ERROR;
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
