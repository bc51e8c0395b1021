// Plain stand-in for the Baidu location SDK (location service, not rebuilt): receives fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
