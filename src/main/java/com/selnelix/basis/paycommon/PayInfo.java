package com.selnelix.basis.paycommon;

/**
 * 支付订单信息
 */
public class PayInfo {

	private String body;
	private String subject;
	private String price;
	private String orderNo;
	private String notifyUrl;
	private String notifyIp;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPrice() {
		return price;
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

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyIp() {
		return notifyIp;
	}

	public void setNotifyIp(String notifyIp) {
		this.notifyIp = notifyIp;
	}
}
