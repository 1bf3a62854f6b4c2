/*
 * Turns a URL or local path into a Universal-Image-Loader display call: every static entry builds
 * a fresh MediaRequest, which keeps the address and an optional placeholder until into() hands
 * both to the loader's shared instance.
 */
package app.media.image.load.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载: shows network or local images in an ImageView through Universal-Image-Loader, which
 * the Application sets up. Also a fluent request: with(ctx).load(url).placeholder(res).into(iv).
 */
public class ImageLoader {

	/**
	 * showImage, loadImage and display all come here, so each is the same request with no
	 * placeholder.
	 */
	public static void load(Context context, String url, ImageView imageView) {
		with(context).load(url).into(imageView);
	}

	public static void showImage(Context context, String url, ImageView imageView) {
		load(context, url, imageView);
	}

	public static void loadImage(Context context, String url, ImageView imageView) {
		load(context, url, imageView);
	}

	public static void display(Context context, String url, ImageView imageView) {
		load(context, url, imageView);
	}

	/**
	 * Each call returns a new request, so a placeholder set for one image never carries to the
	 * next.
	 */
	public static <T> MediaRequest<T> with(Context context) {
		return new MediaRequest<T>();
	}

	public static <T> MediaRequest<T> withActivity(Context context) {
		return with(context);
	}

	public static <T> MediaRequest<T> withContext(Context context) {
		return with(context);
	}

	public static class MediaRequest<T> {

		private String url;
		private int placeholder;

		public MediaRequest<T> load(String url) {
			// A local file path is given the file scheme that the loader expects.
			this.url = url != null && url.startsWith("/") ? "file://" + url : url;
			return this;
		}

		public MediaRequest<T> placeholder(int resId) {
			this.placeholder = resId;
			return this;
		}

		public void into(ImageView imageView) {
			DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
			// A resource id of 0 means no placeholder was set; otherwise the same image shows
			// while loading, for a null or empty address and on failure.
			if (placeholder != 0) {
				options.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
			}
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options.build());
		}
	}
}
