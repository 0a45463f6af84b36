/*
 * Plain holder for one vehicle record in which every attribute, including count and TONNAGE, is
 * kept as a String, so any numeric parsing or validation happens in the caller.
 */
package com.dorbelia.tma.view;

public class ModelCar {
    /**
     * The fields have package access, so other classes in this package can read or write them
     * without going through the setters.
     */
    String VEHICLE_NO;
    String status;
    String count;
    String v_mobile;
    String CONTACT_NAME;
    String VEHICLE_TYPE;
    String VEHICLE_NUM;
    String STATUS_DESC;
    String TONNAGE;
    String PLATFORM_ID;
    String VEHICLE_ID;
	public String getVEHICLE_NO() {
		return VEHICLE_NO;
	}
	/**
	 * Setters for upper-case fields assign without this because their parameter names differ in
	 * case from the field.
	 */
	public void setVEHICLE_NO(String vEHICLENO) {
		VEHICLE_NO = vEHICLENO;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCONTACT_NAME() {
		return CONTACT_NAME;
	}
	public void setCONTACT_NAME(String cONTACTNAME) {
		CONTACT_NAME = cONTACTNAME;
	}
	public String getVEHICLE_TYPE() {
		return VEHICLE_TYPE;
	}
	public void setVEHICLE_TYPE(String vEHICLETYPE) {
		VEHICLE_TYPE = vEHICLETYPE;
	}
	public String getVEHICLE_NUM() {
		return VEHICLE_NUM;
	}
	public void setVEHICLE_NUM(String vEHICLENUM) {
		VEHICLE_NUM = vEHICLENUM;
	}
	public String getSTATUS_DESC() {
		return STATUS_DESC;
	}
	public void setSTATUS_DESC(String sTATUSDESC) {
		STATUS_DESC = sTATUSDESC;
	}
	/**
	 * Accessor names follow the field spellings, so bean-based mappers see properties such as
	 * VEHICLE_NO and v_mobile under these names.
	 */
	public String getV_mobile() {
		return v_mobile;
	}
	public void setV_mobile(String v_mobile) {
		this.v_mobile = v_mobile;
	}
	public String getTONNAGE() {
		return TONNAGE;
	}
	public void setTONNAGE(String tONNAGE) {
		TONNAGE = tONNAGE;
	}
	public String getPLATFORM_ID() {
		return PLATFORM_ID;
	}
	public void setPLATFORM_ID(String pLATFORMID) {
		PLATFORM_ID = pLATFORMID;
	}
	public String getVEHICLE_ID() {
		return VEHICLE_ID;
	}
	public void setVEHICLE_ID(String vEHICLEID) {
		VEHICLE_ID = vEHICLEID;
	}
}
