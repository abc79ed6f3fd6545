// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served): a change of map
// status for BaiduMap to apply, a new status and/or a step of zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;
    final float zoomBy;

    MapStatusUpdate(MapStatus status, float zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }
}
