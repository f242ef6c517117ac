// Stand-in for Baidu's place search server: the place data (classpath resource baidu/places.json) and its queries.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static List<PoiInfo> places;

    static synchronized List<PoiInfo> all() {
        if (places == null) {
            List<PoiInfo> list = new ArrayList<PoiInfo>();
            JSONArray array = read("/baidu/places.json");
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo p = new PoiInfo();
                p.name = o.getString("name");
                p.address = o.getString("address");
                p.city = o.getString("city");
                p.location = new LatLng(o.getDoubleValue("lat"), o.getDoubleValue("lng"));
                list.add(p);
            }
            places = list;
        }
        return places;
    }

    private static JSONArray read(String resource) {
        try (InputStream in = Places.class.getResourceAsStream(resource)) {
            return JSON.parseObject(in, JSONArray.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The count places nearest to point, nearest first. */
    public static List<PoiInfo> nearest(final LatLng point, int count) {
        List<PoiInfo> list = new ArrayList<PoiInfo>(all());
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return new ArrayList<PoiInfo>(list.subList(0, Math.min(count, list.size())));
    }

    /** Places in city (its name with or without the trailing 市) whose name or address holds keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (PoiInfo p : all()) {
            if (p.city.startsWith(city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                list.add(p);
            }
        }
        return list;
    }

    /** Squared distance in degrees of latitude, longitude scaled by the cosine of the latitude. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
