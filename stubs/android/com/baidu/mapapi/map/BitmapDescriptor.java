// Stand-in for the Baidu Map SDK: an image for a marker or the location dot (here the drawable's
// id).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }
}
