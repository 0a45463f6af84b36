package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Only openGps changes anything here
 * (LocationClient then asks the gps provider first); the other settings are taken and ignored:
 * no address lookup, no coordinate conversion, no separate service process.
 */
public class LocationClientOption {

	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setProdName(String prodName) {
	}
}
