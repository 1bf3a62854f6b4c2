/*
 * Carries the data of one card record as nine fields with a plain getter and setter each; nothing
 * is validated or derived. It implements Serializable without declaring a serialVersionUID, so the
 * default one is computed from the class shape and changes when fields are added or renamed.
 */
package com.selnelix.business.customerservice.info;

import java.io.Serializable;

public class CardManagerInfo implements Serializable {

    private String c_card_num;
    /**
     * Status, type, user id and id are boxed Integer, so they stay null until set, and assigning
     * such a null getter result to an int throws NullPointerException.
     */
    private Integer c_card_status;
    private Integer c_card_type;
    private String c_carded;
    private String c_name;
    private String c_number;
    private Integer c_user_id;
    private Integer id;
    private double money;
    public String getC_card_num() {
        return c_card_num;
    }
    public void setC_card_num(String c_card_num) {
        this.c_card_num = c_card_num;
    }
    public Integer getC_card_status() {
        return c_card_status;
    }
    public void setC_card_status(Integer c_card_status) {
        this.c_card_status = c_card_status;
    }
    public Integer getC_card_type() {
        return c_card_type;
    }
    public void setC_card_type(Integer c_card_type) {
        this.c_card_type = c_card_type;
    }
    public String getC_carded() {
        return c_carded;
    }
    public void setC_carded(String c_carded) {
        this.c_carded = c_carded;
    }
    public String getC_name() {
        return c_name;
    }
    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
    public String getC_number() {
        return c_number;
    }
    public void setC_number(String c_number) {
        this.c_number = c_number;
    }
    public Integer getC_user_id() {
        return c_user_id;
    }
    public void setC_user_id(Integer c_user_id) {
        this.c_user_id = c_user_id;
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
}
