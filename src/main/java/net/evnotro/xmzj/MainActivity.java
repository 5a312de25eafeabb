/*
 * Hosts the React Native screen and carries out native work that the JavaScript side or EventBus
 * events ask for: runtime permissions, the version check, picking images, videos or files, opening
 * a file and installing a downloaded APK. Each permission request records its PermissionGroup in
 * varyPermissions, and permissionsComplete uses that group to decide what to do once everything is
 * granted. Picked media and files go back to JavaScript through DataModule's current callback. The
 * activity registers with EventBus and RNModuleManager in onCreate, and onDestroy unregisters it
 * from EventBus and releases the install receiver.
 */
package net.evnotro.xmzj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.dalrerix.task.RxLifeList;

import java.util.List;

import net.evnotro.xmzj.bridge.DataModule;
import net.evnotro.xmzj.bridge.RNModuleManager;
import net.evnotro.xmzj.consts.PermissionGroup;
import net.evnotro.xmzj.consts.PermissionsHelper;
import net.evnotro.xmzj.event.CheckVersionEvent;
import net.evnotro.xmzj.event.ChooseFileEvent;
import net.evnotro.xmzj.event.ChooseImageEvent;
import net.evnotro.xmzj.event.OpenFileEvent;
import net.evnotro.xmzj.services.UpdateService;
import net.evnotro.xmzj.update.VersionHelper;
import net.evnotro.xmzj.utils.AppManager;
import net.evnotro.xmzj.utils.CollectionsUtils;
import net.evnotro.xmzj.utils.FileUtils;
import net.evnotro.xmzj.utils.ImgHelper;
import net.evnotro.xmzj.utils.InstallUtils;
import net.evnotro.xmzj.utils.LogS;
import net.evnotro.xmzj.utils.StringUtils;
import net.evnotro.xmzj.utils.ToastUtils;
import net.evnotro.xmzj.utils.XmzjPathUtils;
import net.evnotro.xmzj.window.CommonInfoWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

import razerdp.basepopup.BasePopupWindow;

public class MainActivity extends ReactActivity implements EasyPermissions.PermissionCallbacks, VersionHelper.VersionCheckCallback, RNModuleManager.ModuleInitListener {
    private static final String TAG = "MainActivity";

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the component name that the JavaScript bundle registers, or nothing is
        // rendered.
        return "xmzj_app";
    }

    /**
     * Permissions the user was sent to system settings to enable; onResume re-checks them once
     * when the user returns.
     */
    private String[] permissionsFials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe handlers below receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
        RNModuleManager.getInstance().addInitListener(this);
        // If DataModule is not created yet, observerData returns without observing, and
        // initSuccess tries again later.
        observerData();
    }

    private void observerData(){
        DataModule dataModule = RNModuleManager.getInstance().getModule(DataModule.class);
        if (dataModule == null) {
            return;
        }
        // Bound to this activity's lifecycle; only "RN_ACTION_MUST_PERMISSION" is acted on and any
        // other action string is ignored.
        dataModule.rnActionData.observe(this, s -> {
            switch (s) {
                case "RN_ACTION_MUST_PERMISSION":
                    requestRuntimePermissions(PermissionGroup.MUST);
                    break;
            }
        });
    }

    @Override
    public void initSuccess() {
        // Posts to the UI thread so the observer is attached on the main thread, whatever thread
        // reports module init.
        runOnUiThread(this::observerData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Still missing after the trip to settings shows the prompt again; the field is then
        // cleared, so only one re-check happens per return.
        if (permissionsFials != null && !EasyPermissions.hasPermissions(this, permissionsFials)) {
            permissionsRefuse(permissionsFials);
        }
        permissionsFials = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * One request code serves every group; the group is told apart by varyPermissions, not by the
     * code.
     */
    private static final int requestRuntimePermissionsCode = 996;

    public void requestRuntimePermissions(String[] permissions) {
        // Stored before requesting so the permission callbacks know which group is pending. An
        // empty array, or one already fully granted, completes at once.
        varyPermissions = permissions;
        if (!CollectionsUtils.isEmpty(permissions) && !EasyPermissions.hasPermissions(this, permissions)){
            EasyPermissions.requestPermissions(this, permissionsDescription(permissions), requestRuntimePermissionsCode, permissions);
        } else {
            LogS.i("requestPermissions", "已获取到申请的所有权限");
            permissionsComplete(permissions);
        }
    }

    protected void permissionsComplete(String[] permissions){
        // Compared by reference, so callers must pass the PermissionGroup constant itself; a
        // copied array with the same contents matches no branch and nothing happens.
        if (varyPermissions == PermissionGroup.MUST) {
            registerUpdateReceiver();
        } else if (varyPermissions == PermissionGroup.CHECK_VERSION) {
            // The loading flag is true only when a CheckVersionEvent has arrived and asks for it.
            VersionHelper.newInstance(this).checkVersion(this, mCheckVersionEvent != null && mCheckVersionEvent.isLoading());
        } else if (varyPermissions == PermissionGroup.CHOOSE_IMG_OR_VIDEO) {
            ImgHelper.openGalleryAndVideo(this);
        } else if (varyPermissions == PermissionGroup.CHOOSE_IMG) {
            ImgHelper.openGallery(this);
        }
    }

    private CheckVersionEvent mCheckVersionEvent;
    @Subscribe
    public void onCheckVersionEvent(CheckVersionEvent event) {
        // Kept so that later version callbacks can tell whether the check was started with loading
        // shown.
        mCheckVersionEvent = event;
        requestRuntimePermissions(PermissionGroup.CHECK_VERSION);
    }

    protected String permissionsDescription(String[] permissions) {
        return "必要的权限:\t" + PermissionsHelper.getNoPermissionsStrings(this, permissions) + "缺少权限会导致无法使用";
    }

    private String[] varyPermissions;
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Completes only when at least as many permissions were granted as the group holds. For
        // example, with 2 of 3 granted nothing happens here, and the denial callback handles the
        // group.
        if (!CollectionsUtils.isEmpty(varyPermissions) && !CollectionsUtils.isEmpty(perms) && perms.size() >= CollectionsUtils.length(varyPermissions)) {
            permissionsComplete(varyPermissions);
            varyPermissions = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (!CollectionsUtils.isEmpty(perms)) {
            // Any denial shows the settings prompt for the whole pending group and then clears the
            // group.
            permissionsRefuse(varyPermissions);
            varyPermissions = null;
        }
    }

    CommonInfoWindow infoWindow;
    protected void permissionsRefuse(String[] permissions){
        // Dismisses an earlier prompt so that only one is on screen.
        if (infoWindow != null && infoWindow.isShowing()) {
            infoWindow.dismiss();
        }
        infoWindow = new CommonInfoWindow(this
                , CommonInfoWindow.createBuilder()
                .setTitle("系统提示")
                .setInfo("缺少" + PermissionsHelper.getNoPermissionsStrings(this, permissions) + "，是否去手动开启权限？")
                .setRightStr("去设置")
                .setLeftStr("暂不设置"));
        infoWindow.setCallback(pos -> {
            // Position 1 is the right button ("去设置"). From Gingerbread on, the app details
            // settings screen is opened with a package URI; older systems open the
            // InstalledAppDetails activity.
            if (pos == 1) {//设置跳转
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                // Saved just before leaving so onResume can check these permissions when the user
                // comes back.
                permissionsFials = permissions;
                startActivity(intent);
            }
        });
        infoWindow.showPopupWindow();
    }


    @Override
    public void onVersionPass() {
        // The "already latest" toast appears only for a check started with loading shown.
        if (mCheckVersionEvent != null && mCheckVersionEvent.isLoading()) {
            ToastUtils.toast("当前已是最新版本");
        }
    }

    @Override
    public void versionIsNew() {
        onVersionPass();
    }

    @Override
    public void onVersionRefuse() {
        // Refusing a required update sends the user to the home screen.
        AppManager.getAppManager().goSystemHome();
    }

    @Override
    public void onVersionFail() {
        showCheckVersionFailedWindow();
    }

    public void showCheckVersionFailedWindow() {
        // A local window, separate from the infoWindow field. Both the button and any dismissal
        // exit the app, so the dialog cannot be closed without quitting.
        CommonInfoWindow infoWindow = new CommonInfoWindow(MainActivity.this
                , CommonInfoWindow.createBuilder()
                .setInfo("网络异常，请确认网络畅通后重启应用")
                .setSingleBtn(true)
                .setRightStr("退出")
        );
        infoWindow.setCallback(pos -> AppManager.getAppManager().appExit());
        infoWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppManager.getAppManager().appExit();
            }
        });
        infoWindow.showPopupWindow();
    }


    private ChooseImageEvent mChooseImageEvent;
    @Subscribe
    public void chooseImage(ChooseImageEvent event) {
        // Saved for onActivityResult, which passes it to ImgHelper. A type of "video" asks for the
        // image-or-video group; any other type asks for images only.
        mChooseImageEvent = event;
        if (StringUtils.equals(event.getType(), "video")) {
            requestRuntimePermissions(PermissionGroup.CHOOSE_IMG_OR_VIDEO);
        } else {
            requestRuntimePermissions(PermissionGroup.CHOOSE_IMG);
        }
    }

    private static final int CHOOSE_FILE_CODE = 979;
    @Subscribe
    public void chooseFile(ChooseFileEvent event) {
        // Allows any MIME type and only openable content; the result comes back under
        // CHOOSE_FILE_CODE.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");//无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, CHOOSE_FILE_CODE);
    }

    @Subscribe
    public void openFileEvent(OpenFileEvent event) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUri()));
        // Lets the app that handles the view intent read a content URI that this app has access
        // to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private RxLifeList mRxLifeList = new RxLifeList();
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterUpdateReceiver();
        // Releases whatever RxLifeList holds before the activity goes away.
        mRxLifeList.doUnbind();
        super.onDestroy();

    }

    /**
     * Receives UpdateService.INSTALL_ACTION. Without the install permission it opens settings
     * under INSTALL_PERMISS_CODE, and onActivityResult resumes from there.
     */
    private BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!InstallUtils.haveInstallPermission(MainActivity.this)){
                InstallUtils.jumpInstallPermission(MainActivity.this, INSTALL_PERMISS_CODE);
            } else {
                InstallUtils.installApk(MainActivity.this);
            }
        }
    };

    private void registerUpdateReceiver() {
        try {
            registerReceiver(mInstallReceiver, new IntentFilter(UpdateService.INSTALL_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            // The receiver is only registered once the MUST group completes, so it may not be
            // registered here; unregistering it then throws, and the catch absorbs that.
            unregisterReceiver(mInstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int INSTALL_PERMISS_CODE = 989;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image or video picked from the gallery
            case ImgHelper.REQUEST_GALLERY:
                // For a video, the MIME subtype is worked out from the extension: "clip.mp4" gives
                // "mp4", then "video/mp4", then "mp4". An unknown extension gives "". JavaScript
                // gets four arguments for a video and two for an image.
                ImgHelper.receiveImageOrVideo(mChooseImageEvent, requestCode, resultCode, data, this, (file, fileName, isVideo) -> {
                    // If the module or its callback is missing, the result is dropped without
                    // telling JavaScript.
                    DataModule dataModule = RNModuleManager.getInstance().getModule(DataModule.class);
                    if (dataModule == null) {
                        return;
                    }
                    Callback callback = dataModule.getCallback();
                    if (callback == null) {
                        return;
                    }
                    if (isVideo) {
                        String exten = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                        String type = "";
                        if (!TextUtils.isEmpty(exten)) {
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(exten.toLowerCase());
                            if (mimeType != null) {
                                type = mimeType.replace("video/", "");
                            }
                        }
                        callback.invoke(Uri.fromFile(file).toString(), fileName, "video", type);
                    } else {
                        callback.invoke(Uri.fromFile(file).toString(), fileName);
                    }
                });
                break;
            case CHOOSE_FILE_CODE:
                //选择文件
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();//得到uri，后面就是将uri转化成file的过程。
                    if (uri == null) {
                        return;
                    }
                    LogS.i(TAG, "uri:" + uri.toString());
                    String fileName = null;
                    try {
                        // If the path cannot be resolved, fileName stays null and the URI is still
                        // returned with a null name.
                        String uriPath = XmzjPathUtils.getPath(MainApplication.getApplication(), uri);
                        fileName = FileUtils.getFileName(uriPath);
                        LogS.i(TAG, "fileName:" + fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogS.e(TAG, e);
                    }
                    if (StringUtils.endWith(fileName, ".png")) {
                        // Names ending ".png" are reported as ".jpg"; replace changes every
                        // ".png", so "a.png.png" becomes "a.jpg.jpg".
                        fileName = fileName.replace(".png", ".jpg");
                    }
                    DataModule dataModule = RNModuleManager.getInstance().getModule(DataModule.class);
                    if (dataModule == null) {
                        return;
                    }
                    Callback callback = dataModule.getCallback();
                    if (callback == null) {
                        return;
                    }
                    callback.invoke(uri.toString(), fileName);
                }
                break;
            case INSTALL_PERMISS_CODE:
                // On return from the install-permission screen, OK installs. Anything else offers
                // to reopen the screen, which can repeat until the user grants it or cancels.
                if (resultCode == RESULT_OK){
                    InstallUtils.installApk(this);
                } else {
                    CommonInfoWindow infoWindow = new CommonInfoWindow(this
                            , CommonInfoWindow.createBuilder()
                            .setInfo("请打开应用内安装权限，否则无法安装。\n是否去打开？")
                            .setRightStr("去设置")
                            .setLeftStr("取消"));
                    infoWindow.setCallback(pos -> {
                        if (pos == 1) {
                            InstallUtils.jumpInstallPermission(this, INSTALL_PERMISS_CODE);
                        }
                    });
                    infoWindow.showPopupWindow();
                }
                break;
            default:
                break;
        }
    }
}
