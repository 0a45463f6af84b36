package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * Longitude and latitude as boxed Doubles; either may be null.
 */
public class PositionPair implements Serializable {

    private Double lng;

    private Double lat;

    public boolean hasValidLngLat() {
        return lng != null && lat != null;
    }

    /**
     * The opposite of hasValidLngLat: true when either value is missing.
     */
    public boolean hasInvalidLngLat() {
        return !hasValidLngLat();
    }

    public PositionPair() {
    }

    public PositionPair(Double lng, Double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    /**
     * @return the lng
     */
    public Double getLng() {
        return lng;
    }

    /**
     * @param lng the lng to set
     */
    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * @return the lat
     */
    public Double getLat() {
        return lat;
    }

    /**
     * @param lat the lat to set
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * 获取指定点和当前位置点间距离
     *
     * @param lng2 目标点经度
     * @param lat2 目标点纬度
     * @return 距离,公里
     */
    public double getDistance(double lng2, double lat2) {

        double lng1 = this.lng;
        double lat1 = this.lat;

        double Ed = 3.14159265;
        double Ec = 6371229;//地球平均半径
        double Np = (lng2 - lng1) * Ed * Ec * Math.cos((lat1 + lat2) / 2 * Ed / 180) / 180;
        double Mp = (lat2 - lat1) * Ed * Ec / 180;
        return Math.hypot(Np, Mp) / 1000;
    }

    /**
     * Null-safe form: returns null if p2 or any coordinate on either side is missing.
     */
    public Double getDistance(PositionPair p2) {
        if (p2 == null) {
            return null;
        }
        Double lng2 = p2.getLng();
        Double lat2 = p2.getLat();
        if(lat2== null || lng2 ==null || lat==null || lng==null) {
            return null;
        }
        return getDistance(lng2, lat2);
    }
}
