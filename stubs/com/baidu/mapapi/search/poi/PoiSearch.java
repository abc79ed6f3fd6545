// Stand-in for the Baidu search SDK's PoiSearch (Baidu's servers are not reachable): answers
// from the place list (see PlaceList). A search in a box finds the places whose name or address
// holds the keyword and whose position lies in the box, in list order, the first page of
// pageCapacity places. A box that is a single point (the place-picking screen builds its from the
// last fix alone and expects the places around it) has no inside: it stands for the city of that
// point, the city of the place nearest it, and its places come nearest first. A search in a city
// finds that city's places the same way, in list order. The answer reaches the listener on the
// main thread after the call returns; after destroy() none does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        LatLngBounds box = option.bound;
        boolean point = box.northeast.latitude == box.southwest.latitude
                && box.northeast.longitude == box.southwest.longitude;
        List<PlaceList.Place> places = point ? PlaceList.byDistance(box.southwest) : PlaceList.load();
        String city = point && !places.isEmpty() ? places.get(0).city : null;
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceList.Place place : places) {
            LatLng at = place.location;
            boolean inside = point ? place.city.equals(city)
                    : at.latitude >= box.southwest.latitude && at.latitude <= box.northeast.latitude
                    && at.longitude >= box.southwest.longitude && at.longitude <= box.northeast.longitude;
            if ((place.name.contains(option.keyword) || place.address.contains(option.keyword))
                    && inside && found.size() < option.pageCapacity) {
                found.add(place.toPoiInfo());
            }
        }
        final PoiResult result = new PoiResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.load()) {
            if ((place.name.contains(option.keyword) || place.address.contains(option.keyword))
                    && place.city.equals(option.city) && found.size() < option.pageCapacity) {
                found.add(place.toPoiInfo());
            }
        }
        final PoiResult result = new PoiResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
