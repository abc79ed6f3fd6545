// Stand-in for the Baidu search SDK's MassTransitRouteResult (the SDK is not served): the app plans no
// mass-transit route, so the stand-in never makes one; the app only names the type.
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
