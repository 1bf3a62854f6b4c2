/*
 * Serializable bean recording one consumption entry as a card type, an amount and a time, each
 * stored and returned exactly as given.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class ConsumeListInfo implements Serializable {

    private String c_card_type;
    private double c_consume_money;
    /**
     * Kept as a String, so the time is never parsed here and its format is whatever the setter
     * received.
     */
    private String c_consume_time;

    public ConsumeListInfo() {
    }

    public String getC_card_type() {
        return c_card_type;
    }

    public double getC_consume_money() {
        return c_consume_money;
    }

    public String getC_consume_time() {
        return c_consume_time;
    }

    public void setC_card_type(String c_card_type) {
        this.c_card_type = c_card_type;
    }

    public void setC_consume_money(double c_consume_money) {
        this.c_consume_money = c_consume_money;
    }

    public void setC_consume_time(String c_consume_time) {
        this.c_consume_time = c_consume_time;
    }

}
