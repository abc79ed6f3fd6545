// Stand-in for the Baidu search SDK's SuggestionResult (the SDK is not served): the app never
// asks for suggestions, so the stand-in never makes one; the app names the type and reads its
// suggestions (key, district, point).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private List<SuggestionInfo> suggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String district;
        public LatLng pt;
    }
}
