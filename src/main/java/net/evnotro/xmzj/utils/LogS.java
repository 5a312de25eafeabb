/*
 * Wraps android.util.Log behind one static switch. init copies the application's debug flag into
 * the switch, and until init runs the switch stays true, so messages logged earlier still go out.
 */
package net.evnotro.xmzj.utils;

import android.util.Log;

import net.evnotro.xmzj.MainApplication;

/**
 * The app's logging; silent unless the application is in debug mode.
 */
public class LogS {
    private static boolean sEnabled = true;

    public static void init() {
        sEnabled = MainApplication.getApplication().isDebug();
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        if (sEnabled) {
            // The message is empty; the throwable's stack trace carries the content.
            Log.e(tag, "", tr);
        }
    }
}
