// Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served): the stand-ins have no
// native library or key to load, so initializing does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
