/*
 * Holds one station record: an id, a name, a stationType, and two parallel sets of fields for the
 * up and down directions. Each set has a depart time, a description, a geo string, latitude and
 * longitude, and a picture reference. The fields are only stored and returned, with no parsing or
 * validation.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 城际轮渡，站点信息
 */
public class FerryStationInfo implements Serializable {
    private static final long serialVersionUID = -1923679483474743415L;

    /**
     * The id is text, and nothing here ensures it is unique within a line's station list.
     */
    private String id;
    private String name;
    /**
     * The down-direction fields from here to downPic describe the station for one direction, and
     * the up fields mirror them. Either set may be left null when a station serves only one
     * direction.
     */
    private String downDepartTime;
    private String downDesc;
    private String downGeo;
    /**
     * Latitude and longitude are stored as Strings, so they must be parsed, and checked for null,
     * before any distance or map use.
     */
    private String downLat;
    private String downLon;
    private String downPic;
    /**
     * The stationType text is stored as given, with no fixed set of values checked here.
     */
    private String stationType;
    private String upDepartTime;
    private String upDesc;
    private String upGeo;
    /**
     * The up-direction coordinates are independent of the down ones, and nothing keeps the two
     * sets in step.
     */
    private String upLat;
    private String upLon;
    private String upPic;

    public String getDownDepartTime() {
        return downDepartTime;
    }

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

    public String getDownPic() {
        return downPic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStationType() {
        return stationType;
    }

    public String getUpDepartTime() {
        return upDepartTime;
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

    public void setDownDepartTime(String downDepartTime) {
        this.downDepartTime = downDepartTime;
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

    public void setDownPic(String downPic) {
        this.downPic = downPic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public void setUpDepartTime(String upDepartTime) {
        this.upDepartTime = upDepartTime;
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

}
