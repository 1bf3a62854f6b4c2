/*
 * Serializable bean for one recharge detail; it carries the same three recharge fields as
 * BalanceChargeInfo plus a card number and an integer status, but it is not a subclass, so the two
 * types cannot stand in for each other.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class EmployeeChargeDetailInfo implements Serializable {

    /**
     * Plain int code that this class never interprets; it reads 0 until set.
     */
    private int c_card_money_status;
    private String c_card_num;
    private double c_recharge_money;
    private String c_recharge_time;
    private int c_recharge_type;

    public EmployeeChargeDetailInfo() {
    }

    public int getC_card_money_status() {
        return c_card_money_status;
    }

    public String getC_card_num() {
        return c_card_num;
    }

    public double getC_recharge_money() {
        return c_recharge_money;
    }

    public String getC_recharge_time() {
        return c_recharge_time;
    }

    public int getC_recharge_type() {
        return c_recharge_type;
    }

    public void setC_card_money_status(int c_card_money_status) {
        this.c_card_money_status = c_card_money_status;
    }

    public void setC_card_num(String c_card_num) {
        this.c_card_num = c_card_num;
    }

    public void setC_recharge_money(double c_recharge_money) {
        this.c_recharge_money = c_recharge_money;
    }

    public void setC_recharge_time(String c_recharge_time) {
        this.c_recharge_time = c_recharge_time;
    }

    public void setC_recharge_type(int c_recharge_type) {
        this.c_recharge_type = c_recharge_type;
    }
}
