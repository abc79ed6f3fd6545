// Stand-in for the Baidu search SDK's GeoCodeResult (the SDK is not served): the app geocodes no
// address, so the stand-in never makes one; the app only names the type.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
