// Stand-in for the Baidu location SDK (not served): hands its listeners the fixes of Android's
// own LocationManager (network provider, plus GPS when the option asks for it), requested with
// the option's scan span between start() and stop(). Fixes arrive on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = locationManager.getAllProviders();
        requestFrom(LocationManager.NETWORK_PROVIDER, providers);
        if (option.openGps) {
            requestFrom(LocationManager.GPS_PROVIDER, providers);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(fixListener);
    }

    public boolean isStarted() {
        return started;
    }

    private void requestFrom(String provider, List<String> providers) {
        if (!providers.contains(provider)) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f,
                    fixListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission for " + provider, e);
        }
    }
}
