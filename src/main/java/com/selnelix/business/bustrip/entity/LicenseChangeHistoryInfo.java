/*
 * Holds one history entry: the line name before the change, the line name after it, and a
 * maturityDate string.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 车证历史变更信息
 */
public class LicenseChangeHistoryInfo implements Serializable {
    private static final long serialVersionUID = -1923679483474743415L;

    private String fromLineName;
    /**
     * The date is kept as text in whatever format was set, and it is not parsed here.
     */
    private String maturityDate;
    private String toLineName;

    public String getFromLineName() {
        return fromLineName;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public String getToLineName() {
        return toLineName;
    }

    public void setFromLineName(String fromLineName) {
        this.fromLineName = fromLineName;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public void setToLineName(String toLineName) {
        this.toLineName = toLineName;
    }
}
