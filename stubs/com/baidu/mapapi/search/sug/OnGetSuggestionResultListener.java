// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (the SDK is not served):
// where SuggestionSearch would deliver its answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
