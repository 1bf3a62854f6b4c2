/*
 * Serializable holder for one entry in an application and status list. Flat fields describe the
 * ticket, order and queue position, and busCard can nest the full LicenseInfo detail. Every field
 * except busCard is a String, including counts and amounts, so callers parse or compare them as
 * text. The class has no logic: each getter returns what its setter last stored, and fields never
 * set stay null.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public  class LicenseListInfo implements Serializable{
	/**
	 * Java serialization checks this value when reading. Changing it makes previously serialized
	 * LicenseListInfo instances fail to load. The same number appears in the other entity classes,
	 * which works because each class is checked on its own.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
	private String infoType;//	是	int	申请信息：1 车票申请受理情况；2 月票申请受理情况；3 排队信息
    /**
     * Status codes are held as Strings, so comparisons must use string equality, and "1" with
     * surrounding spaces does not match "1".
     */
    private String busCardStatus;//月票当前状态：1 申请中；2 待支付；3 已过期；4 已取票； 5 已申领；
    private String busCardId;//月票单号
    private String lineId;
    private String lineName;//车票线路号
    private String stationName;//车票起始站
    private String applyId;
    /**
     * Held as text, so a caller that needs arithmetic must parse it and handle null or non-numeric
     * values.
     */
    private String queuingBefore;//	是	int	前面排队人数
    private String dealStatus;
    /**
     * Stored by reference. Its own busCardId and busCardStatus are separate from the fields of the
     * same name on this object, and nothing here keeps the two in step.
     */
    private LicenseInfo busCard;
    private String orderId;//订单号
    /**
     * Kept exactly as set; no relation to any price on busCard is computed here.
     */
    private String orderAmount;
    private String paymentMode;//1 在线支付 2 线下支付
    private String payExpiry;
    private String startStationName;
    private String endStationName;
    
	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public LicenseInfo getBusCard() {
		return busCard;
	}

	public void setBusCard(LicenseInfo busCard) {
		this.busCard = busCard;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getQueuingBefore() {
		return queuingBefore;
	}

	public void setQueuingBefore(String queuingBefore) {
		this.queuingBefore = queuingBefore;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getBusCardStatus() {
		return busCardStatus;
	}

	public void setBusCardStatus(String busCardStatus) {
		this.busCardStatus = busCardStatus;
	}

	public String getBusCardId() {
		return busCardId;
	}

	public void setBusCardId(String busCardId) {
		this.busCardId = busCardId;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPayExpiry() {
		return payExpiry;
	}

	public void setPayExpiry(String payExpiry) {
		this.payExpiry = payExpiry;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
}
