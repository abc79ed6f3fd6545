// Stand-in for the Baidu search SDK's RoutePlanSearch (Baidu's servers are not reachable): a
// walking route is the straight line from the start node to the end node, with their
// great-circle distance. The answer reaches the listener on the main thread after the call
// returns; after destroy() none does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class RoutePlanSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(
                new WalkingRouteLine(option.from.location, option.to.location)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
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
