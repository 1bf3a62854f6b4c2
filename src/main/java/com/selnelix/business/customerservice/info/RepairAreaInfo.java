package com.selnelix.business.customerservice.info;

import java.io.Serializable;

/**
 * One repair area offered for a repair request: its id and its name.
 */
public class RepairAreaInfo implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
