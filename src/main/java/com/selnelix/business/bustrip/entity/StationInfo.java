/*
 * Holds one station's data as plain strings. It has a shared id, name and sort value, plus two
 * parallel sets of fields, prefixed down and up. Each set has a description, geo value, latitude,
 * longitude, picture and departure time. Fields are read and written only through getters and
 * setters, with no checks or conversion, so callers parse coordinates, times and the sort value
 * themselves.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class StationInfo implements Serializable{
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
	private String downDesc;     //地址
	private String downGeo;
	private String downLat;  //乘车 纬度
	private String downLon;  //乘车 经度
	private String stationId;  //站点id
	private String downPic;     
	/**
	 * Kept as text, so a caller ordering stations by it must convert it to a number first, since
	 * as strings "10" sorts before "9".
	 */
	private String serialNum;   //排序值
	private String stationName; //站点名称
	private String downDepartTime;
	
	/**
	 * The up fields mirror the down fields one for one, but nothing links a pair, so each side
	 * must be set on its own.
	 */
	private String upDesc;     //地址
	private String upGeo;
	private String upLat;  //乘车 纬度
	private String upLon;  //乘车 经度
	private String upPic;     
	private String upDepartTime;
	/**
	 * Accessors return the stored reference as is, which is null for any field never set.
	 */
	public String getDownDesc() {
		return downDesc;
	}
	public String getDownGeo() {
		return downGeo;
	}
	public String getDownLat() {
		return downLat;
	}
	public String getDownLon() {
		return downLon;
	}
	public String getStationId() {
		return stationId;
	}
	public String getDownPic() {
		return downPic;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public String getStationName() {
		return stationName;
	}
	public String getDownDepartTime() {
		return downDepartTime;
	}
	public String getUpDesc() {
		return upDesc;
	}
	public String getUpGeo() {
		return upGeo;
	}
	public String getUpLat() {
		return upLat;
	}
	public String getUpLon() {
		return upLon;
	}
	public String getUpPic() {
		return upPic;
	}
	public String getUpDepartTime() {
		return upDepartTime;
	}
	public void setDownDesc(String downDesc) {
		this.downDesc = downDesc;
	}
	public void setDownGeo(String downGeo) {
		this.downGeo = downGeo;
	}
	public void setDownLat(String downLat) {
		this.downLat = downLat;
	}
	public void setDownLon(String downLon) {
		this.downLon = downLon;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public void setDownPic(String downPic) {
		this.downPic = downPic;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setDownDepartTime(String downDepartTime) {
		this.downDepartTime = downDepartTime;
	}
	public void setUpDesc(String upDesc) {
		this.upDesc = upDesc;
	}
	public void setUpGeo(String upGeo) {
		this.upGeo = upGeo;
	}
	public void setUpLat(String upLat) {
		this.upLat = upLat;
	}
	public void setUpLon(String upLon) {
		this.upLon = upLon;
	}
	public void setUpPic(String upPic) {
		this.upPic = upPic;
	}
	public void setUpDepartTime(String upDepartTime) {
		this.upDepartTime = upDepartTime;
	}
	
	
}
