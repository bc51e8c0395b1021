// Plain stand-in for the Baidu location SDK (location service, not rebuilt): hands on Android's last known location, if any.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike the Baidu SDK, which keeps requesting fresh fixes, this posts at most one callback,
     * from the first last known fix it finds, and none without permission.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : manager.getAllProviders()) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && started) {
                        for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(new BDLocation(location));
                        return;
                    }
                }
            } catch (SecurityException e) {
                // no location permission: no fix is known
            }
        });
    }

    public void stop() {
        started = false;
    }
}
