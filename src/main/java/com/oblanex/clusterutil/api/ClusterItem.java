/*
 * Contract for a clustered item: its map position and the icon to draw.
 */
package com.oblanex.clusterutil.api;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getIcon();

}
