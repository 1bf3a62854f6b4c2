package com.selnelix.basis.info;

/**
 * 图片信息: a guide or banner image and the page it links to.
 */
public class ImageInfo {

    private String imageUrl;
    private String webUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
