/*
 * Wraps a public restCount field of the nested LastCheckInfo type, which in turn points to a
 * nested LineInfo.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 余票信息
 */
public class FerryRestCountInfo implements Serializable {
    public LastCheckInfo restCount;

    /**
     * This non-static inner class shadows the top-level LastCheckInfo within this file. Creating
     * one needs an enclosing FerryRestCountInfo instance, for example via outer.new
     * LastCheckInfo().
     */
    public class LastCheckInfo {
        public String lastheckTime;
        public LineInfo lineInfo;

    }

    public class LineInfo {
        public String endStationName;
        public String lineId;
        public String lineName;
        public String price;
        public String startStationName;
        public String timeTable;
    }
}
