// Stand-in for Baidu Map SDK's GeoCodeResult: never produced by the stand-in geocoder.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
