/*
 * Downloads an update APK in a started service, shows its progress in one system notification and
 * broadcasts it on UPDATE_ACTION, then prompts for installation. onStartCommand reads the URL and
 * version from the intent extras and calls downloadNewApk. downloadNewApk must build the
 * notification through initNotification before any download callback touches mNoticeBuilder or
 * mNotificationManager. Progress is throttled through lastProgress, so a notification update and a
 * broadcast go out only when the whole percent rises. Two seconds after success, startInstall
 * turns the notification into an install prompt and calls install, and then 100 is broadcast.
 */
package net.evnotro.xmzj.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dalrerix.task.RxExecutor;
import com.dalrerix.task.RxHelper;

import net.evnotro.xmzj.R;
import net.evnotro.xmzj.consts.BundleKey;
import net.evnotro.xmzj.consts.FileConst;
import net.evnotro.xmzj.http.DownLoadManager;
import net.evnotro.xmzj.http.download.ProgressCallBack;
import net.evnotro.xmzj.utils.InstallUtils;
import net.evnotro.xmzj.utils.LogS;
import net.evnotro.xmzj.utils.StringUtils;
import net.evnotro.xmzj.utils.ToastUtils;

import okhttp3.ResponseBody;

public class UpdateService extends Service {

    /**
     * COMMAND_INSTALL makes onStartCommand return without downloading; any other value starts a
     * download.
     */
    public static final int COMMAND_DOWNLOAD = 0;
    public static final int COMMAND_INSTALL = 1;
    /**
     * Broadcasts on this action carry a percent from 0 to 100 under BundleKey.DATA.
     */
    public static final String UPDATE_ACTION = "net.evnotro.xmzj.services.update_progress";
    public static final String INSTALL_ACTION = "net.evnotro.xmzj.services.update_install";

    public static final String TAG = "UpdateService";
    /**
     * One fixed id, so every notify call replaces the same notification instead of stacking new
     * ones.
     */
    private static final int NOTIFY_ID = 0x1D5;

    /**
     * Last percent that was published; reset to 0 at the start of each download so the throttle
     * starts fresh.
     */
    private int lastProgress;
    private String url;
    private String apkVersion;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNoticeBuilder;


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogS.d(TAG, "onStartCommand");
        // A sticky restart after the process was killed passes a null intent.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            // A missing COMMAND key reads as 0, which equals COMMAND_DOWNLOAD.
            int command = bundle.getInt(BundleKey.COMMAND);
            if (command == COMMAND_INSTALL) {
                return super.onStartCommand(intent, flags, startId);
            }
            // Each start overwrites url and apkVersion; a null or empty URL skips the download
            // entirely.
            url = bundle.getString(BundleKey.URL);
            apkVersion = bundle.getString(BundleKey.VERSION);
            if (!StringUtils.isEmpty(url)) {
                downloadNewApk(url);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void downloadNewApk(String url) {
        LogS.d(TAG, "downloadNewApk：" + url);
        // Must run first: progress and startInstall dereference the builder and manager it
        // creates.
        initNotification();
        lastProgress = 0;
        DownLoadManager.getInstance().load(url, new ProgressCallBack<ResponseBody>(
                FileConst.UPDATE_PATH, FileConst.UPDATE_APK) {

            @Override
            public void onSuccess(ResponseBody responseBody) {
                LogS.d(TAG, "下载完成");
                // Waits 2000 ms, then shows the install prompt and broadcasts 100.
                RxExecutor.getInstance().executeTask(new RxHelper.DelayTask(2000) {
                    @Override
                    public void timeOver() {
                        startInstall();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(UPDATE_ACTION);
                        // The window treats exactly 100 as finished and turns its progress text
                        // into an install button.
                        sendIntent.putExtra(BundleKey.DATA, 100);
                        sendBroadcast(sendIntent);
                    }
                });
            }

            @Override
            public void progress(long progress, long total) {
                // Float division keeps the fraction; for example, 3,500,000 of 7,000,000 bytes
                // gives 0.5 * 100 = 50.
                int currentProgress = (int) (100 * ((float) progress / total));
                try {
                    // Publishes only when the percent has risen by at least one: from 50, another
                    // 50 is dropped and 51 goes out.
                    if (currentProgress - lastProgress < 1) {
                        return;
                    }
                    LogS.d(TAG, "process" + currentProgress + "% &&progress:" + progress + " && total:"
                            + total);
                    lastProgress = currentProgress;
                    mNoticeBuilder.setProgress(100, currentProgress, false);
                    mNoticeBuilder.setContentText("下载进度:" + currentProgress + "%");
                    mNotification = mNoticeBuilder.build();
                    // Same id as initNotification, so the existing progress notification is
                    // updated in place.
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(UPDATE_ACTION);
                    sendIntent.putExtra(BundleKey.DATA, currentProgress);
                    sendBroadcast(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The notification is left showing its last percent; only a log line and a toast
                // report the interruption.
                LogS.d(TAG, "下载中断：" + throwable.getMessage());
                ToastUtils.toast("文件下载中断...");
            }
        });

    }

    /**
     * Reuses the download builder, so the same notification turns into a full bar whose tap opens
     * the install intent.
     */
    private void startInstall() {
        Intent install = InstallUtils.getInstallIntent(this);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install, 0);
        mNoticeBuilder.setContentTitle("下载完成")
                .setContentText("点击安装")
                .setProgress(100, 100, false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
        mNotification = mNoticeBuilder.build();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
        // Also starts installation at once, without waiting for the tap.
        install(this);
    }

    /**
     * Static, so the progress window can start installation without a service instance.
     */
    public static void install(Context context) {
        InstallUtils.installApk(context);
    }

    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Stays null below Android O; from O on, a high-importance channel is created before the
        // builder uses its id.
        String CHANNEL_ID = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = "星河科技";
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, "星河科技", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNoticeBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mNoticeBuilder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
               .setOnlyAlertOnce(true)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        mNotification = mNoticeBuilder.build();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

}
