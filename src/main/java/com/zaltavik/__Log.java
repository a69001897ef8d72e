/*
 * Wraps android.util.Log under the tag AIADSDK. d, i and v write only while AIADSDK.sDebug is
 * true, whereas e and w always write, so warnings and errors still appear when debug is off.
 */
package com.zaltavik;

import android.util.Log;

public class __Log {
    private static final String TAG = "AIADSDK";

    private __Log() {
    }

    public static void d(String txt) {
        if (AIADSDK.sDebug) {
            Log.d(TAG, txt);
        }
    }

    public static void i(String txt) {
        if (AIADSDK.sDebug) {
            Log.i(TAG, txt);
        }
    }

    public static void e(String txt) {
        Log.e(TAG, txt);
    }

    public static void w(String txt) {
        Log.w(TAG, txt);
    }

    public static void v(String txt) {
        if (AIADSDK.sDebug) {
            Log.v(TAG, txt);
        }
    }
}
