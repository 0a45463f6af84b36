/*
 * Computes the great-circle distance in meters between two map points with the haversine formula
 * on a sphere.
 */
package com.dorbelia.tma.util;

import com.baidu.mapapi.model.LatLng;

public class BMapUtil {

    /** 两点间的球面距离（米） */
    public static double getDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6378137 is the sphere radius in meters, so two points on the equator one degree of
        // longitude apart give about 111319 meters.
        return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
