/*
 * Record with a mobile number, creation time, id, search_id, user id, email, name and cheadUrl,
 * all plain fields behind getters and setters; it is not Serializable. Only getCheadUrl turns null
 * into an empty string, so getEMAIL, getMOBILE and getNAME may return null.
 */
package com.selnelix.model;

public class SearchKeyBean {

    private String MOBILE;
    private long create_time;
    private long id;
    /**
     * search_id is a separate long from id; nothing here checks that it is set, so it reads 0 by
     * default.
     */
    private long search_id;
    private long user_id;
    private String EMAIL;
    private String NAME;
    private String cheadUrl;

    public String getCheadUrl() {
        return cheadUrl == null ? "" : cheadUrl;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public long getId() {
        return id;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public String getNAME() {
        return NAME;
    }

    public long getSearch_id() {
        return search_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCheadUrl(String cheadUrl) {
        this.cheadUrl = cheadUrl;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setSearch_id(long search_id) {
        this.search_id = search_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
