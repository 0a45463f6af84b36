/*
 * A driver record with seven package-private String fields and a getter and setter for each. count
 * and create_time are text too, not numbers or dates.
 */
package com.dorbelia.tma.view;

/**
 * 司机行（selectdriver、updatedriverstatus 的应答），字段都按文本保存
 */
public class Modeldriver {
	String id;
	String name;
	String phone;
	String platformId;
	String STATUS_DESC;
	String count;
	String create_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getSTATUS_DESC() {
		return STATUS_DESC;
	}
	/**
	 * The accessors follow the upper-case field name, so the bean property is STATUS_DESC on both
	 * the read and the write side.
	 */
	public void setSTATUS_DESC(String sTATUSDESC) {
		STATUS_DESC = sTATUSDESC;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
