// Stand-in for the Baidu Map SDK: a marker added to the map (kept, not drawn). Nothing dispatches
// taps on it here; BaiduMap.OnMarkerClickListener.onMarkerClick(marker) is the entry point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng mPosition;
    private BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
