/*
 * Records one application: its id, time, business type and processing status; the company; the
 * line, station and endpoint names; the payment mode and an original bus card id; and the
 * applicant's name, mobile and photo reference. All 17 fields are Strings with plain accessors,
 * and none are validated or derived from each other.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 车证申请信息
 */
public class LicenseApplyInfo implements Serializable {
    /**
     * This is the same serialVersionUID value as the other license and ferry types in this
     * package, and changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -1923679483474743415L;

    /**
     * applyId identifies the application, while stationId and lineId refer to the chosen station
     * and line. All are text, with no format checked.
     */
    private String applyId;
    private String applyTime;
    private String bizType;
    private String companyId;
    private String companyName;
    /**
     * dealStatus is free text, with no fixed set of states enforced here.
     */
    private String dealStatus;
    private String endStationName;
    private String lineId;
    private String lineName;
    /**
     * This holds an existing card id, which may be null when no earlier card is involved.
     */
    private String originalBusCardId;
    private String paymentMode;
    private String startStationName;
    private String stationId;
    private String stationName;
    /**
     * The applicant's contact and identity fields are stored as given, with no format checks.
     */
    private String userMobile;
    private String userName;
    /**
     * userPhoto holds a reference string rather than image bytes.
     */
    private String userPhoto;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getBizType() {
        return bizType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDealStatus() {
        return dealStatus;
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

    public String getOriginalBusCardId() {
        return originalBusCardId;
    }

    public String getPaymentMode() {
        return paymentMode;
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

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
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

    public void setOriginalBusCardId(String originalBusCardId) {
        this.originalBusCardId = originalBusCardId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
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

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
