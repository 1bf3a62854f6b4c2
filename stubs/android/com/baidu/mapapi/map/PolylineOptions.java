// Stand-in for the Baidu Map SDK: describes a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints = new ArrayList<>();
    private int mColor;
    private int mWidth = 5;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        // Drops color and width, which the SDK's Polyline keeps and returns.
        return new Polyline(mPoints);
    }
}
