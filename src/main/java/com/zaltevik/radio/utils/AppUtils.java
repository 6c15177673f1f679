/*
 * Writes debug log lines only while the static shouldLog flag is true.
 */
package com.zaltevik.radio.utils;

import android.util.Log;

public class AppUtils {

    public static boolean shouldLog = false;

    public static void Log(String TAG, String msg) {
        if (shouldLog) {
            Log.d(TAG, msg);
        }
    }
}
