// Stand-in for Baidu Map SDK's BitmapDescriptor: names the drawable resource of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
