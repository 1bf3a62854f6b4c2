/*
 * Parking invoice record with an amount, issue time, id, user id and name, the third-party
 * callback id, state, and the title, SEX, phone and email fields. Unlike the other Parking classes
 * here, it does not implement Serializable. None of its getters replace null, so every String
 * field can come back null and numeric fields read 0 when unset.
 */
package com.selnelix.model;

/**
 * 停车发票
 */

public class ParkingInvoice {

    /**
     * Held as a double; nothing here rounds or checks it.
     */
    private double acount; //钱
    private long create_time;//开票时间
    private long id;// ID
    /**
     * A String here while ParkingOrder.user_id is a long, so matching the two needs a conversion
     * such as String.valueOf(order.getUser_id()).
     */
    private String user_id;//和parking_order里的user_id相同即可
    private String user_name;//	用户姓名
    private String fpqqlsh;// 第三方回调平台id
    private String state; //状态
    private String COMPANY_NAME;//抬头名
    private String name;//合并订单的名字
    private String SEX;//税号
    private String MOBILE;//电话
    private String EMAIL;//邮箱

    public double getAcount() {
        return acount;
    }

    public String getCOMPANY_NAME() {
        return COMPANY_NAME;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getFpqqlsh() {
        return fpqqlsh;
    }

    public long getId() {
        return id;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public String getName() {
        return name;
    }

    public String getSEX() {
        return SEX;
    }

    public String getState() {
        return state;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAcount(double acount) {
        this.acount = acount;
    }

    public void setCOMPANY_NAME(String COMPANY_NAME) {
        this.COMPANY_NAME = COMPANY_NAME;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setFpqqlsh(String fpqqlsh) {
        this.fpqqlsh = fpqqlsh;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
