package lib.common.base.support.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.BitmapUtils;

/**
 * 本地图片加载: decodes local image files scaled to the requested size on a background thread and
 * keeps the results in a memory cache. The ImageView's tag marks which path it waits for, so a
 * recycled list row shows only the image it asked for last.
 */
public class LocalImageLoader {

    private static LocalImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalImageLoader() {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LocalImageLoader getInstance() {
        if (instance == null) {
            instance = new LocalImageLoader();
        }
        return instance;
    }

    /**
     * Shows the image at localPath in imageView, decoded toward width x height. A cached bitmap is
     * set at once; otherwise the view keeps its current drawable until decoding ends. A file that
     * cannot be decoded leaves the view as it is.
     */
    public void loadImage(final String localPath, final ImageView imageView, final int width, final int height) {
        if (localPath == null || imageView == null) {
            return;
        }
        final String key = localPath + "@" + width + "x" + height;
        imageView.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeSampledFile(localPath, width, height);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
