/*
 * Stores summary fields for one line as Strings: an id and name, endpoint names, current and
 * original price, a departure value, morning and afternoon run times, and a description.
 * FerryLineInfo inherits all of these.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 城际轮渡，线路信息
 */
public class FerryLineListInfo implements Serializable {
    /**
     * Changing this constant makes previously serialized forms of this class and of FerryLineInfo
     * fail to deserialize against it.
     */
    private static final long serialVersionUID = -1923679483474743415L;

    private String lineId;
    private String lineName;
    private String startName;
    private String endName;
    /**
     * price and origPrice are separate text fields, and no relation between them is enforced.
     * Either may be null or non-numeric.
     */
    private String price;
    private String departure;
    /**
     * The morning and afternoon run times are free text with no format checked.
     */
    private String amRunTime;
    private String pmRunTime;
    private String lineDes;
    private String origPrice;

    public String getAmRunTime() {
        return amRunTime;
    }

    public String getDeparture() {
        return departure;
    }

    public String getEndName() {
        return endName;
    }

    public String getLineDes() {
        return lineDes;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public String getPmRunTime() {
        return pmRunTime;
    }

    public String getPrice() {
        return price;
    }

    public String getStartName() {
        return startName;
    }

    public void setAmRunTime(String amRunTime) {
        this.amRunTime = amRunTime;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setLineDes(String lineDes) {
        this.lineDes = lineDes;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public void setPmRunTime(String pmRunTime) {
        this.pmRunTime = pmRunTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }
}
