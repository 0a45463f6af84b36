/*
 * Serializable bean carrying one freight order: identifiers, quantities and money, route, parties
 * and broker commission, status, and audit stamps. It performs no computation, and each getter
 * returns its field unchanged. Numeric fields are wrapper types, so any of them may be null, and
 * unboxing an unset value throws NullPointerException.
 */
package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields stops instances serialized under the earlier shape from being read.
 */
public class Order implements Serializable {
	/**
	 * deliveryId, publishId, priPublishId and transId are separate identifiers, and nothing here
	 * keeps them consistent with each other.
	 */
	private Integer deliveryId;
	private Integer publishId;
	private Double qty;//数量
	private Double weight;//重量
	/**
	 * floor_price keeps the underscore in its accessors, so bean-based mappers see the property as
	 * floor_price.
	 */
	private Double floor_price;//底价
	/**
	 * The dispatch pair holds figures separate from weight and amount, and no code here derives
	 * one from the other.
	 */
	private Double dispatchAmount;//打发金额
	private Double dispatchWeight;//打发重量
	/**
	 * amount is stored, not computed from price and weight, so setting price alone leaves amount
	 * unchanged.
	 */
	private Double price;//价格
	private Double amount;//金额
	/**
	 * initWeight and initAmount sit beside weight and amount but are only set explicitly, so they
	 * do not follow later changes to those fields.
	 */
	private Double initWeight;
	private Double initAmount;
	private Integer combinedNumber;
	private String public_num;
	private String endPlate;
	private String startPlate;
	private String consignor;
	/**
	 * All broker fields, including the ratio and the amount, are strings, so arithmetic needs
	 * parsing, and the caller must handle a null or non-numeric value.
	 */
	private String ifBrokerPeopleFlag;//经纪人标记
	private String brokerPeopleTollRatio;//经纪人提成比率
	private String brokerPeopleTollType;//经纪人提成类型
	private String brokerPeopleTollAmount;//经纪人提成金额
	private String remark;
	private Integer companyId;//公司ID
	private String company_name;
	private String contact_mobile;//联系人电话
	/**
	 * DocuPriSec and docu_pri_sec are two independent fields; setDocuPriSec and setDocu_pri_sec
	 * each write only their own.
	 */
	private String DocuPriSec;
	private Integer priPublishId;
	private Integer transId;
	private String status;
	private String docu_type;
	private String docu_pri_sec;
	private String goodTypeDesc;
	private String status_desc;
	private String receiver;//收货人
	private String receiverMobile;//收货人电话
	private String billSender;//发单人
	private String billSenderMobile;//发单人电话
	private String prodDesc;//产品名
	private String iffly;
	private String update_person;
	/**
	 * Dates are kept as text, so their format is whatever the setter received, and no parsing or
	 * ordering is done.
	 */
	private String create_date;
	private String update_date;

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public String getBrokerPeopleTollRatio() {
		return brokerPeopleTollRatio;
	}

	public void setBrokerPeopleTollRatio(String brokerPeopleTollRatio) {
		this.brokerPeopleTollRatio = brokerPeopleTollRatio;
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

	public String getIfBrokerPeopleFlag() {
		return ifBrokerPeopleFlag;
	}

	public void setIfBrokerPeopleFlag(String ifBrokerPeopleFlag) {
		this.ifBrokerPeopleFlag = ifBrokerPeopleFlag;
	}

	public Integer getCombinedNumber() {
		return combinedNumber;
	}

	public void setCombinedNumber(Integer combinedNumber) {
		this.combinedNumber = combinedNumber;
	}

	public String getDocuPriSec() {
		return DocuPriSec;
	}

	/**
	 * Because the field begins with a capital letter, the parameter docuPriSec never shadows it,
	 * so no this is needed.
	 */
	public void setDocuPriSec(String docuPriSec) {
		DocuPriSec = docuPriSec;
	}

	public Integer getPriPublishId() {
		return priPublishId;
	}

	public void setPriPublishId(Integer priPublishId) {
		this.priPublishId = priPublishId;
	}

	public Integer getTransId() {
		return transId;
	}

	public void setTransId(Integer transId) {
		this.transId = transId;
	}

	public String getPublic_num() {
		return public_num;
	}

	public void setPublic_num(String public_num) {
		this.public_num = public_num;
	}

	public Integer getPublishId() {
		return publishId;
	}

	public void setPublishId(Integer publishId) {
		this.publishId = publishId;
	}

	public Integer getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(Integer deliveryId) {
		this.deliveryId = deliveryId;
	}

	public Double getFloor_price() {
		return floor_price;
	}

	public void setFloor_price(Double floor_price) {
		this.floor_price = floor_price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getConsignor() {
		return consignor;
	}

	public void setConsignor(String consignor) {
		this.consignor = consignor;
	}

	
	/**
	 * weight and qty are independent, and nothing here multiplies qty by a unit weight.
	 */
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getDispatchWeight() {
		return dispatchWeight;
	}

	public void setDispatchWeight(Double dispatchWeight) {
		this.dispatchWeight = dispatchWeight;
	}

	public Double getDispatchAmount() {
		return dispatchAmount;
	}

	public void setDispatchAmount(Double dispatchAmount) {
		this.dispatchAmount = dispatchAmount;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getUpdate_person() {
		return update_person;
	}

	public void setUpdate_person(String update_person) {
		this.update_person = update_person;
	}

	/**
	 * companyId and company_name are set separately, so no name is looked up from the id.
	 */
	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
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

	public Double getInitAmount() {
		return initAmount;
	}

	public void setInitAmount(Double initAmount) {
		this.initAmount = initAmount;
	}

	public Double getInitWeight() {
		return initWeight;
	}

	public void setInitWeight(Double initWeight) {
		this.initWeight = initWeight;
	}

	/**
	 * status is a String here, whereas OrderStatus.valueOf takes an Integer, so a status read from
	 * this bean must be parsed before it is mapped to an OrderStatus.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGoodTypeDesc() {
		return goodTypeDesc;
	}

	public void setGoodTypeDesc(String goodTypeDesc) {
		this.goodTypeDesc = goodTypeDesc;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getBillSenderMobile() {
		return billSenderMobile;
	}

	public void setBillSenderMobile(String billSenderMobile) {
		this.billSenderMobile = billSenderMobile;
	}

	public String getBillSender() {
		return billSender;
	}

	public void setBillSender(String billSender) {
		this.billSender = billSender;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}

	public String getIffly() {
		return iffly;
	}

	public void setIffly(String iffly) {
		this.iffly = iffly;
	}

	public String getDocu_type() {
		return docu_type;
	}

	public void setDocu_type(String docu_type) {
		this.docu_type = docu_type;
	}

	public String getDocu_pri_sec() {
		return docu_pri_sec;
	}

	public void setDocu_pri_sec(String docu_pri_sec) {
		// Every setter accepts null and stores it; none of them validate or trim input.
		this.docu_pri_sec = docu_pri_sec;
	}

	
}
