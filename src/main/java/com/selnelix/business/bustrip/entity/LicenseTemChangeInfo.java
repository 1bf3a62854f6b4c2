/*
 * Serializable holder for a temporary line change. The new line is a nested LinelistInfo object,
 * and the transfer day, take time, card number and creation time are Strings. Unlike
 * LicenseTemChangeHistoryInfo, which stores only a line name, this class exposes the new line's
 * full details through LinelistInfo.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class LicenseTemChangeInfo implements Serializable {
  private static final long serialVersionUID = -1923679483474743415L;
  /** 新车信息  **/
  private LinelistInfo lineInfo;
  /**  月票转乘日期   **/
  private String transferDay;
  /**  标准证单号  **/
  private String busCardId;
  /**  转乘时间  **/
  private String takeTime;
  /**  创建时间   **/
  private String createTime;
	
	public LinelistInfo getLineInfo() {
		return lineInfo;
	}
	/**
	 * Stores the reference as given, so later changes to that LinelistInfo show through
	 * getLineInfo.
	 */
	public void setLineInfo(LinelistInfo lineInfo) {
		this.lineInfo = lineInfo;
	}
	public String getTransferDay() {
		return transferDay;
	}
	public void setTransferDay(String transferDay) {
		this.transferDay = transferDay;
	}
	public String getBusCardId() {
		return busCardId;
	}
	public void setBusCardId(String busCardId) {
		this.busCardId = busCardId;
	}
	public String getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
