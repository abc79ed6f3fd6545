// Stand-in for the Baidu search SDK's SuggestionSearch (Baidu's servers are not reachable): the
// app makes one and sets its listener but never asks for suggestions, so it only keeps the
// listener until destroy().
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
