// Stand-in for the Baidu search SDK's SuggestionResult (the SDK is not served): the suggestions
// SuggestionSearch found (an empty list when none; the app reads the list without a null check),
// each a key, a district and a point.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String district;
        public LatLng pt;
    }
}
