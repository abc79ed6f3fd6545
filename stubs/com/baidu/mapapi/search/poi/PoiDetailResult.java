// Stand-in for the Baidu search SDK's PoiDetailResult (the SDK is not served): the app asks for
// no place details, so the stand-in never makes one; the app only names the type.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
