// Stand-in for the MVP framework's preference helper (com.app.lib.utils), written from this app's callers:
// one SharedPreferences store; Boolean/Integer/Long/Float/String kept natively, any other object kept as
// fastjson text beside its class name (key + "#class") and read back as that class.
package com.app.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

public class SpUtils {
    private static final String CLASS = "#class";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit().remove(key).remove(key + CLASS);
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof String) editor.putString(key, (String) value);
        else if (value != null) editor.putString(key, JSON.toJSONString(value)).putString(key + CLASS, value.getClass().getName());
        editor.apply();
    }

    public static void putObject(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    /** The value stored under key, as put stored it (objects parsed back to their class), or null. */
    public static Object getObject(Context context, String key) {
        SharedPreferences sp = sp(context);
        String type = sp.getString(key + CLASS, null);
        if (type == null) return sp.getAll().get(key);
        try {
            return JSON.parseObject(sp.getString(key, null), Class.forName(type));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Context context, String key) {
        return getObject(context, key);
    }

    public static Object readObject(Context context, String key) {
        return getObject(context, key);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }
}
