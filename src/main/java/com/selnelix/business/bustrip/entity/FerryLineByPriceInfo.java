/*
 * Combines a list of price strings with a map from string keys to lists of FerryLineEntity lines.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FerryLineByPriceInfo implements Serializable {

    private List<String> priceList;
    /**
     * Nothing here requires the map keys to match the priceList entries, and a key may map to an
     * empty or null list.
     */
    private Map<String, List<FerryLineEntity>> lineList;

    public Map<String, List<FerryLineEntity>> getLineList() {
        return lineList;
    }

    public List<String> getPriceList() {
        return priceList;
    }

    public void setLineList(Map<String, List<FerryLineEntity>> lineList) {
        this.lineList = lineList;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList = priceList;
    }
}
