/*
 * Generic holder for one response: a success flag, a message, a total count, two lists of T (rows
 * and lease), a single T in data, and parking booking fields that include a ParkingOrder and its
 * order number. Every String getter turns null into an empty string, and both list getters turn
 * null into a fresh empty list, so callers can read them without null checks. getData and getOrder
 * return the stored reference as it is, which may be null. ResultBase wraps one instance of this
 * class in its result field.
 */
package com.selnelix.model;

import java.util.ArrayList;
import java.util.List;

public class DataBase<T> {

    private boolean success;
    private String msg;
    /**
     * Reads 0 when never set, and is stored apart from rows, so nothing here keeps it equal to
     * getRows().size().
     */
    private int total; //信息总数
    private List<T> rows;
    private List<T> lease;//租赁
    private String date;//过期时间

    private T data;

    private String AllowDays;//停车预约、补交预约
    private int allowsNumber;//停车预约时的本月可预约数
    private ParkingOrder order;//停车预约成功后订单数据
    /**
     * Reads 0 both when set to 0 and when never set, so 0 alone cannot tell the two apart.
     */
    private int returnCode;
    private String order_no;//停车预约成功后订单号

    private String shareurl;
    private String current_date;

    public String getAllowDays() {
        return AllowDays == null ? "" : AllowDays;
    }

    public int getAllowsNumber() {
        return allowsNumber;
    }

    public String getCurrent_date() {
        return current_date == null ? "" : current_date;
    }

    public T getData() {
        return data;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    /**
     * When lease is null, each call builds a new list and does not store it, so items added to
     * that list are lost; call setLease to attach a list.
     */
    public List<T> getLease() {
        return lease == null ? new ArrayList<T>() : lease;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public ParkingOrder getOrder() {
        return order;
    }

    public String getOrder_no() {
        return order_no == null ? "" : order_no;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Same rule as getLease: a fallback list is not stored, so items added to it are lost.
     */
    public List<T> getRows() {
        return rows == null ? new ArrayList<T>() : rows;
    }

    public String getShareurl() {
        return shareurl == null ? "" : shareurl;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAllowDays(String allowDays) {
        AllowDays = allowDays;
    }

    public void setAllowsNumber(int allowsNumber) {
        this.allowsNumber = allowsNumber;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLease(List<T> lease) {
        this.lease = lease;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrder(ParkingOrder order) {
        this.order = order;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
