/*
 * Groups photos under a folder name and directory path, with a selected flag; all four fields are
 * set and read through plain accessors.
 */
package com.selnelix.business.customerservice.info;

import java.io.Serializable;
import java.util.List;

public class PhotoFolder implements Serializable {

    private String name;
    private String dirPath;
    private boolean isSelected;
    /**
     * The list is stored and returned by reference, not copied, and stays null until setPhotoList
     * is called.
     */
    private List<Photo> photoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

}
