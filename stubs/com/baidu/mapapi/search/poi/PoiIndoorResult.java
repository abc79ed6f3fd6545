// Stand-in for the Baidu search SDK's PoiIndoorResult (the SDK is not served): the app makes no
// indoor search, so the stand-in never makes one; the app only names the type.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
