// Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not served): where
// LocationClient delivers each fix, on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
