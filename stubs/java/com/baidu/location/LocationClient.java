// Stand-in for Baidu Location SDK's LocationClient: reads Android's LocationManager (last known GPS/network fix and updates); the city is that of the nearest place in the search stand-in's data; results come on the main looper.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private boolean listening;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        listening = false;
        manager.removeUpdates(updates);
    }

    /** Answers the current fix once, or TypeCriteriaException without a fix or permission. */
    public int requestLocation() {
        if (!started) {
            // Unlike the Baidu SDK, which also answers other codes (for instance when no listener
            // is registered), this stub only ever returns 1 before start() and 0 after it.
            return 1;
        }
        Location best = null;
        if (permitted()) {
            if (!listening) {
                listening = true;
                for (String p : PROVIDERS) {
                    if (manager.isProviderEnabled(p)) {
                        manager.requestLocationUpdates(p, 0, 0, updates, Looper.getMainLooper());
                    }
                }
            }
            for (String p : PROVIDERS) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        final BDLocation result = best == null ? new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, null)
                : toBDLocation(best);
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(result);
            }
        });
        return 0;
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private BDLocation toBDLocation(Location l) {
        int type = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation
                : BDLocation.TypeNetWorkLocation;
        String city = Places.nearest(new LatLng(l.getLatitude(), l.getLongitude()), 1).get(0).city;
        return new BDLocation(type, l.getLatitude(), l.getLongitude(), l.getAccuracy(), city);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
