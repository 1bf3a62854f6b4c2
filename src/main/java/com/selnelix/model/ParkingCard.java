/*
 * Serializable card record for the parking service, with an amount, dates, contact details, park,
 * state and a list of ParkingCar. Only getCars, getCreate_time and getUser_id guard against null,
 * returning an empty list or an empty string. Every other getter returns the stored value, so
 * end_date, message, mobile, name, order_no, parkName, park_code, start_date, stateName and
 * state_code may come back null.
 */
package com.selnelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParkingCard implements Serializable {

    /**
     * Written through either setAmount overload; both store into this one double.
     */
    private double Amount;
    private String create_time;
    private String end_date;
    private long id;
    private String message;
    private String mobile;
    private String name;
    private String order_no;
    private String parkName;
    private String park_code;
    private String start_date;
    private String stateName;
    private String state_code;
    private String user_id;
    private List<ParkingCar> cars;

    public double getAmount() {
        return Amount;
    }

    /**
     * When cars is null, each call returns a new empty list that is not stored, so cars added to
     * it are lost; use setCars to attach a list.
     */
    public List<ParkingCar> getCars() {
        return cars == null ? new ArrayList<ParkingCar>() : cars;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getParkName() {
        return parkName;
    }

    public String getPark_code() {
        return park_code;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStateName() {
        return stateName;
    }

    public String getState_code() {
        return state_code;
    }

    /**
     * user_id is a String here, so it reads as an empty string rather than null when unset.
     */
    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * An int argument binds to this overload and a double argument to the other. Every int
     * converts to double exactly, so setAmount(50) and setAmount(50.0) leave the same value.
     */
    public void setAmount(int amount) {
        Amount = amount;
    }

    public void setCars(List<ParkingCar> cars) {
        this.cars = cars;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
