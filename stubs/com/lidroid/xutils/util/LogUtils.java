// Stand-in for the xUtils 2 logger: writes to android.util.Log under the tag "xUtils".
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
