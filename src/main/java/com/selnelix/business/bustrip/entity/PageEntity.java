/*
 * Carries a paged list's position through plain getters and setters: the page number and page size
 * of one request, plus the total item and page counts of the reply. Being Serializable, it can be
 * put in an Intent or Bundle.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 分页信息. All four counts are primitive ints, so a value never set reads as 0 rather than as
 * absent.
 */
public class PageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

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

    /**
     * Stored as given: nothing here derives it from totalCount and pageSize or checks that the
     * three agree.
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
