/*
 * Describes one line: its name, its endpoint station names, a price and a timetable string, plus
 * two fields typed as Object. Every setter stores its value unchanged, and every getter returns
 * the stored field.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class FerryLineEntity implements Serializable {

    private String endStationName;
    /**
     * lineId is a String here, whereas LineInfoBean in FerryLineBusRecordInfo uses an int for the
     * same name.
     */
    private String lineId;
    /**
     * Typed as Object, so its real shape is whatever the caller stores. Readers must check the
     * type before casting.
     */
    private Object midStation;
    private String lineName;
    /**
     * Also typed as Object, so any arithmetic needs a type check and a conversion first.
     */
    private Object timeLength;
    private String startStationName;
    private String price;
    private String timeTable;

    public String getEndStationName() {
        return endStationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public Object getMidStation() {
        return midStation;
    }

    public String getPrice() {
        return price;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public Object getTimeLength() {
        return timeLength;
    }

    public String getTimeTable() {
        return timeTable;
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

    public void setMidStation(Object midStation) {
        this.midStation = midStation;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public void setTimeLength(Object timeLength) {
        this.timeLength = timeLength;
    }

    public void setTimeTable(String timeTable) {
        this.timeTable = timeTable;
    }
}
