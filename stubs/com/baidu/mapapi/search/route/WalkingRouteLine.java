// Stand-in for the Baidu search SDK's WalkingRouteLine (the SDK is not served): a walking route,
// here the straight line between its two nodes (see RouteLine). It has no steps; the step type
// is only named by the app.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(LatLng from, LatLng to) {
        super(from, to);
    }

    public static class WalkingStep {
    }
}
