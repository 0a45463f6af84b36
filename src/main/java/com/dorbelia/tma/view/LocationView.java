/*
 * Stores a vehicle's position and time, and estimates distances in kilometres with a flat-Earth
 * approximation.
 */
package com.dorbelia.tma.view;

import java.util.Date;

public class LocationView {
	private double latitude;// 车的纬度
	private double longitude;// 车的经度
	private Date time;// 位置时间
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	// 平面近似计算两点距离,单位公里
	public double getDistance(double longitude, double latitude) {
		// The longitude gap is scaled by the cosine of the mean latitude, Ed approximates pi, and
		// Ec is an Earth radius in metres; for example, one degree of latitude at the same
		// longitude gives about 111198 m, returned as 111.2 km.
		double Ed = 3.14159265;
		double Ec = 6371229;
		double Np = (longitude - this.longitude) * Ed * Ec
				* Math.cos((this.latitude + latitude) / 2 * Ed / 180) / 180;
		double Mp = (latitude - this.latitude) * Ed * Ec / 180;
		return Math.hypot(Np, Mp)/1000;
	}

	/**
	 * Unlike the instance method, this takes latitude before longitude for each point.
	 */
	public static double getDistance(double startLatitude,
			double startLongitude, double endLatitude, double endLongitude) {
		double Ed = 3.14159265;
		double Ec = 6371229;

		double Np = (endLongitude - startLongitude) * Ed * Ec
				* Math.cos((startLatitude + endLatitude) / 2 * Ed / 180) / 180;
		double Mp = (endLatitude - startLatitude) * Ed * Ec / 180;

		return Math.hypot(Np, Mp)/1000;
	}
}
