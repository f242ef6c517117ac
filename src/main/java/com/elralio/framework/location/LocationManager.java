/*
 * Keeps a single location client for the app and shares its results. A single registered listener
 * updates lastLocation on every GPS or network fix. It also drains the list of one-shot waiters,
 * giving each the fix or onFail, so each waiter is called at most once per registration.
 * startLocation without a listener only starts the client, and getLastLocation then changes
 * whenever fixes arrive while the client runs.
 */
package com.elralio.framework.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.elralio.framework.core.KsfcFramework;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide location over Baidu's location client. Callbacks arrive on the main thread.
 */
public class LocationManager {

    public interface OnLocationReceive {
        void onLoction(KsFcLocation location);

        void onFail();
    }

    private static LocationManager instance;

    private final LocationClient client;
    private final List<OnLocationReceive> waiting = new ArrayList<OnLocationReceive>();
    private KsFcLocation lastLocation = new KsFcLocation();

    /**
     * Created lazily on the first call, under the class lock, together with its client over the
     * framework context.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    private LocationManager() {
        client = new LocationClient(KsfcFramework.getContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network result types count as a fix; any other type keeps the
                // previous lastLocation and fails the waiters.
                boolean fix = location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation;
                if (fix) {
                    lastLocation = new KsFcLocation(location);
                }
                // Copies and clears the list before calling out, so a waiter that registers again
                // during its callback is queued for the next result rather than being called again
                // in this pass.
                List<OnLocationReceive> list = new ArrayList<OnLocationReceive>(waiting);
                waiting.clear();
                for (OnLocationReceive l : list) {
                    if (fix) {
                        l.onLoction(lastLocation);
                    } else {
                        l.onFail();
                    }
                }
            }
        });
    }

    /** Starts the client; its fixes keep getLastLocation up to date. */
    public void startLocation() {
        client.start();
    }

    /** The next fix goes to listener once, or onFail when there is none. */
    public void startLocation(OnLocationReceive listener) {
        waiting.add(listener);
        // A running client is asked for a fresh result; otherwise starting it produces the result
        // that serves this waiter.
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public void stopLocation() {
        client.stop();
    }

    /**
     * Before any fix this is the object built from an empty BDLocation, not null.
     */
    public KsFcLocation getLastLocation() {
        return lastLocation;
    }
}
