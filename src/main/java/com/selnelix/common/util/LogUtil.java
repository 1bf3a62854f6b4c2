/*
 * Writes messages to the Android log, at info or debug level, under a fixed tag or the caller's.
 */
package com.selnelix.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "YYT";

    public static void print(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
