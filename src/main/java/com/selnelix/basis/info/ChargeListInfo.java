/*
 * Serializable bean for one list row with an amount, a creation time, a description and an order
 * number; values pass through the setters and getters unchanged.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class ChargeListInfo implements Serializable {


    /**
     * Accessor names keep each field's exact spelling, including the lower-case prefix and
     * capitals, so getC_AMOUNT pairs with c_AMOUNT; renaming one side alone breaks that pairing.
     */
    private double c_AMOUNT;
    private String c_CREATE_TIME;
    private String c_DESC;
    private String c_ORDER_NUM;

    public ChargeListInfo() {
    }

    public double getC_AMOUNT() {
        return c_AMOUNT;
    }

    public String getC_CREATE_TIME() {
        return c_CREATE_TIME;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public String getC_ORDER_NUM() {
        return c_ORDER_NUM;
    }

    public void setC_AMOUNT(double c_AMOUNT) {
        this.c_AMOUNT = c_AMOUNT;
    }

    public void setC_CREATE_TIME(String c_CREATE_TIME) {
        this.c_CREATE_TIME = c_CREATE_TIME;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public void setC_ORDER_NUM(String c_ORDER_NUM) {
        this.c_ORDER_NUM = c_ORDER_NUM;
    }
}
