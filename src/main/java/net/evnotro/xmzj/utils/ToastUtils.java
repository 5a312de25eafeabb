/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package net.evnotro.xmzj.utils;

import android.widget.Toast;

import net.evnotro.xmzj.MainApplication;

public class ToastUtils {

    public static void toast(String msg) {
        Toast.makeText(MainApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
