// Stand-in for Baidu Map SDK's BaiduMap: keeps the map status and my-location layer, reports status changes on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(null, 12);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        listener = l;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        myLocationConfiguration = config;
    }

    /**
     * Unlike the Baidu map, which animates the change over several frames, this stub jumps to the
     * new status in one posted task and calls start, change and finish once each. The stored type
     * and my-location settings are never drawn.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MapStatus old = status;
                status = new MapStatus(update.target, update.zoom);
                if (listener != null) {
                    listener.onMapStatusChangeStart(old);
                }
                if (listener != null) {
                    listener.onMapStatusChange(status);
                }
                if (listener != null) {
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }
}
