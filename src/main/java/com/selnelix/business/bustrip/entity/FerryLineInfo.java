/*
 * Extends the line fields inherited from FerryLineListInfo with an ordered list of
 * FerryStationInfo stops.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城际轮渡，线路及其站点
 */
public class FerryLineInfo extends FerryLineListInfo implements Serializable {

    /**
     * This is the same serialVersionUID value as FerryLineListInfo. The subclass declares its own
     * constant, so changing one does not change the other.
     */
    private static final long serialVersionUID = -1923679483474743415L;
    private List<FerryStationInfo> stations;

    public List<FerryStationInfo> getStations() {
        return stations;
    }

    public void setStations(List<FerryStationInfo> stations) {
        this.stations = stations;
    }
}
