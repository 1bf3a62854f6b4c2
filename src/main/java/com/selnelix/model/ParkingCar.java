/*
 * Serializable record of one car in the parking service: car number, type and type code, deleted
 * flag, id, name, order number, park code and user id. Four getters (car type code, name, order
 * number, park code) return an empty string in place of null, while car number, car type and
 * deleted return the raw value, which may be null. ParkingCard and ParkingOrder keep lists of
 * these cars.
 */
package com.selnelix.model;

import java.io.Serializable;

/**
 * 停车服务：车辆信息
 */

public class ParkingCar implements Serializable {

    private String car_number;
    private String car_type;
    private String car_type_code;
    private String deleted;
    private long id;
    private String name;
    private String order_no;
    private String park_code;
    /**
     * Stored as an int here, whereas ParkingOrder keeps user_id as a long and ParkingCard as a
     * String, so convert before comparing them.
     */
    private int user_id;

    public String getCar_number() {
        return car_number;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getCar_type_code() {
        return car_type_code == null ? "" : car_type_code;
    }

    public String getDeleted() {
        return deleted;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getOrder_no() {
        return order_no == null ? "" : order_no;
    }

    public String getPark_code() {
        return park_code == null ? "" : park_code;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setCar_type_code(String car_type_code) {
        this.car_type_code = car_type_code;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
