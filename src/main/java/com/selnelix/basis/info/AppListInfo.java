/*
 * Mutable serializable holder for four text values about one app entry, filled through setters
 * after the no-argument constructor runs; every field starts null and no method checks or changes
 * what it stores.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class AppListInfo implements Serializable {


    private String appImage;
    private String appName;
    private String appNo;
    private String resType;

    /**
     * Leaves all fields null, so callers must set each one afterwards.
     */
    public AppListInfo() {
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppNo() {
        return appNo;
    }

    public String getResType() {
        return resType;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }
}
