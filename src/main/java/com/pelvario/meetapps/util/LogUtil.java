/*
 * Thin wrappers over android.util.Log; the one-argument v logs under the shared tag "meetapps".
 */
package com.pelvario.meetapps.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "meetapps";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
