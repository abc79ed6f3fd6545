// Stand-in for the Baidu search SDK's SearchResult (the SDK is not served): the base of every
// search answer, with its error code. The stand-in searches answer NO_ERROR when the place list
// gives a match and RESULT_NOT_FOUND otherwise.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;
}
