/*
 * Carries one payment's order details; PayAgent reads only orderNo, which it sends as the WeChat
 * request's extData.
 */
package com.selnelix.basis.paycommon;

/**
 * 支付订单信息
 */
public class PayInfo {

	private String body;
	private String subject;
	private String price;
	/**
	 * Passed through WeChat as extData, which lets the order number travel with the payment
	 * request.
	 */
	private String orderNo;
	private String notifyUrl;
	private String notifyIp;

	public void setBody(String body) {
		this.body = body;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setNotifyIp(String notifyIp) {
		this.notifyIp = notifyIp;
	}
}
