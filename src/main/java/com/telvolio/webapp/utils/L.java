/*
 * Logs debug and error lines to Logcat under one shared tag.
 */
package com.telvolio.webapp.utils;

import android.util.Log;

public class L {
    private static final String TAG = "webapp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
