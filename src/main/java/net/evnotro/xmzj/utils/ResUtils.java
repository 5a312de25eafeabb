/*
 * Reads resources and package info through the MainApplication singleton, so callers need no
 * Context.
 */
package net.evnotro.xmzj.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import net.evnotro.xmzj.MainApplication;

public class ResUtils {

    public static String getString(int resId) {
        return MainApplication.getApplication().getString(resId);
    }

    /**
     * The installed package's version code; 0 where it cannot be read.
     */
    public static long getAppVersionCode() {
        MainApplication app = MainApplication.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // From Android P, getLongVersionCode also carries the major part; older systems only
            // have the int versionCode.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e("ResUtils", e);
            return 0;
        }
    }
}
