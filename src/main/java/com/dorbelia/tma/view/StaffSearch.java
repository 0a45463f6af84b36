/*
 * Carries three filter values as plain strings. publishId is text here, while ResourceOrd keeps it
 * as an Integer, so values must be converted when moving between the two. Being Serializable, it
 * can be put into an Intent extra.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * 结算单查询条件
 */
public class StaffSearch implements Serializable {
	private String publishId;
	private String driverName;
	private String vehicleId;

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
