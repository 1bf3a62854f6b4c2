/*
 * Serializable four-field trip record holding the certificate type, start and end station names
 * and the trip time, all as Strings with no validation or logic.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class MyTripInfo implements Serializable {

	private static final long serialVersionUID = -1923679483474743415L;

	private String certificateType; // 证照名称
	private String startStationName; // 起始站点
	private String endStationName; // 终点站点
	/**
	 * Free-form text with no enforced format. Comparing two values as Strings orders them by
	 * character, which matches time order only if the format is fixed-width.
	 */
	private String tripTime; // 乘坐时间

	public String getCertificateType() {
		return certificateType;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public String getTripTime() {
		return tripTime;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public void setTripTime(String tripTime) {
		this.tripTime = tripTime;
	}

}
