/*
 * Wraps SharedPreferences behind two process-wide instances: one for a named file and one for the
 * default preferences. init must run before getInstance, which throws otherwise. init creates each
 * instance once, so a later init with another file name keeps the first file. get and put choose
 * the typed SharedPreferences call from the runtime class of the value, and every write goes
 * through commit, which blocks until the data is stored.
 */
package com.selnelix.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @ClassName PrefsHelper
 * @Description SharedPreferences工具类
 */
public class PrefsHelper {

    private static PrefsHelper defaultInstance;

    private static PrefsHelper namedInstance;

    /**
     * Any non-empty name returns the single named instance, whichever file name it was created
     * with.
     */
    public static PrefsHelper getInstance(String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            if (namedInstance == null) {
                throw new RuntimeException("class should init!");
            }
            return namedInstance;
        }
        if (defaultInstance == null) {
            throw new RuntimeException("class should init!");
        }
        return defaultInstance;
    }

    private SharedPreferences preferences = null;

    /**
     * An empty name selects the default preferences for the context.
     */
    private PrefsHelper(Context context, String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            preferences = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

    }

    /**
     * Synchronized so that concurrent calls cannot both create the same instance.
     */
    public static synchronized void init(Context context, String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            if (namedInstance == null)
                namedInstance = new PrefsHelper(context, fileName);
        } else {
            if (defaultInstance == null)
                defaultInstance = new PrefsHelper(context, fileName);
        }
    }

    public void clear(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        // A non-empty key removes only that entry; an empty key wipes the whole file.
        if (StringUtils.isNotEmpty(key)) {
            editor.remove(key);
        } else {
            editor.clear();
        }
        editor.commit();
    }

    public Object get(String key, Object defaultObject) {
        String type;
        // A null default is treated as a String request, so a missing key returns null.
        if (defaultObject == null) {
            type = "String";
        } else {
            // The type is matched by simple class name, so only boxed Integer, Boolean, Float,
            // Long and String are read; a Double default, for example, falls through to null.
            type = defaultObject.getClass().getSimpleName();
        }
// 如果数据类型为：Integer就获取上次存过的Integer类型的数据
        if ("Integer".equals(type)) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return preferences.getLong(key, (Long) defaultObject);
        } else if ("String".equals(type)) {
            return preferences.getString(key, (String) defaultObject);
        }
        return null;
    }

    public void put(String key, Object object) {
        // A null object throws NullPointerException here, and an unsupported type reaches commit
        // with no change made.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = preferences.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Delegates to get, with the same type rules.
     */
    public Object getValue(String key, Object defaultObject) {
        return get(key, defaultObject);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Routed through put, which selects putString from the String type.
     */
    public void putString(String key, String value) {
        put(key, value);
    }
}
