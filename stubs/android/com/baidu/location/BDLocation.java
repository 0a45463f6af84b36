package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix, read from an Android Location
 * (see LocationClient). No address lookup and no coordinate conversion are done.
 */
public class BDLocation {

	/**
	 * The SDK's values are 61 and 161, not 1 and 2.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getSpeed() {
		return location.getSpeed();
	}

	public int getSatelliteNumber() {
		return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
	}

	public float getDirection() {
		return location.getBearing();
	}

	/** No address lookup here, so there is no address. */
	public String getAddrStr() {
		return null;
	}

	/** The carrier is unknown here. */
	public int getOperators() {
		return 0;
	}
}
