/*
 * Reads and writes single string, int and boolean values in the app's private SharedPreferences
 * files, with the file name and key given on every call. A null context turns every save into a
 * no-op and makes every read return the default passed in.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static void saveDataString(Context context, String FILE_NAME, String key, String data) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, data);
            // commit writes to disk synchronously on the calling thread before returning. Its
            // boolean result is not checked.
            editor.commit();
        }
    }

    public static void saveDataInt(Context context, String FILE_NAME, String key, int data) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, data);
            editor.commit();
        }
    }

    public static void saveDataBoolean(Context context, String FILE_NAME, String key, boolean data) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, data);
            editor.commit();
        }
    }

    @SuppressWarnings("static-access")
    public static String getDataString(Context context, String FILE_NAME, String key, String defValue) {
        if (context != null) {
            // MODE_PRIVATE is a static constant read through the instance, which the annotation
            // above silences; it limits the file to this app.
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            // Returns defValue when the key is missing. If the key holds another type, such as an
            // int, getString throws ClassCastException.
            defValue = sharedPreferences.getString(key, defValue);
        }
        return defValue;
    }

    @SuppressWarnings("static-access")
    public static int getDataInt(Context context, String FILE_NAME, String key, int defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            // As in getDataString, a key saved with a different type throws ClassCastException
            // instead of returning defValue.
            defValue = sharedPreferences.getInt(key, defValue);
        }
        return defValue;
    }

    @SuppressWarnings("static-access")
    public static boolean getDataBoolean(Context context, String FILE_NAME, String key, boolean defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
            // A missing key gives defValue, and a key stored as a string or int throws
            // ClassCastException.
            defValue = sharedPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }

}
