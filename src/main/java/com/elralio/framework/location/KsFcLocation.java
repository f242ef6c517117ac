/*
 * Holds one location result: it copies the city, latitude and longitude out of the location
 * client's result and keeps the result itself. The no-argument form builds from a new, empty
 * BDLocation and is what LocationManager holds before any fix arrives.
 */
package com.elralio.framework.location;

import com.baidu.location.BDLocation;

/**
 * One location fix: city (empty when unknown), latitude, longitude and the Baidu fix behind them.
 */
public class KsFcLocation {
    private final String city;
    private final double latitude;
    private final double longitude;
    private final BDLocation bdLocation;

    KsFcLocation() {
        this(new BDLocation());
    }

    KsFcLocation(BDLocation location) {
        city = location.getCity() == null ? "" : location.getCity();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        bdLocation = location;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }
}
