/*
 * Serializable parking order holding amounts, creation and payment-expiry values, start and end
 * dates, company and phone, the id and the codes for order state, type and park, display names,
 * term, user id and the list of cars. DataBase carries one of these in its order field. getCars,
 * getCOMPANY_NAME, getMOBILE, getParkName, getStateName, getTypeName and getUserName replace null
 * with an empty list or string. Every other getter returns the raw value, so order_no, the codes,
 * the dates and is_import may be null.
 */
package com.selnelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 停车服务：订单
 */

public class ParkingOrder implements Serializable {

    /**
     * amount and payments are separate doubles, and no relation between them is enforced.
     */
    private double amount;
    private double payments;
    /**
     * create_date and pay_expiry are longs while start_date and end_date are Strings, so the two
     * pairs need different handling when compared or formatted.
     */
    private long create_date;
    private long pay_expiry;
    private int pay_expiry_second;
    /**
     * pay_expiry_str holds an int, like pay_expiry_second; nothing here converts between either of
     * them and pay_expiry.
     */
    private int pay_expiry_str;
    private String end_date;
    private String start_date;
    private String COMPANY_NAME;
    private String MOBILE;
    private long id;
    private String is_import;
    private String order_no;
    private String order_state_code;
    private String order_type_code;
    private String parkName;
    private String park_code;
    private String stateName;
    /**
     * A plain int that defaults to 0; nothing here derives it from start_date or end_date.
     */
    private int term;
    private String typeName;
    private String userName;
    /**
     * A long here, while ParkingCard and ParkingInvoice hold user_id as a String.
     */
    private long user_id;
    /**
     * Typed as ArrayList, so setCars needs one; a List from ParkingCard.getCars must be copied
     * first, for example setCars(new ArrayList<>(card.getCars())).
     */
    private ArrayList<ParkingCar> cars;

    public double getAmount() {
        return amount;
    }

    public String getCOMPANY_NAME() {
        return COMPANY_NAME == null ? "" : COMPANY_NAME;
    }

    /**
     * When cars is null, each call returns a new ArrayList that is not stored, so cars added to it
     * are lost; use setCars instead.
     */
    public ArrayList<ParkingCar> getCars() {
        return cars == null ? new ArrayList<ParkingCar>() : cars;
    }

    public long getCreate_date() {
        return create_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public long getId() {
        return id;
    }

    public String getIs_import() {
        return is_import;
    }

    public String getMOBILE() {
        return MOBILE == null ? "" : MOBILE;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_state_code() {
        return order_state_code;
    }

    public String getOrder_type_code() {
        return order_type_code;
    }

    public String getParkName() {
        return parkName == null ? "" : parkName;
    }

    public String getPark_code() {
        return park_code;
    }

    public long getPay_expiry() {
        return pay_expiry;
    }

    public int getPay_expiry_second() {
        return pay_expiry_second;
    }

    public int getPay_expiry_str() {
        return pay_expiry_str;
    }

    public double getPayments() {
        return payments;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStateName() {
        return stateName == null ? "" : stateName;
    }

    public int getTerm() {
        return term;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCOMPANY_NAME(String COMPANY_NAME) {
        this.COMPANY_NAME = COMPANY_NAME;
    }

    public void setCars(ArrayList<ParkingCar> cars) {
        this.cars = cars;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_import(String is_import) {
        this.is_import = is_import;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_state_code(String order_state_code) {
        this.order_state_code = order_state_code;
    }

    public void setOrder_type_code(String order_type_code) {
        this.order_type_code = order_type_code;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    public void setPay_expiry(long pay_expiry) {
        this.pay_expiry = pay_expiry;
    }

    public void setPay_expiry_second(int pay_expiry_second) {
        this.pay_expiry_second = pay_expiry_second;
    }

    public void setPay_expiry_str(int pay_expiry_str) {
        this.pay_expiry_str = pay_expiry_str;
    }

    public void setPayments(double payments) {
        this.payments = payments;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

}
