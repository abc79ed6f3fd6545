package com.oblanex.clusterutil.api;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A collection of {@link ClusterItem}.
 */
public interface Cluster<T extends ClusterItem> {

    /**
     * The position of this Cluster.
     */
    public LatLng getPosition();

    /**
     * The items in this Cluster.
     */
    public Collection<T> getItems();

    /** The number of items in this Cluster */
    public int getCount();

}
