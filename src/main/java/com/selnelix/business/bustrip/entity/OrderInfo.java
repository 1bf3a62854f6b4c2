/*
 * Serializable order record: start, end and order times, payment expiry, payment mode and status,
 * amounts and prices, the boarding time and end station, plus a nested line summary. Inside this
 * class the name LineInfo means the nested OrderInfo.LineInfo, not the package-level LineInfo
 * entity, so the lineInfo field and its accessors use the six-field inner type. All other values
 * are Strings. The class computes nothing, and each getter returns what its setter stored.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

// 订单相关信息
public class OrderInfo implements Serializable {
	/**
	 * getSerialVersionUID returns this value. Changing it breaks deserialization of previously
	 * serialized OrderInfo objects.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
	/** 结束时间 **/
	private String endTime;
	/** 订单ID **/
	private String orderId;
	/** 开始时间 **/
	private String startTime;
	/** 订单时间 **/
	private String orderTime;
	/** 支付时间失效 **/
	private String payExpiry;
	/** 终点站ID **/
	private String endStationId;
	/** 终点站名称 **/
	private String endStationName;
	/** 金额 **/
	private String payment;		
	/** 支付模式 1 在线支付 2 线下支付 **/
	private String payMode;
	/** 线路信息 **/
	private LineInfo lineInfo;
	/** 支付状态 **/
	private String payStatus;
	/**
	 * Kept alongside payment, ticketPrice and busCardPrice with no derivation between them, so
	 * setting one leaves the others unchanged.
	 */
	private String orderAmount;		
	/** 车票最新站点ID **/
	private String latestStationId;
	/** 车票价格 **/
	private String ticketPrice;
	/** 搭乘时间 **/
	private String takeTime;
	/**时间戳*/
	private String expirySeconds;
	/**返回码*/
	private String backStatus;
	/**出行宝Id**/
	private String ferryInfo;
	/***月票标记  1:运营公司发票；1:服务公司发票*/
	private String productMode;
	/***月票价格*/
	private String busCardPrice;
	/**
	 * Copied as given. It shares its name with a field in the package-level LineInfo, but nothing
	 * links the two.
	 */
	private String onOffWork;
	
	
	/**
	 * Static, so it is called on the class itself and returns the serialization constant without
	 * needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getPayExpiry() {
		return payExpiry;
	}

	public String getEndStationId() {
		return endStationId;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public String getPayment() {
		return payment;
	}

	public String getPayMode() {
		return payMode;
	}

	public LineInfo getLineInfo() {
		return lineInfo;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getLatestStationId() {
		return latestStationId;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}
	
	public String getTakeTime() {
		return takeTime;
	}

	/**
	 * Stored as a String, so a caller that counts down from it must parse it and handle null or
	 * non-numeric text.
	 */
	public String getExpirySeconds() {
		return expirySeconds;
	}

	public String getBackStatus() {
		return backStatus;
	}

	
	public String getFerryInfo() {
		return ferryInfo;
	}

	public String getProductMode() {
		return productMode;
	}

	public String getBusCardPrice() {
		return busCardPrice;
	}
	
	public String getOnOffWork() {
		return onOffWork;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setPayExpiry(String payExpiry) {
		this.payExpiry = payExpiry;
	}

	public void setEndStationId(String endStationId) {
		this.endStationId = endStationId;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	/**
	 * Accepts only the nested OrderInfo.LineInfo. Passing the package-level LineInfo does not
	 * compile, because the two types are unrelated.
	 */
	public void setLineInfo(LineInfo lineInfo) {
		this.lineInfo = lineInfo;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setLatestStationId(String latestStationId) {
		this.latestStationId = latestStationId;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}
	
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public void setExpirySeconds(String expirySeconds) {
		this.expirySeconds = expirySeconds;
	}

	public void setBackStatus(String backStatus) {
		this.backStatus = backStatus;
	}

	public void setFerryInfo(String ferryInfo) {
		this.ferryInfo = ferryInfo;
	}

	public void setProductMode(String productMode) {
		this.productMode = productMode;
	}

	public void setBusCardPrice(String busCardPrice) {
		this.busCardPrice = busCardPrice;
	}

	public void setOnOffWork(String onOffWork) {
		this.onOffWork = onOffWork;
	}

	/**
	 * Non-static inner class: instances are created with orderInfo.new LineInfo() and keep a
	 * reference to that OrderInfo. Serializing one therefore also serializes its enclosing order.
	 */
	public class LineInfo implements Serializable {

		private String endStationName;
		private String endStationTime;
		private String lineId;
		private String lineName;
		private String startStationName;
		/**
		 * Start and end times are unchecked Strings. Nothing here parses them or checks that the
		 * start comes before the end.
		 */
		private String startStationTime;

		public String getEndStationName() {
			return endStationName;
		}

		public String getEndStationTime() {
			return endStationTime;
		}

		public String getLineId() {
			return lineId;
		}

		public String getLineName() {
			return lineName;
		}

		public String getStartStationName() {
			return startStationName;
		}

		public String getStartStationTime() {
			return startStationTime;
		}

		public void setEndStationName(String endStationName) {
			this.endStationName = endStationName;
		}

		public void setEndStationTime(String endStationTime) {
			this.endStationTime = endStationTime;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public void setLineName(String lineName) {
			this.lineName = lineName;
		}

		public void setStartStationName(String startStationName) {
			this.startStationName = startStationName;
		}

		public void setStartStationTime(String startStationTime) {
			this.startStationTime = startStationTime;
		}

	}

}
