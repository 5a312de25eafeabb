/*
 * Asks the server whether a newer app version exists and, if one does, shows an UpdateInfoWindow
 * that can later start UpdateService. checkVersion stores the callback and sends the request. It
 * reports versionIsNew when there is no data, when the local version code is at least the server
 * number, or when no file id is given. It reports onVersionFail when the request fails, and
 * otherwise keeps the UpdateInfo and shows the window. The window later calls startDownloadService
 * and the stored callback, so a successful check must come before any download.
 */
package net.evnotro.xmzj.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.evnotro.xmzj.bean.UpdateInfo;
import net.evnotro.xmzj.consts.BundleKey;
import net.evnotro.xmzj.http.ApiDisposableObserver;
import net.evnotro.xmzj.http.BaseResponse;
import net.evnotro.xmzj.http.DataSource;
import net.evnotro.xmzj.http.NetworkManager;
import net.evnotro.xmzj.http.RequestCommonParams;
import net.evnotro.xmzj.services.UpdateService;
import net.evnotro.xmzj.utils.NumberUtils;
import net.evnotro.xmzj.utils.ResUtils;
import net.evnotro.xmzj.utils.StringUtils;

public class VersionHelper {

    public static final String TAG = "VersionHelper";

    private UpdateInfo mUpdateInfo;
    private Context mContext;
    private VersionCheckCallback mVersionCheckCallback;
    private UpdateInfoWindow infoWindow;

    private VersionHelper(Context context) {
        mContext = context;
    }

    public static VersionHelper newInstance(Context context) {
        return new VersionHelper(context);
    }

    public void checkVersion(VersionCheckCallback versionCheckCallback) {
        checkVersion(versionCheckCallback, true);
    }

    public void checkVersion(VersionCheckCallback versionCheckCallback, boolean isShow) {
        setVersionCheckCallback(versionCheckCallback);
        // The request names the app and the android platform as common parameters.
        RequestCommonParams.Builder builder = RequestCommonParams.createParamBuilder();
        builder.addParams("appName", "小马之家")
                .addParams("type", "android");
        NetworkManager.execute(DataSource.createApi()
                        .queryUpdateInfo(builder.build()),
                new ApiDisposableObserver<UpdateInfo>() {
                    @Override
                    public void onResult(BaseResponse<UpdateInfo> response, UpdateInfo data) {
                        if (data != null) {
                            // For example, a local code of 12 against a server "12" is up to date,
                            // while "13" goes on to the prompt.
                            if (ResUtils.getAppVersionCode() >= NumberUtils.longOf(data.getVersionNum())) {
                                versionCheckCallback.versionIsNew();
                                return;
                            }
                            // Without a file id there is nothing to download, so the result counts
                            // as up to date.
                            if (StringUtils.isEmpty(data.getAppFileId())) {
                                versionCheckCallback.versionIsNew();
                                return;
                            }
                            // Kept for startDownloadService, which builds its extras from it.
                            mUpdateInfo = data;
                            // One window per helper, reused by later checks; its receiver was
                            // registered only once, in its constructor.
                            if (infoWindow == null) {
                                infoWindow = new UpdateInfoWindow(
                                        mContext, VersionHelper.this
                                );
                            }
                            infoWindow.setData(data);
                            infoWindow.showPopupWindow();
                        } else {
                            versionCheckCallback.versionIsNew();
                        }
                    }

                    @Override
                    public void onResultFailed(String code, String msg) {
                        super.onResultFailed(code, msg);
                        // Runs the base failure handling first, then reports the failed check.
                        versionCheckCallback.onVersionFail();
                    }
                });
    }

    public void setVersionCheckCallback(VersionCheckCallback versionCheckCallback) {
        mVersionCheckCallback = versionCheckCallback;
    }

    /**
     * The window fetches the callback through this getter on each click, so it returns the
     * callback from the latest check.
     */
    public VersionCheckCallback getVersionCheckCallback() {
        return mVersionCheckCallback;
    }

    public void startDownloadService() {
        Intent intent = new Intent(mContext, UpdateService.class);
        Bundle extras = new Bundle();
        // The file id is the URL that the service hands to its downloader; a null mUpdateInfo here
        // throws.
        extras.putString(BundleKey.URL, mUpdateInfo.getAppFileId());
        extras.putString(BundleKey.VERSION, mUpdateInfo.getVersionName());
        extras.putInt(BundleKey.COMMAND, UpdateService.COMMAND_DOWNLOAD);
        intent.putExtras(extras);
        // Each call reaches onStartCommand again, and that starts a fresh download.
        mContext.startService(intent);
    }

    /**
     * Outcomes of a check: versionIsNew when there is nothing to install, onVersionFail when the
     * request fails, onVersionPass when the user continues or skips, onVersionRefuse when the user
     * cancels a forced update.
     */
    public interface VersionCheckCallback {

        void versionIsNew();

        void onVersionPass();

        void onVersionFail();

        void onVersionRefuse();

    }

}
