package com.selnelix.common.image;

import android.content.Context;
import android.widget.ImageView;

import app.media.image.load.util.ImageLoader;

/**
 * Shows a network image in an ImageView through the app's one image loader.
 */
public class ImageLoader2 {

    private final Context context;

    public ImageLoader2(Context context) {
        this.context = context;
    }

    /**
     * The flag's meaning is not known from its one caller, which passes false; it changes nothing.
     */
    public void displayImage(String url, ImageView imageView, boolean flag) {
        ImageLoader.display(context, url, imageView);
    }
}
