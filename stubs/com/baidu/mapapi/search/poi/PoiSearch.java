// Stand-in for the Baidu search SDK's PoiSearch (Baidu's servers are not reachable): answers
// from the place list (see PlaceList). A search in a city finds that city's places whose name or
// address holds the keyword, in list order, the first page of pageCapacity places. The answer
// reaches the listener on the main thread after the call returns; after destroy() none does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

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
        // Always true here; the SDK returns false when the search cannot be sent.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
