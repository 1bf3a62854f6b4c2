/*
 * Holds two parallel string lists, restCount and priceList. They are presumably meant to be read
 * index by index, but the class does not enforce equal length.
 */
package com.selnelix.business.bustrip.entity;

import java.util.List;

/**
 * 城际轮渡,各价格类型剩余票数的统计信息
 */
public class FerryTicetRemainInfo {
    /**
     * Counts are stored as text, so each one must be parsed before any comparison, and a null list
     * means no data was set.
     */
    private List<String> restCount;
    private List<String> priceList;

    public List<String> getPriceList() {
        return priceList;
    }

    public List<String> getRestCount() {
        return restCount;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList = priceList;
    }

    public void setRestCount(List<String> restCount) {
        this.restCount = restCount;
    }
}
