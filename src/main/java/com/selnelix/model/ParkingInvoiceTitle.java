/*
 * Serializable invoice-title record holding duty_paragraph, id, isdefault, mail, title and
 * user_id; each getter returns the value exactly as stored, including null.
 */
package com.selnelix.model;

import java.io.Serializable;

public class ParkingInvoiceTitle implements Serializable{

    private String duty_paragraph;
    private long id;
    private int isdefault;//1 默认
    private String mail;
    private String title;
    /**
     * A String, as in ParkingInvoice and ParkingCard, but ParkingOrder holds user_id as a long.
     */
    private String user_id;

    public String getDuty_paragraph() {
        return duty_paragraph;
    }

    public long getId() {
        return id;
    }

    /**
     * Only 1 is documented as the default marker; a title whose isdefault was never set reads 0.
     */
    public int getIsdefault() {
        return isdefault;
    }

    public String getMail() {
        return mail;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setDuty_paragraph(String duty_paragraph) {
        this.duty_paragraph = duty_paragraph;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
