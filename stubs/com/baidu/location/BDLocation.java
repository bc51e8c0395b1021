// Plain stand-in for the Baidu location SDK (location service, not rebuilt): a fix read from an Android Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public String getCoorType() {
        return "wgs84"; // Android's own coordinates
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161; // GPS fix : network fix
    }
}
