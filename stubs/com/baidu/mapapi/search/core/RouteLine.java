// Stand-in for the Baidu search SDK's RouteLine (the SDK is not served): a planned route from
// its starting node to its terminal node. The stand-in route planner gives the straight line
// between the two, so its distance is their great-circle distance in whole metres.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class RouteLine<T> {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;

    protected RouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        distance = (int) Math.round(DistanceUtil.getDistance(from, to));
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }
}
