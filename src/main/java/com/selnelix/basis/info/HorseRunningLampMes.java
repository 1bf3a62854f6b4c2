/*
 * Three-level bean: the outer object carries a code, a message and a success flag around a
 * RespBean, which holds paging counters and a list of RecordsBean entries, one per record. Callers
 * read getResp(), then getRecords(), then each record's getters. Each of these levels must be
 * null-checked, because no reference field is initialised. Unlike the other beans in this package,
 * neither this class nor its nested classes implement Serializable.
 */
package com.selnelix.basis.info;

import java.util.List;

/**
 * 跑马灯消息
 */
public class HorseRunningLampMes {

    /**
     * Starts null, and getResp returns it as is, so callers should reach the records only after
     * checking that a RespBean was set.
     */
    private RespBean resp;
    /**
     * Typed Object, so any value (number, string or null) can be stored; callers must check the
     * runtime type before casting.
     */
    private Object code;
    private Object message;
    /**
     * Defaults to false, so a freshly built instance reports no success until setSuccess(true) is
     * called.
     */
    private boolean success;

    public RespBean getResp() {
        return resp;
    }

    public void setResp(RespBean resp) {
        this.resp = resp;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so it can be created without an outer HorseRunningLampMes instance and
     * attached later with setResp.
     */
    public static class RespBean {

        /**
         * total, size, current and pages are stored independently; nothing here keeps them
         * consistent with one another or with the length of records.
         */
        private int total;
        private int size;
        private int current;
        private boolean searchCount;
        private int pages;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            // Stores the caller's list reference itself, not a copy, so later changes to that list
            // show through getRecords.
            this.records = records;
        }

        public static class RecordsBean {

            private String id;
            private String announcementDescribe;
            private String publisher;
            private String publishTime;
            private String state;
            /**
             * istop and state are Strings rather than booleans or ints, so comparisons against
             * them need equals, not ==.
             */
            private String istop;
            /**
             * regionId, pageViews and createUserId are ints, so an unset value reads 0 rather than
             * null.
             */
            private int regionId;
            private String createTime;
            private int pageViews;
            /**
             * Typed Object like the outer code and message, so it holds whatever value was set,
             * and is null by default.
             */
            private Object queryTop;
            private String createUserName;
            private int createUserId;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAnnouncementDescribe() {
                return announcementDescribe;
            }

            public void setAnnouncementDescribe(String announcementDescribe) {
                this.announcementDescribe = announcementDescribe;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getIstop() {
                return istop;
            }

            public void setIstop(String istop) {
                this.istop = istop;
            }

            public int getRegionId() {
                return regionId;
            }

            public void setRegionId(int regionId) {
                this.regionId = regionId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getPageViews() {
                return pageViews;
            }

            public void setPageViews(int pageViews) {
                this.pageViews = pageViews;
            }

            public Object getQueryTop() {
                return queryTop;
            }

            public void setQueryTop(Object queryTop) {
                this.queryTop = queryTop;
            }

            public String getCreateUserName() {
                return createUserName;
            }

            public void setCreateUserName(String createUserName) {
                this.createUserName = createUserName;
            }

            public int getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(int createUserId) {
                this.createUserId = createUserId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
