/*
 * A Serializable dispatch order record holding ids, plates, goods, quantities, money amounts,
 * status, broker fee terms, settlement figures and three address texts, each with a plain getter
 * and setter. The ids are Integer and the amounts Double, so any of them may be null when unset.
 * The three JSON getters at the end parse the stored address text on every call. Because they are
 * public get-methods, fastjson serialization of this record also calls them and emits
 * deptAddressJSON, destAddressJSON and getOrderAddressJSON properties.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * 调度单；三个地址为 AddressJSON 格式的文本
 */
public class OwnerDelivery implements Serializable {
	private Integer deliveryId;
	private Integer publishId;
	private Integer transId;//运输单ID
	private String startPlate;
	private String endPlate;
	private String goodTypeDesc;
	/**
	 * price, weight, qty and amount are each stored as given; nothing in this class derives amount
	 * from the others.
	 */
	private Double price;
	private Double weight;
	private Double qty;
	private Double amount;
	private String vehicleNum;//车牌号码
	private String driverName;
	/**
	 * The status codes are text, so they are checked with equals on strings such as "90", not with
	 * numeric comparisons.
	 */
	private String status;//00撤销 10待取单 20待装货 30待收货 90完成
	private String statusDis;
	private String dependNum;//提单号
	private String verifyCode;
	private String docuSource;
	private String ifBrokerPeopleTollFlag;//经纪人收费标记
	private String brokerPeopleTollType;//dj定额 dl定率
	/**
	 * Fee amount and ratio are Strings, unlike the Double money fields, so they must be parsed
	 * before any arithmetic and may hold non-numeric text.
	 */
	private String brokerPeopleTollAmount;
	private String brokerPeopleTollRatio;
	private String settleStatus;
	/**
	 * The address fields hold the raw text that getDeptAddressJSON, getDestAddressJSON and
	 * getGetOrderAddressJSON parse.
	 */
	private String deptAddress;//装货地
	private String destAddress;//目的地
	private String getOrderAddress;//取单地
	private String billSender;//发单人
	private String getOrderPlate;//取单地
	/**
	 * The pickup time is kept as text, so no date format is checked here.
	 */
	private String pickupDate;//装车时间
	private String driverMobile;
	/**
	 * The settlement weight, price and amount are stored apart from weight, price and amount above
	 * and are not computed from them here.
	 */
	private Double settleWeight;
	private Double settlePrice;
	private Double settleAmount;

	public Integer getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(Integer deliveryId) {
		this.deliveryId = deliveryId;
	}

	public Integer getPublishId() {
		return publishId;
	}

	public void setPublishId(Integer publishId) {
		this.publishId = publishId;
	}

	public Integer getTransId() {
		return transId;
	}

	public void setTransId(Integer transId) {
		this.transId = transId;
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

	public String getGoodTypeDesc() {
		return goodTypeDesc;
	}

	public void setGoodTypeDesc(String goodTypeDesc) {
		this.goodTypeDesc = goodTypeDesc;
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

	public String getVehicleNum() {
		return vehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDis() {
		return statusDis;
	}

	public void setStatusDis(String statusDis) {
		this.statusDis = statusDis;
	}

	public String getDependNum() {
		return dependNum;
	}

	public void setDependNum(String dependNum) {
		this.dependNum = dependNum;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getDocuSource() {
		return docuSource;
	}

	public void setDocuSource(String docuSource) {
		this.docuSource = docuSource;
	}

	public String getIfBrokerPeopleTollFlag() {
		return ifBrokerPeopleTollFlag;
	}

	public void setIfBrokerPeopleTollFlag(String ifBrokerPeopleTollFlag) {
		this.ifBrokerPeopleTollFlag = ifBrokerPeopleTollFlag;
	}

	public String getBrokerPeopleTollType() {
		return brokerPeopleTollType;
	}

	public void setBrokerPeopleTollType(String brokerPeopleTollType) {
		this.brokerPeopleTollType = brokerPeopleTollType;
	}

	public String getBrokerPeopleTollAmount() {
		return brokerPeopleTollAmount;
	}

	public void setBrokerPeopleTollAmount(String brokerPeopleTollAmount) {
		this.brokerPeopleTollAmount = brokerPeopleTollAmount;
	}

	public String getBrokerPeopleTollRatio() {
		return brokerPeopleTollRatio;
	}

	public void setBrokerPeopleTollRatio(String brokerPeopleTollRatio) {
		this.brokerPeopleTollRatio = brokerPeopleTollRatio;
	}

	public String getSettleStatus() {
		return settleStatus;
	}

	public void setSettleStatus(String settleStatus) {
		this.settleStatus = settleStatus;
	}

	public String getDeptAddress() {
		return deptAddress;
	}

	public void setDeptAddress(String deptAddress) {
		this.deptAddress = deptAddress;
	}

	public String getDestAddress() {
		return destAddress;
	}

	public void setDestAddress(String destAddress) {
		this.destAddress = destAddress;
	}

	public String getGetOrderAddress() {
		return getOrderAddress;
	}

	public void setGetOrderAddress(String getOrderAddress) {
		this.getOrderAddress = getOrderAddress;
	}

	public String getBillSender() {
		return billSender;
	}

	public void setBillSender(String billSender) {
		this.billSender = billSender;
	}

	public String getGetOrderPlate() {
		return getOrderPlate;
	}

	public void setGetOrderPlate(String getOrderPlate) {
		this.getOrderPlate = getOrderPlate;
	}

	public String getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(String pickupDate) {
		this.pickupDate = pickupDate;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public Double getSettleWeight() {
		return settleWeight;
	}

	public void setSettleWeight(Double settleWeight) {
		this.settleWeight = settleWeight;
	}

	public Double getSettlePrice() {
		return settlePrice;
	}

	public void setSettlePrice(Double settlePrice) {
		this.settlePrice = settlePrice;
	}

	public Double getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(Double settleAmount) {
		this.settleAmount = settleAmount;
	}

	/**
	 * Parses deptAddress anew on each call with no caching, so the result always reflects the
	 * latest setDeptAddress.
	 */
	public AddressJSON getDeptAddressJSON() {
		return AddressJSON.getAddressJSONByStr(deptAddress);
	}

	/**
	 * Like getDeptAddressJSON, this parses destAddress again on every call.
	 */
	public AddressJSON getDestAddressJSON() {
		return AddressJSON.getAddressJSONByStr(destAddress);
	}

	/**
	 * Parses getOrderAddress on every call; the similarly named getOrderPlate field is not used
	 * here.
	 */
	public AddressJSON getGetOrderAddressJSON() {
		return AddressJSON.getAddressJSONByStr(getOrderAddress);
	}
}
