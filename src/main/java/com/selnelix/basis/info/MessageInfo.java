/*
 * Serializable bean for one message with a sender, title, content, creation time, an integer id
 * and an integer status code; all values pass through the accessors untouched.
 */
package com.selnelix.basis.info;

import java.io.Serializable;

public class MessageInfo implements Serializable {


    /**
     * Camel case, unlike msg_title and msg_content; each accessor follows its own field's
     * spelling, so getMsgFrom pairs with msgFrom.
     */
    private String msgFrom;
    private String msg_title;
    private String msg_content;
    private String create_time;
    private int id;
    /**
     * Int, so an unset message reads 0; this class gives the values no meaning, and callers do any
     * interpreting.
     */
    private int c_IFNOT_READ;

    public MessageInfo() {
    }

    public int getC_IFNOT_READ() {
        return c_IFNOT_READ;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setC_IFNOT_READ(int c_IFNOT_READ) {
        this.c_IFNOT_READ = c_IFNOT_READ;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }
}
