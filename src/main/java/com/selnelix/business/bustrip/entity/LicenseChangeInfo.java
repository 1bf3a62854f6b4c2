/*
 * Describes a line change request: the card and its application id, the target line and station
 * with its endpoint names, morning and afternoon times, the payment mode, and a beforeQueuing
 * value. All 12 fields are Strings with plain accessors.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 车证变更信息
 */
public class LicenseChangeInfo implements Serializable {
    private static final long serialVersionUID = -1923679483474743415L;

    /**
     * amTime and pmTime are free text, and nothing checks that they are ordered or well formed.
     */
    private String amTime;
    /**
     * beforeQueuing is stored as text, so it must be parsed before any numeric comparison.
     */
    private String beforeQueuing;
    /**
     * busCardApplyId and busCardId are separate values, and nothing here links one to the other.
     */
    private String busCardApplyId;
    private String busCardId;
    private String endStationName;
    private String lineId;
    private String lineName;
    private String paymentMode;
    private String pmTime;
    private String startStationName;
    /**
     * stationId and stationName are set independently, and the class does not check that they
     * describe the same station.
     */
    private String stationId;
    private String stationName;

    public String getAmTime() {
        return amTime;
    }

    public String getBeforeQueuing() {
        return beforeQueuing;
    }

    public String getBusCardApplyId() {
        return busCardApplyId;
    }

    public String getBusCardId() {
        return busCardId;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPmTime() {
        return pmTime;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setAmTime(String amTime) {
        this.amTime = amTime;
    }

    public void setBeforeQueuing(String beforeQueuing) {
        this.beforeQueuing = beforeQueuing;
    }

    public void setBusCardApplyId(String busCardApplyId) {
        this.busCardApplyId = busCardApplyId;
    }

    public void setBusCardId(String busCardId) {
        this.busCardId = busCardId;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPmTime(String pmTime) {
        this.pmTime = pmTime;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
