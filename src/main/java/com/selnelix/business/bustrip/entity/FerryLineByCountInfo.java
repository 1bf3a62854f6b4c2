/*
 * Holds a string-keyed map of loosely typed allowCount values alongside a list of price strings,
 * with no link enforced between them.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FerryLineByCountInfo implements Serializable {

    /**
     * Map values are plain Object, so a caller must cast each one to its real type when reading
     * it.
     */
    private Map<String, Object> allowCount;
    private List<String> priceList;

    public Map<String, Object> getAllowCount() {
        return allowCount;
    }

    public List<String> getPriceList() {
        return priceList;
    }

    public void setAllowCount(Map<String, Object> allowCount) {
        this.allowCount = allowCount;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList = priceList;
    }
}
