// Stand-in for the Baidu Map SDK: something drawn on the map; remove() takes it off again.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
