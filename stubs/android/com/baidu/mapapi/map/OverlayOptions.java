// Stand-in for the Baidu Map SDK: the description of something to draw on the map
// (BaiduMap.addOverlay).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
