// Stand-in for the Baidu Location SDK: one position fix.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
