/*
 * Holds one page of ride-record results: a paging header in PageBean plus a list of OrderInfosBean
 * entries, each of which carries a nested LineInfoBean describing the line it refers to. The outer
 * object, its two nested types and their getters and setters only store values, with no checking
 * and no derived fields. Callers read the paging counters and the record list independently, so
 * the list length and the counters can disagree. PageBean and OrderInfosBean are static nested
 * classes, so each can be created without an outer instance.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;
import java.util.List;

public class FerryLineBusRecordInfo implements Serializable {

    /**
     * Paging header for the record list. It stays null until setPage is called.
     */
    private PageBean page;
    /**
     * Records on the current page, as stored by setOrderInfos. The list reference is kept as
     * given, so later changes the caller makes to that list show through getOrderInfos.
     */
    private List<OrderInfosBean> orderInfos;

    public List<OrderInfosBean> getOrderInfos() {
        return orderInfos;
    }

    public PageBean getPage() {
        return page;
    }

    public void setOrderInfos(List<OrderInfosBean> orderInfos) {
        this.orderInfos = orderInfos;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Paging counters are plain ints that default to 0 and are never cross-checked. For example,
     * totalCount 45 with pageSize 10 would normally come with totalPages 5, but this class stores
     * whatever totalPages is set, including 0.
     */
    public static class PageBean {

        private int pageNo;
        private int pageSize;
        private int totalCount;
        private int totalPages;

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }

    /**
     * One record entry. Every field except lineInfo is a String and is kept exactly as set, with
     * null when unset.
     */
    public static class OrderInfosBean {

        private String orderId;
        private String recordId;
        private String orderMode;
        private String recordTime;
        /**
         * Nested line details for this record. It is null until setLineInfo is called, so callers
         * should check it before reading station names or price.
         */
        private LineInfoBean lineInfo;
        private String recordInfo;

        public LineInfoBean getLineInfo() {
            return lineInfo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderMode() {
            return orderMode;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getRecordInfo() {
            return recordInfo;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setLineInfo(LineInfoBean lineInfo) {
            this.lineInfo = lineInfo;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderMode(String orderMode) {
            this.orderMode = orderMode;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setRecordInfo(String recordInfo) {
            this.recordInfo = recordInfo;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        /**
         * Static nested class, so it can be built without an OrderInfosBean instance.
         */
        public static class LineInfoBean {

            private String checkoutTime;
            private String endStationName;
            /**
             * Price is held as text, so it must be parsed before any arithmetic or comparison.
             */
            private String price;
            /**
             * lineId is an int here, unlike the String lineId in FerryLineEntity and
             * FerryLineListInfo, so matching records to those lines needs a conversion. An unset
             * value reads as 0.
             */
            private int lineId;
            private String lineName;
            private String startStationName;

            public String getCheckoutTime() {
                return checkoutTime;
            }

            public String getEndStationName() {
                return endStationName;
            }

            public int getLineId() {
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

            public void setCheckoutTime(String checkoutTime) {
                this.checkoutTime = checkoutTime;
            }

            public void setEndStationName(String endStationName) {
                this.endStationName = endStationName;
            }

            public void setLineId(int lineId) {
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
        }
    }
}
