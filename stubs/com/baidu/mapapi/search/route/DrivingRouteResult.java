// Stand-in for the Baidu search SDK's DrivingRouteResult (the SDK is not served): the app plans no
// driving route, so the stand-in never makes one; the app only names the type.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
