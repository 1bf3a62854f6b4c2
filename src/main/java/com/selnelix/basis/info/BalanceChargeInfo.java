/*
 * Serializable bean holding one recharge record (an amount, a time and a type code), each read and
 * written through plain accessors with no checks.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class BalanceChargeInfo implements Serializable {

    /**
     * Defaults to 0.0 until set, and c_recharge_type defaults to 0, so an unset record cannot be
     * told apart from a real zero amount of type 0.
     */
    private double c_recharge_money;
    private String c_recharge_time;
    private int c_recharge_type;

    public BalanceChargeInfo() {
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
