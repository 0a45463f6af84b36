/*
 * Plain holder for one listing row. Each field has a getter and a setter that only read or assign
 * it, with no checks, conversions or defaults. A field never set therefore stays null, including
 * the numbers, which use boxed types. The sec-prefixed fields mirror the first-leg route, goods
 * and money fields. Nothing here fills them or copies first-leg values into them, so a caller must
 * set both legs itself.
 */
package com.dorbelia.tma.view;

import java.util.Date;

/**
 * 货源（getOrderList 的一行）；双程货源的第二程为 sec 开头的字段
 */
public class ResourceOrd {
	/**
	 * Boxed Integer, so a row without a publish number holds null rather than 0, and unboxing it
	 * without a check throws NullPointerException.
	 */
	private Integer publishId;//发布编号
	/**
	 * Kept apart from publishId; nothing in this class links the two numbers or checks that they
	 * differ.
	 */
	private Integer priPublishId;//主单发布编号
	private String docuType;
	private String docuPriSec;
	/**
	 * Codes are kept as strings, so a comparison must use equals with "0" or "1"; == on strings
	 * compares references.
	 */
	private String qbType;//0抢单 1报价
	private String ifQuote;//1已报价
	private String appointTeamType;
	private String detachable;//1可拆
	private String detachableDis;
	/**
	 * Boxed Integer like the ids, so it reads null until set.
	 */
	private Integer combinedNumber;
	private String getOrderPlate;//取单地
	private String startPlate;
	private String endPlate;
	private String startPc;
	private String endPc;
	/**
	 * Second-leg fields start here; for a row without a second leg they keep whatever the caller
	 * left in them, normally null.
	 */
	private String secStartPc;
	private String secEndPc;
	private String goodTypeDesc;
	private String secGoodTypeDesc;
	private String prodDesc;//产品名
	/**
	 * Price, weight, qty and amount are stored independently. The class derives none of them from
	 * the others, so any total must already agree with its parts when it is set.
	 */
	private Double price;
	private Double weight;
	private Double qty;
	/**
	 * Stored as given; no rounding is applied, so values carry the usual binary floating-point
	 * error of Double.
	 */
	private Double amount;
	private Double singleCarWeight;//单车重量
	private Double secPrice;
	private Double secWeight;
	private Double secAmount;
	/**
	 * java.util.Date is mutable and the getter hands back the stored reference, so changing the
	 * returned object changes this row too.
	 */
	private Date pickupDate;//装车时间
	/**
	 * Kept as text rather than a number, so arithmetic on it needs parsing first.
	 */
	private String estimateKM;//预计公里数
	private String billSender;//发单人
	private String billSenderMobile;//发单人电话
	private String remark;

	public Integer getPublishId() {
		return publishId;
	}

	public void setPublishId(Integer publishId) {
		this.publishId = publishId;
	}

	public Integer getPriPublishId() {
		return priPublishId;
	}

	public void setPriPublishId(Integer priPublishId) {
		this.priPublishId = priPublishId;
	}

	public String getDocuType() {
		return docuType;
	}

	public void setDocuType(String docuType) {
		this.docuType = docuType;
	}

	public String getDocuPriSec() {
		return docuPriSec;
	}

	public void setDocuPriSec(String docuPriSec) {
		this.docuPriSec = docuPriSec;
	}

	public String getQbType() {
		return qbType;
	}

	public void setQbType(String qbType) {
		this.qbType = qbType;
	}

	public String getIfQuote() {
		return ifQuote;
	}

	public void setIfQuote(String ifQuote) {
		this.ifQuote = ifQuote;
	}

	public String getAppointTeamType() {
		return appointTeamType;
	}

	public void setAppointTeamType(String appointTeamType) {
		this.appointTeamType = appointTeamType;
	}

	public String getDetachable() {
		return detachable;
	}

	public void setDetachable(String detachable) {
		this.detachable = detachable;
	}

	public String getDetachableDis() {
		return detachableDis;
	}

	public void setDetachableDis(String detachableDis) {
		this.detachableDis = detachableDis;
	}

	public Integer getCombinedNumber() {
		return combinedNumber;
	}

	public void setCombinedNumber(Integer combinedNumber) {
		this.combinedNumber = combinedNumber;
	}

	public String getGetOrderPlate() {
		return getOrderPlate;
	}

	public void setGetOrderPlate(String getOrderPlate) {
		this.getOrderPlate = getOrderPlate;
	}

	public String getStartPlate() {
		return startPlate;
	}

	public void setStartPlate(String startPlate) {
		this.startPlate = startPlate;
	}

	public String getEndPlate() {
		return endPlate;
	}

	public void setEndPlate(String endPlate) {
		this.endPlate = endPlate;
	}

	public String getStartPc() {
		return startPc;
	}

	public void setStartPc(String startPc) {
		this.startPc = startPc;
	}

	public String getEndPc() {
		return endPc;
	}

	public void setEndPc(String endPc) {
		this.endPc = endPc;
	}

	public String getSecStartPc() {
		return secStartPc;
	}

	public void setSecStartPc(String secStartPc) {
		this.secStartPc = secStartPc;
	}

	public String getSecEndPc() {
		return secEndPc;
	}

	public void setSecEndPc(String secEndPc) {
		this.secEndPc = secEndPc;
	}

	public String getGoodTypeDesc() {
		return goodTypeDesc;
	}

	public void setGoodTypeDesc(String goodTypeDesc) {
		this.goodTypeDesc = goodTypeDesc;
	}

	public String getSecGoodTypeDesc() {
		return secGoodTypeDesc;
	}

	public void setSecGoodTypeDesc(String secGoodTypeDesc) {
		this.secGoodTypeDesc = secGoodTypeDesc;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getQty() {
		return qty;
	}

	public void setQty(Double qty) {
		this.qty = qty;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getSingleCarWeight() {
		return singleCarWeight;
	}

	public void setSingleCarWeight(Double singleCarWeight) {
		this.singleCarWeight = singleCarWeight;
	}

	public Double getSecPrice() {
		return secPrice;
	}

	public void setSecPrice(Double secPrice) {
		this.secPrice = secPrice;
	}

	public Double getSecWeight() {
		return secWeight;
	}

	public void setSecWeight(Double secWeight) {
		this.secWeight = secWeight;
	}

	public Double getSecAmount() {
		return secAmount;
	}

	public void setSecAmount(Double secAmount) {
		this.secAmount = secAmount;
	}

	public Date getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(Date pickupDate) {
		this.pickupDate = pickupDate;
	}

	public String getEstimateKM() {
		return estimateKM;
	}

	public void setEstimateKM(String estimateKM) {
		this.estimateKM = estimateKM;
	}

	public String getBillSender() {
		return billSender;
	}

	public void setBillSender(String billSender) {
		this.billSender = billSender;
	}

	public String getBillSenderMobile() {
		return billSenderMobile;
	}

	public void setBillSenderMobile(String billSenderMobile) {
		this.billSenderMobile = billSenderMobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
