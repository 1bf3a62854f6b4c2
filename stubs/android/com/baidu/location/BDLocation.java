// Stand-in for the Baidu Location SDK: one position fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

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

    /** The stand-in's fix is always a good one. */
    public int getLocType() {
        // Fixed here, where the SDK reports each fix's actual type, such as 161 for network.
        return TypeGpsLocation;
    }
}
