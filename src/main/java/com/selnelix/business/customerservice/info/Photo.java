/*
 * Describes one image by its path, with an int id and a camera flag that default to 0 and false
 * until set.
 */
package com.selnelix.business.customerservice.info;

import java.io.Serializable;

public class Photo implements Serializable {

    private int id;
    private String path;
    private boolean isCamera;

    /**
     * The only constructor, so every Photo starts with a path, which setPath can later replace.
     */
    public Photo(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

}
