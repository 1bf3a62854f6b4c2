/*
 * Holds one repair record: an int id, creator id and status, plus creation date, area and items
 * kept as strings, each with a plain getter and setter.
 */
package com.selnelix.business.customerservice.info;

import java.io.Serializable;

public class ParkRepairInfo implements Serializable {

    /**
     * The date is kept as the raw string it was set to; nothing here parses or checks its format.
     */
    private String createDate;
    private int createId;
    private int id;
    private String repareArea;
    private String repareItems;
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int status;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRepareArea() {
        return repareArea;
    }

    public void setRepareArea(String repareArea) {
        this.repareArea = repareArea;
    }

    public String getRepareItems() {
        return repareItems;
    }

    public void setRepareItems(String repareItems) {
        this.repareItems = repareItems;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
