/*
 * Serializable set of resource search filters, each held as a nullable String with no validation
 * or parsing, including kmNum and catlogId.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the set of fields changes the one Java computes.
 */
public class ResourceSearch implements Serializable{
	private String goodOrderId;
	private String docuType;
	private String qbType;
	/**
	 * The field named getOrderPlate gives the accessors getGetOrderPlate and setGetOrderPlate, so
	 * bean-based mappers see a property called getOrderPlate.
	 */
	private String getOrderPlate;
	private String goodTypeDesc;
	private String startPlate;
	private String endPlate;
	/**
	 * kmNum is text, so a caller using it as a number must parse it and handle null or non-numeric
	 * input.
	 */
	private String kmNum;
	private String catlogId;

	public String getGoodOrderId() {
		return goodOrderId;
	}

	public void setGoodOrderId(String goodOrderId) {
		this.goodOrderId = goodOrderId;
	}

	public String getDocuType() {
		return docuType;
	}

	public void setDocuType(String docuType) {
		this.docuType = docuType;
	}

	public String getQbType() {
		return qbType;
	}

	public void setQbType(String qbType) {
		this.qbType = qbType;
	}

	public void setGetOrderPlate(String getOrderPlate) {
		this.getOrderPlate = getOrderPlate;
	}

	public void setEndPlate(String endPlate) {
		this.endPlate = endPlate;
	}

	public void setStartPlate(String startPlate) {
		this.startPlate = startPlate;
	}

	public void setGoodTypeDesc(String goodTypeDesc) {
		this.goodTypeDesc = goodTypeDesc;
	}


	public String getStartPlate() {
		return startPlate;
	}

	public String getGetOrderPlate() {
		return getOrderPlate;
	}

	public String getEndPlate() {
		return endPlate;
	}
	public String getGoodTypeDesc() {
		return goodTypeDesc;
	}

	public String getKmNum() {
		return kmNum;
	}

	public void setKmNum(String kmNum) {
		this.kmNum = kmNum;
	}

	public String getCatlogId() {
		return catlogId;
	}

	public void setCatlogId(String catlogId) {
		this.catlogId = catlogId;
	}
}
