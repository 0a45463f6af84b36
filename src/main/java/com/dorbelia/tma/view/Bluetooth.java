/*
 * Supplies fixed field labels, each ending in a colon, as read-only text; every value is set at
 * its declaration and only exposed through getters, so all instances return the same labels.
 */
package com.dorbelia.tma.view;

/*
 * 蓝牙实体类
 */
public class Bluetooth {
	/**
	 * There are no setters, so changing a label means editing its initializer here.
	 */
	private String qdLand="取单地:";
	private String zhLand="装货地:";
	private String mdLand="目的地:";
	private String cargoForm="货物名称:";
	private String anount="数量:";
	private String weight="重量:";
	private String univalence="单价:";
	private String totalPrices="总价:";
	private String planZcDtae="计划装车时间:";
	private String initiator="发单人:";
	private String qdContacts="取单联系人:";
	private String zhContacts="装货联系人:";
	private String shContacts="收货联系人:";
	public String getQdLand() {
		return qdLand;
	}
	public String getShContacts() {
		return shContacts;
	}
	public String getZhContacts() {
		return zhContacts;
	}
	public String getQdContacts() {
		return qdContacts;
	}
	public String getInitiator() {
		return initiator;
	}
	public String getUnivalence() {
		return univalence;
	}
	public String getWeight() {
		return weight;
	}
	public String getMdLand() {
		return mdLand;
	}
	public String getZhLand() {
		return zhLand;
	}
	public String getCargoForm() {
		return cargoForm;
	}
	public String getAnount() {
		return anount;
	}

	/**
	 * Getter names keep the field spellings, such as planZcDtae and anount, so callers must use
	 * them as written.
	 */
	public String getPlanZcDtae() {
		return planZcDtae;
	}
	public String getTotalPrices() {
		return totalPrices;
	}

}
