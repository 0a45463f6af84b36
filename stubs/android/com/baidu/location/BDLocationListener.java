package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: LocationClient calls it with each fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
