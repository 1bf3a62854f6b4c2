// Stand-in for the Baidu Map SDK: the map's gesture switches.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mOverlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }
}
