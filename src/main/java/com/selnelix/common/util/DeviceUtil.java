/*
 * Static device queries: whether any network reports a connected state, a storage base path that
 * prefers external storage when it is mounted, and the screen width in pixels.
 */
package com.selnelix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * @ClassName DeviceUtil
 * @Description 设备相关工具类
 */
public class DeviceUtil {


    /**
     * 检测网络是否可用
     *
     * @param context ctx
     * @return 是否联网状态
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or a null network list gives false.
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    // Returns as soon as any network is CONNECTED, so one connected interface is
                    // enough.
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取外部存储路径
     *
     * @return 格式化路径
     */
    public static String getStoragePath() {
        // Both branches end with a slash so callers can append file names directly; without
        // mounted external storage, the data directory plus "/data/" is used.
        return isSdCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" : Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }

    /**
     * 获取屏幕最大宽度
     *
     * @return 最大宽
     */
    public static int getScreenWidth(Context context) {
        // A null context gives a fixed 360 instead of a measured width.
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : 360;
    }

    /**
     * sd卡是否已经挂载
     *
     * @return 是true
     */
    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
