/*
 * Pairs a lastheckTime string with a LineInfo holding a line's id, name, endpoint station names,
 * price and timetable. It is a separate top-level type from the inner class of the same name in
 * FerryRestCountInfo, although the field names match.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

public class LastCheckInfo implements Serializable {
    /**
     * The field name lastheckTime is used as it stands by its getter and setter, so renaming it
     * changes the accessor names too.
     */
    private String lastheckTime;
    private LineInfo lineInfo;

    public String getLastheckTime() {
        return lastheckTime;
    }

    public LineInfo getLineInfo() {
        return lineInfo;
    }

    public void setLastheckTime(String lastheckTime) {
        this.lastheckTime = lastheckTime;
    }

    public void setLineInfo(LineInfo lineInfo) {
        this.lineInfo = lineInfo;
    }

    /**
     * This is a non-static inner class, so an instance must be created through a LastCheckInfo,
     * for example via outer.new LineInfo(). It does not implement Serializable.
     */
    public class LineInfo {

        /**
         * These fields are public and also have getters and setters, so a value written directly
         * is the same one the getter returns.
         */
        public String endStationName;
        public String lineId;
        public String lineName;
        public String price;
        public String startStationName;
        public String timeTable;

        public String getEndStationName() {
            return endStationName;
        }

        public String getLineId() {
            return lineId;
        }

        public String getLineName() {
            return lineName;
        }

        public String getPrice() {
            return price;
        }

        public String getStartStationName() {
            return startStationName;
        }

        public String getTimeTable() {
            return timeTable;
        }

        public void setEndStationName(String endStationName) {
            this.endStationName = endStationName;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStartStationName(String startStationName) {
            this.startStationName = startStationName;
        }

        public void setTimeTable(String timeTable) {
            this.timeTable = timeTable;
        }
    }
}
