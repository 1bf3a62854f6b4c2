/*
 * Carries one bus ticket between layers. It holds the ticket and line ids, company, line and
 * station names, price, rider name and mobile, pickup code, ride day, start time, check state,
 * expiry and an on/off-work value. Every field except expireTime is a string stored exactly as
 * given, so formats such as time or price are left to the code that fills or reads it. Instances
 * are Serializable.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 
 * 车票公用类
 */
public class TicketInfo implements Serializable{

	/**
	 * Explicit id keeps serialized tickets readable after recompiling, as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
	private String ticketId;
	private String companyName;
	private String endStationName;//下车位置
	private String takeCaptcha;//取票码
	private String startTime;//发车时间
	private String startStationName;//上车站点名字
	private String lineName; 
	/**
	 * Price is text, so any arithmetic on it needs parsing first.
	 */
	private String price;
	private String userName; //用户名
	private String userMobile; //用户手机号
	private String stationName;//站点名
	private String takeDay; //乘车日期
	/**
	 * A string rather than a boolean, so callers compare it against whatever values the server
	 * sends.
	 */
	private String isChecked;
	/**
	 * Primitive long, so a ticket whose expiry was never set reports 0 rather than null.
	 */
	private long expireTime;
	private String onOffWork;
	/**
	 * lineId and ticketId have their accessors further down, after the block for the other fields.
	 */
	private String lineId; 
	/**
	 * Getters and setters only copy references; no value is trimmed or checked.
	 */
	public String getCompanyName() {
		return companyName;
	}
	public String getEndStationName() {
		return endStationName;
	}
	public String getTakeCaptcha() {
		return takeCaptcha;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public String getLineName() {
		return lineName;
	}
	public String getPrice() {
		return price;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public String getStationName() {
		return stationName;
	}
	public String getTakeDay() {
		return takeDay;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	public void setTakeCaptcha(String takeCaptcha) {
		this.takeCaptcha = takeCaptcha;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setTakeDay(String takeDay) {
		this.takeDay = takeDay;
	}
	public String getTicketId() {
		return ticketId;
	}
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	public String getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	public String getOnOffWork() {
		return onOffWork;
	}
	public void setOnOffWork(String onOffWork) {
		this.onOffWork = onOffWork;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	
	
}
