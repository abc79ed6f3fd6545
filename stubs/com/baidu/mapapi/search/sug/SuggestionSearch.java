// Stand-in for the Baidu search SDK's SuggestionSearch (Baidu's servers are not reachable):
// answers from the place list (see PlaceList). The suggestions for a keyword are the places of
// the option's city (any city when none is given) whose name holds the keyword, in list order:
// each the place's name, its city as district and its position. The answer reaches the listener
// on the main thread after the call returns; after destroy() none does.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.load()) {
            if (place.name.contains(option.keyword)
                    && (option.city == null || option.city.equals(place.city))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.district = place.city;
                info.pt = place.location;
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        // Always true here; the SDK returns false when the request cannot be sent.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
