/*
 * Serializable search record with a name, creation time, description, new-clue count, id, closed
 * flag, lost item, place and time, a randomRes value, state and user id. Only getNAME turns null
 * into an empty string; all other getters return the stored value unchanged.
 */
package com.selnelix.model;

import java.io.Serializable;

public class SearchBean implements Serializable {

    private String NAME;
    private long create_time;
    private String describing;
    /**
     * An int counter rather than a boolean, reading 0 when never set.
     */
    private int have_new_clues;
    private long id;
    /**
     * is_closed is a String, so checks must compare its text; nothing here maps it to a boolean.
     */
    private String is_closed;
    private String Lost_items;
    private String Lost_place;
    /**
     * Lost_time is kept as a String while create_time is a long, so the two cannot be compared
     * without parsing.
     */
    private String Lost_time;
    /**
     * Holds whatever int is set, and 0 otherwise; nothing in this class generates or changes it.
     */
    private int randomRes;
    private String state;
    private long user_id;

    public long getCreate_time() {
        return create_time;
    }

    public String getDescribing() {
        return describing;
    }

    public int getHave_new_clues() {
        return have_new_clues;
    }

    public long getId() {
        return id;
    }

    public String getIs_closed() {
        return is_closed;
    }

    public String getLost_items() {
        return Lost_items;
    }

    public String getLost_place() {
        return Lost_place;
    }

    public String getLost_time() {
        return Lost_time;
    }

    public String getNAME() {
        return NAME == null ? "" : NAME;
    }

    public int getRandomRes() {
        return randomRes;
    }

    public String getState() {
        return state;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescribing(String describing) {
        this.describing = describing;
    }

    public void setHave_new_clues(int have_new_clues) {
        this.have_new_clues = have_new_clues;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_closed(String is_closed) {
        this.is_closed = is_closed;
    }

    public void setLost_items(String lost_items) {
        Lost_items = lost_items;
    }

    public void setLost_place(String lost_place) {
        Lost_place = lost_place;
    }

    public void setLost_time(String lost_time) {
        Lost_time = lost_time;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setRandomRes(int randomRes) {
        this.randomRes = randomRes;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
