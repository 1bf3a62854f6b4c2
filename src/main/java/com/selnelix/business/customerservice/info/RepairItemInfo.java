package com.selnelix.business.customerservice.info;

import java.io.Serializable;

/**
 * One repair item type offered for a repair request: its code, name and description.
 */
public class RepairItemInfo implements Serializable {

    private String code;
    private String name;
    private String descrip;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }
}
