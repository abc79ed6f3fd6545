// Stand-in for the Baidu map SDK's MapPoi (the SDK is not served): a place label tapped on the
// map. The stand-in map draws no labels, so none is ever made; the app only names the type.
package com.baidu.mapapi.map;

public class MapPoi {
}
