/*
 * Carries one rider's survey entry: latitude, longitude, address and ride time, all as unparsed
 * strings behind plain accessors.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 班车调研信息
 *
 */
public class SurveyInfo implements Serializable {

	/**
	 * With no serialVersionUID declared, the serialization id is computed from the class shape and
	 * changes whenever fields change.
	 */
	private String addrLat;     //纬度
	private String addrLon;    //经度
	private String address;  //地址
	private String takeTime;  //乘车时间
	
	public String getAddrLat() {
		return addrLat;
	}
	public String getAddrLon() {
		return addrLon;
	}
	public String getAddress() {
		return address;
	}
	public String getTakeTime() {
		return takeTime;
	}
	public void setAddrLat(String addrLat) {
		this.addrLat = addrLat;
	}
	public void setAddrLon(String addrLon) {
		this.addrLon = addrLon;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
	
}
