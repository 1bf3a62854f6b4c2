/*
 * Holds an image reference, a title, an external URI string and content text for a single focus
 * entry.
 */
package com.selnelix.business.bustrip.entity;

import java.io.Serializable;

/**
 * 焦点图信息
 */
public class FocusInfo implements Serializable {

    private String focusImg;
    private String focusTitle;
    /**
     * The URI is kept as a raw String and is not parsed or validated here.
     */
    private String focusExternalUri;
    private String focusContent;

    public String getFocusContent() {
        return focusContent;
    }

    public String getFocusExternalUri() {
        return focusExternalUri;
    }

    public String getFocusImg() {
        return focusImg;
    }

    public String getFocusTitle() {
        return focusTitle;
    }

    public void setFocusContent(String focusContent) {
        this.focusContent = focusContent;
    }

    public void setFocusExternalUri(String focusExternalUri) {
        this.focusExternalUri = focusExternalUri;
    }

    public void setFocusImg(String focusImg) {
        this.focusImg = focusImg;
    }

    public void setFocusTitle(String focusTitle) {
        this.focusTitle = focusTitle;
    }
}
