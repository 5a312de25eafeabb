/*
 * Installs the downloaded update apk. installApk checks with haveInstallPermission whether this
 * app may install packages. If it may, it starts the installer with the intent from
 * getInstallIntent; if not, it broadcasts UpdateService.INSTALL_ACTION instead.
 * jumpInstallPermission opens this package's unknown-sources settings page, and the user's answer
 * returns to the activity under the given request code.
 */
package net.evnotro.xmzj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import net.evnotro.xmzj.consts.FileConst;
import net.evnotro.xmzj.services.UpdateService;

import java.io.File;

public class InstallUtils {

    /**
     * Opens the downloaded update apk in the package installer.
     */
    public static Intent getInstallIntent(Context context) {
        // The apk is shared as a content uri from FileConst.fileProvider, not as a file path, so
        // the installer app can open it.
        Uri uri = FileProvider.getUriForFile(context, FileConst.fileProvider,
                new File(FileConst.UPDATE_PATH, FileConst.UPDATE_APK));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the provider uri, which it could not otherwise
        // read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Without install permission, MainActivity's install receiver sends the user to grant it.
     */
    public static void installApk(Context context) {
        if (haveInstallPermission(context)) {
            context.startActivity(getInstallIntent(context));
        } else {
            context.sendBroadcast(new Intent(UpdateService.INSTALL_ACTION));
        }
    }

    public static boolean haveInstallPermission(Context context) {
        // Below Android O there is no per-app install permission, so older devices always count as
        // permitted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * The unknown-sources settings page of this package; the answer comes back under code.
     */
    public static void jumpInstallPermission(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, code);
    }
}
