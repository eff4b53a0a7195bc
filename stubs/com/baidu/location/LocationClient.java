// Stand-in for the Baidu location SDK (not served by any registry): the client that delivers fixes,
// fed from Android's LocationManager, which stands for the device. start() hands on the newest last
// known fix, then every fix the enabled providers (but the passive one) report, on the main thread,
// until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only relays the other providers' fixes
            }
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
        if (newest != null) {
            final Location fix = newest;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        onLocationChanged(fix);
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation fix = new BDLocation();
        // The coordinates are passed on as Android reports them (WGS84), while the Baidu SDK by
        // default gives GCJ-02 coordinates.
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
