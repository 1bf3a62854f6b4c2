/*
 * Application class that keeps a static reference to itself and sets up libraries in onCreate in
 * this order: xUtils, then a shared HttpClient with Universal Image Loader, then the map SDK,
 * crash reporting, and a reflection tweak to ActivityThread. getInstance returns null until
 * onCreate has run.
 */
package com.selnelix.common;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.selnelix.basis.utils.HttpClientImageDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.xutils.x;

/**
 * APP的application类
 * 
 */
public class YYTApplication extends Application {
	private static YYTApplication instance = null ;

	/**
	 * Uses reflection to make the String constructor of PackageParser$Package accessible and to
	 * set the mHiddenApiWarningShown field of the current ActivityThread to true. Each step has
	 * its own try, so if the first throws, the second still runs; failures are only printed.
	 */
	private void disableHiddenApiWarning() {
		try {
			Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
					.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			// invoke(null) works because currentActivityThread is static; o is the instance whose
			// field is then set.
			Object o = currentActivityThread.invoke(null);
			Field declaredField = activityThread.getDeclaredField("mHiddenApiWarningShown");
			declaredField.setAccessible(true);
			declaredField.setBoolean(o, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static YYTApplication getInstance(){
		return instance;
	}

	/**
	 * 初始化图片加载
	 */
	private void initHttpAndImageLoader(Context context) {
		// Client settings: 10000 ms connect and socket timeouts, an 8192-byte socket buffer, no
		// stale-connection checking and no automatic redirects.
		BasicHttpParams mParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(mParams, false);
		HttpConnectionParams.setConnectionTimeout(mParams, 10000);
		HttpConnectionParams.setSoTimeout(mParams, 10000);
		HttpConnectionParams.setSocketBufferSize(mParams, 8192);
		HttpClientParams.setRedirecting(mParams, false);
		HttpProtocolParams.setUserAgent(mParams, "some_randome_user_agent");

		// HTTP is registered on port 80 and HTTPS on 443; ThreadSafeClientConnManager lets the
		// loader's three threads share one client.
		SchemeRegistry schemeRegisterOne = new SchemeRegistry();
		schemeRegisterOne.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegisterOne.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager mThreadPool = new ThreadSafeClientConnManager(mParams, schemeRegisterOne);

		File imageCache = StorageUtils.getCacheDirectory(this);
		ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(this);
		configuration.memoryCacheExtraOptions(480, 800);
		configuration.diskCacheExtraOptions(480, 800, null);
		configuration.threadPoolSize(3);
		configuration.threadPriority(3);
		configuration.tasksProcessingOrder(QueueProcessingType.FIFO);
		configuration.denyCacheImageMultipleSizesInMemory();
		// 2097152 bytes is 2 × 1024 × 1024, a 2 MB in-memory LRU cache.
		configuration.memoryCache(new LruMemoryCache(2097152));
		configuration.memoryCacheSize(2097152);
		configuration.memoryCacheSizePercentage(13);
		try {
			// Disk cache of 50 × 1024 × 1024 = 52428800 bytes and at most 100 files in the app
			// cache directory, named by hash code. If the LruDiskCache constructor throws
			// IOException, the error is printed and the builder is left without this cache object.
			configuration.diskCache(new LruDiskCache(imageCache, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100));
		} catch (IOException e) {
			e.printStackTrace();
		}
		configuration.diskCacheSize(50 * 1024 * 1024);
		configuration.diskCacheFileCount(100);
		// Image downloads go through a DefaultHttpClient built from mThreadPool and mParams above.
		configuration.imageDownloader(new HttpClientImageDownloader(this, new DefaultHttpClient(mThreadPool, mParams)));
		configuration.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
		configuration.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		configuration.writeDebugLogs();

		ImageLoaderConfiguration config = configuration.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// instance is set before the initialisations below, so getInstance already works in any
		// code they reach.
		instance = this;

		x.Ext.init(this);
		// 初始化网络请求
		initHttpAndImageLoader(this.getApplicationContext());
		// 初始化baidu地图
		SDKInitializer.initialize(this.getApplicationContext());
		PgyCrashManager.register();
		disableHiddenApiWarning();
	}
}
