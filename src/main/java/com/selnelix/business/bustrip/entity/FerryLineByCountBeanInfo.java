/*
 * Pairs a maxcount value with a price, both held as Strings that must be parsed before any numeric
 * use.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class FerryLineByCountBeanInfo implements Serializable {

    private String maxcount;

    private String price;

    public String getMaxcount() {
        return maxcount;
    }

    public String getPrice() {
        return price;
    }

    public void setMaxcount(String maxcount) {
        this.maxcount = maxcount;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
