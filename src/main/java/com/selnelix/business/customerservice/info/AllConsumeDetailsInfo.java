/*
 * Holds one consume record as four plain fields, a double amount and three strings, read and
 * written only through the paired getters and setters with no checks or conversion.
 */
package com.selnelix.business.customerservice.info;

import java.io.Serializable;

public class AllConsumeDetailsInfo implements Serializable {

    /**
     * Stored as a binary double, so amounts such as 0.1 are not exact and sums of them can carry
     * rounding error.
     */
    private double c_consume_money;
    private String c_consume_name;
    private String c_create_time;
    private String c_order_num;
    public double getC_consume_money() {
        return c_consume_money;
    }
    public void setC_consume_money(double c_consume_money) {
        this.c_consume_money = c_consume_money;
    }
    public String getC_consume_name() {
        return c_consume_name;
    }
    public void setC_consume_name(String c_consume_name) {
        this.c_consume_name = c_consume_name;
    }
    public String getC_create_time() {
        return c_create_time;
    }
    public void setC_create_time(String c_create_time) {
        this.c_create_time = c_create_time;
    }
    public String getC_order_num() {
        return c_order_num;
    }
    public void setC_order_num(String c_order_num) {
        this.c_order_num = c_order_num;
    }
}
