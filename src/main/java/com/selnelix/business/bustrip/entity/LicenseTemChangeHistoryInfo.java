/*
 * Serializable record of one past line transfer for a bus card: the transfer day and time, the
 * line names before and after, and when the record was created. It has no logic; each getter
 * returns what its setter stored, and unset fields are null.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class LicenseTemChangeHistoryInfo implements Serializable {

	private static final long serialVersionUID = -1923679483474743415L;

	private String transferTime; // 转乘时间
	private String transferDay; // 转乘日期
	private String fromLineName; // 原车线路名称
	private String toLineName; // 随车线路名称
	private String createTime; // 操作日期（创建日期）
	/**
	 * This is only a String link to the card; no LicenseInfo object is held, so fetching card
	 * details is left to the caller.
	 */
	private String busCardId; // 随车标准证单号

	public String getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}

	public String getTransferDay() {
		return transferDay;
	}

	public void setTransferDay(String transferDay) {
		this.transferDay = transferDay;
	}

	public String getFromLineName() {
		return fromLineName;
	}

	public void setFromLineName(String fromLineName) {
		this.fromLineName = fromLineName;
	}

	public String getToLineName() {
		return toLineName;
	}

	public void setToLineName(String toLineName) {
		this.toLineName = toLineName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBusCardId() {
		return busCardId;
	}

	public void setBusCardId(String busCardId) {
		this.busCardId = busCardId;
	}
}
