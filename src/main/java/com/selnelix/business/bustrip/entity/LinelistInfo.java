/*
 * Serializable line summary, held by LicenseTemChangeInfo as the new line. It stores names,
 * length, duration, morning and afternoon service times, up and down departure times, and the
 * station matched for the transfer. Its seatNum is an int, unlike the String seatNum in LineInfo,
 * so copying between the two needs a conversion. There is no logic; each getter returns what its
 * setter stored.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/*
 * 	车辆信息
 */
public class LinelistInfo implements Serializable {
	/**
	 * Java serialization checks this value on read. Altering it breaks loading of previously
	 * serialized LinelistInfo data.
	 */
	private static final long serialVersionUID = -1923679483474743415L;
	/** 线路名称 **/
	private String lineName;
	/** 线路ID **/
	private String lineId;
	/** 线路长度    单位：公里（km） **/
	private String lineLength;
	/** 时长 **/
	private String timeLength;
	/** 座位数 **/
	private int seatNum;
	/** 运营时间 上午 **/
	private String amTime;
	/** 运营时间 下午 **/
	private String pmTime;
	/** 起点站 **/
	private String startStationName;
	/** 终点站 **/
	private String endStationName;
	/** 上行发车时间 **/
	private String upDepartTime;
	/** 下行发车时间 **/
	private String downDepartTime;
	/** 换乘线路对应的站点名称 **/
	private String matchStationName;
	
	public String getAmTime() {
		return amTime;
	}
	public void setAmTime(String amTime) {
		this.amTime = amTime;
	}
	public String getDownDepartTime() {
		return downDepartTime;
	}
	public void setDownDepartTime(String downDepartTime) {
		this.downDepartTime = downDepartTime;
	}
	public String getEndStationName() {
		return endStationName;
	}
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getLineLength() {
		return lineLength;
	}
	public void setLineLength(String lineLength) {
		this.lineLength = lineLength;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getPmTime() {
		return pmTime;
	}
	public void setPmTime(String pmTime) {
		this.pmTime = pmTime;
	}
	/**
	 * Primitive int, so an unset count reads as 0 rather than null. A caller cannot tell zero
	 * seats from a value that was never provided.
	 */
	public int getSeatNum() {
		return seatNum;
	}
	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public String getUpDepartTime() {
		return upDepartTime;
	}
	public void setUpDepartTime(String upDepartTime) {
		this.upDepartTime = upDepartTime;
	}
	/**
	 * Only a station name is held, with no station ID. Relating it to a LineInfo station therefore
	 * has to be done by name.
	 */
	public String getMatchStationName() {
		return matchStationName;
	}
	public void setMatchStationName(String matchStationName) {
		this.matchStationName = matchStationName;
	}
}
