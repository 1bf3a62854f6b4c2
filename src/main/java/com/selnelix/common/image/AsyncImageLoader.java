package com.selnelix.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Loads a bitmap by URL through Universal-Image-Loader (set up by the Application). loadBitmap
 * returns a bitmap already in the memory cache at once; otherwise it returns null and, once the
 * bitmap has arrived, sets it on the ImageView given, or sends the Handler given a message with
 * what 0 and the bitmap under "bitmap" in its data, and calls the callback if there is one.
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String url);
    }

    private final Context context;
    private Handler handler;
    private ImageView imageView;

    public AsyncImageLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public AsyncImageLoader(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public Bitmap loadBitmap(final String url, final ImageCallback callback) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        ImageLoader loader = ImageLoader.getInstance();
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        if (!cached.isEmpty() && !cached.get(0).isRecycled()) {
            Bitmap bitmap = cached.get(0);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            return bitmap;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        loader.loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(0);
                    Bundle data = new Bundle();
                    data.putParcelable("bitmap", bitmap);
                    message.setData(data);
                    handler.sendMessage(message);
                }
                if (callback != null) {
                    callback.imageLoaded(bitmap, url);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        return null;
    }
}
