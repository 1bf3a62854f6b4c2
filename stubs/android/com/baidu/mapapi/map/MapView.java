// Stand-in for the Baidu Map SDK: the map view. Here a plain FrameLayout that holds one BaiduMap
// and shows the map's info window as its child; no tiles are drawn. A tap on it is a map click at
// the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap;
    private boolean mZoomControls = true;
    private boolean mScaleControl = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
        // A tap on the map itself (not on the info window) is a map click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.performMapClick();
            }
        });
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        mZoomControls = show;
    }

    public void showScaleControl(boolean show) {
        mScaleControl = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.hideInfoWindow();
    }
}
