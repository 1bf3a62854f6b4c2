/*
 * Holds one showSearchTips string and returns it as stored, so getShowSearchTips may return null.
 */
package com.selnelix.model;

public class SearchReleaseBean {

    private String showSearchTips;

    public String getShowSearchTips() {
        return showSearchTips;
    }

    public void setShowSearchTips(String showSearchTips) {
        this.showSearchTips = showSearchTips;
    }
}
