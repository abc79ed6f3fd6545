// Stand-in for the Baidu search SDK's GeoCoder (Baidu's servers are not reachable): answers from
// the place list (see PlaceList). Reverse geocoding a point gives the point, the address of the
// nearest place and the places within 1000 m of the point, nearest first; with no places at all
// it gives RESULT_NOT_FOUND. The answer reaches the listener on the main thread after the call
// returns; after destroy() none does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    /** How far from the point asked about a place still counts as around it, in metres. */
    private static final double AROUND_RADIUS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PlaceList.Place> places = PlaceList.byDistance(option.location);
        final ReverseGeoCodeResult result;
        if (places.isEmpty()) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    option.location, null, null);
        } else {
            List<PoiInfo> around = new ArrayList<>();
            for (PlaceList.Place place : places) {
                if (DistanceUtil.getDistance(option.location, place.location) <= AROUND_RADIUS) {
                    around.add(place.toPoiInfo());
                }
            }
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                    option.location, places.get(0).address, around);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // Always true here, even with no places to answer from, unlike the SDK, whose call returns
        // false when it cannot send the request.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
