/*
 * Holds billing figures per company and promoter: for each stage, an Integer piece count paired
 * with a Double weight, plus the goods type. It derives nothing, so totals and consistency between
 * stages are not checked, and every numeric getter can return null.
 */
package com.dorbelia.tma.view;

public class StaffBilling {

	private String companyName;//公司名称
	private String tuiguangren;//推广人
	/**
	 * Each count field is followed by its weight field, with counts as Integer and weights as
	 * Double; keep the pairs together when adding a stage.
	 */
	private Integer initQt;//占比件数
	private Double initWeight;//占比重量
	private Integer saledQt;//已售件数
	private Double saledWeight;//已售重量
	/**
	 * The notSale, out and tran figures are stored as given, and no code here subtracts them from
	 * the init or saled figures.
	 */
	private Integer notSaleQt;//代发件数
	private Double notSaleWeight;//代发重量
	private Integer outQt;//未出仓件数
	private Double outWeight;//未出仓重量
	private Integer tranQt;//未签到件数
	private Double tranWeight;//未签到重量
	private String goodTypeDesc;//货品种类

	public String getGoodTypeDesc() {
		return goodTypeDesc;
	}
	public void setGoodTypeDesc(String goodTypeDesc) {
		this.goodTypeDesc = goodTypeDesc;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getTuiguangren() {
		return tuiguangren;
	}
	public void setTuiguangren(String tuiguangren) {
		this.tuiguangren = tuiguangren;
	}
	public Integer getInitQt() {
		return initQt;
	}
	public void setInitQt(Integer initQt) {
		this.initQt = initQt;
	}
	public Double getInitWeight() {
		return initWeight;
	}
	public void setInitWeight(Double initWeight) {
		this.initWeight = initWeight;
	}
	public Integer getSaledQt() {
		return saledQt;
	}
	public void setSaledQt(Integer saledQt) {
		this.saledQt = saledQt;
	}
	public Double getSaledWeight() {
		return saledWeight;
	}
	public void setSaledWeight(Double saledWeight) {
		this.saledWeight = saledWeight;
	}
	public Integer getNotSaleQt() {
		return notSaleQt;
	}
	public void setNotSaleQt(Integer notSaleQt) {
		this.notSaleQt = notSaleQt;
	}
	public Double getNotSaleWeight() {
		return notSaleWeight;
	}
	public void setNotSaleWeight(Double notSaleWeight) {
		this.notSaleWeight = notSaleWeight;
	}
	/**
	 * Unboxing any unset count or weight, such as int n = getOutQt(), throws NullPointerException.
	 */
	public Integer getOutQt() {
		return outQt;
	}
	public void setOutQt(Integer outQt) {
		this.outQt = outQt;
	}
	public Double getOutWeight() {
		return outWeight;
	}
	public void setOutWeight(Double outWeight) {
		this.outWeight = outWeight;
	}
	public Integer getTranQt() {
		return tranQt;
	}
	public void setTranQt(Integer tranQt) {
		this.tranQt = tranQt;
	}
	public Double getTranWeight() {
		return tranWeight;
	}
	public void setTranWeight(Double tranWeight) {
		this.tranWeight = tranWeight;
	}

}
