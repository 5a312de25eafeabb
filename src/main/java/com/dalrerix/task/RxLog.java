/*
 * Wraps android.util.Log, prefixing each tag with "RxTask>>>" and dropping all output when the
 * package-visible sIsDebug flag is false, which is on by default.
 */
package com.dalrerix.task;

import android.util.Log;

public class RxLog {
    static boolean sIsDebug = true;
    private static final String TAG = "RxTask>>>";
    public static void i(String tag, String msg) {
        if(sIsDebug){
            Log.i(TAG+tag, msg);
        }
    }
    public static void  e(String tag, String msg) {
        if(sIsDebug) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if(sIsDebug) {
            Log.e(TAG + tag, msg, tr);
        }
    }

    /**
     * The exception is logged with an empty message.
     */
    public static void e(String tag, Exception tr) {
        if(sIsDebug) {
            Log.e(TAG + tag, "", tr);
        }
    }

    public static void d(String tag, String msg) {
        if(sIsDebug) {
            Log.d(TAG + tag, msg);
        }
    }
}
