/*
 * Serializable parking lot record: amount, code and ext_code, description, id, name, region,
 * state, and several space counts (available, standard, temp, visitor), plus remaining month, temp
 * and visit counts. Every getter returns the stored value unchanged, so String fields may be null
 * and counts read 0 when unset. toString reports only the lot name.
 */
package com.selnelix.model;

import java.io.Serializable;

/**
 * 停车场
 */

public class ParkingLot implements Serializable {

    private double Amount;
    /**
     * The setters accept any int, so nothing here keeps the free count at or below
     * Standard_parking_num or stops it from going negative; check the pair before relying on it.
     */
    private int Available_parking_num;//空闲车位数
    /**
     * code and ext_code are separate strings; neither is checked here for null or uniqueness.
     */
    private String code;
    private String describing;
    private String ext_code;
    private long id;
    private String name;
    private String region_code;
    private String region_name;
    /**
     * The three remain_ counts are independent ints with no link to the parking_num fields; each
     * defaults to 0.
     */
    private int remain_monthcount;
    private int remain_tempcount;
    private int remain_visitcount;
    private int Standard_parking_num;//总车位数
    /**
     * state_code and state_name are set separately, and nothing here keeps them consistent.
     */
    private String state_code;
    private String state_name;
    private int temp_parking_num;
    private int Visitor_parking_num;

    public double getAmount() {
        return Amount;
    }

    public int getAvailable_parking_num() {
        return Available_parking_num;
    }

    public String getCode() {
        return code;
    }

    public String getDescribing() {
        return describing;
    }

    public String getExt_code() {
        return ext_code;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion_code() {
        return region_code;
    }

    public String getRegion_name() {
        return region_name;
    }

    public int getRemain_monthcount() {
        return remain_monthcount;
    }

    public int getRemain_tempcount() {
        return remain_tempcount;
    }

    public int getRemain_visitcount() {
        return remain_visitcount;
    }

    public int getStandard_parking_num() {
        return Standard_parking_num;
    }

    public String getState_code() {
        return state_code;
    }

    public String getState_name() {
        return state_name;
    }

    public int getTemp_parking_num() {
        return temp_parking_num;
    }

    public int getVisitor_parking_num() {
        return Visitor_parking_num;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setAvailable_parking_num(int available_parking_num) {
        Available_parking_num = available_parking_num;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescribing(String describing) {
        this.describing = describing;
    }

    public void setExt_code(String ext_code) {
        this.ext_code = ext_code;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setRemain_monthcount(int remain_monthcount) {
        this.remain_monthcount = remain_monthcount;
    }

    public void setRemain_tempcount(int remain_tempcount) {
        this.remain_tempcount = remain_tempcount;
    }

    public void setRemain_visitcount(int remain_visitcount) {
        this.remain_visitcount = remain_visitcount;
    }

    public void setStandard_parking_num(int standard_parking_num) {
        Standard_parking_num = standard_parking_num;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setTemp_parking_num(int temp_parking_num) {
        this.temp_parking_num = temp_parking_num;
    }

    public void setVisitor_parking_num(int visitor_parking_num) {
        Visitor_parking_num = visitor_parking_num;
    }

    /**
     * Returns only the name field, with no code, id or counts, and returns null when name is
     * unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
