/*
 * Writes error-level messages under a tag to the Android log.
 */
package com.quavitec.common.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
