/*
 * Runs the version check and update flow against a MockWebServer with the app started through
 * AppTestBase. startWithServer starts the server, starts the app, points NetworkManager at the
 * server and grants the CHECK_VERSION group, so each test begins with the app running and its
 * requests going to the mock. checkVersion queues a version reply, triggers
 * DataModule.checkVersion and checks the request path. shownWindow and text then read the popup
 * that the reply raises. The tests cover a manual and a start-up check on an equal version, the
 * optional and forced update prompts, download and install, a failed check, a null restart intent,
 * and install without permission.
 */
package net.evnotro.xmzj;

import android.content.Intent;
import android.os.Process;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.evnotro.xmzj.consts.FileConst;
import net.evnotro.xmzj.consts.PermissionGroup;
import net.evnotro.xmzj.http.NetworkManager;
import net.evnotro.xmzj.services.UpdateService;
import net.evnotro.xmzj.utils.InstallUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {
    private final MockWebServer server = new MockWebServer();
    private ShadowApplication app;

    @Before
    public void startWithServer() throws Exception {
        server.start();
        startApp();
        NetworkManager.getInstance().setDefaultUrl(server.url("/").toString());
        app = shadowOf(activity.getApplication());
        // Granted up front because no test answers a permission prompt.
        app.grantPermissions(PermissionGroup.CHECK_VERSION);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Only versionNum and force vary. appFileId "f1" comes back later as the service's "url" extra
     * and in the download path. takeRequest blocks until the request arrives, so the path check
     * also shows the request was sent.
     */
    private void checkVersion(String fromType, String versionNum, boolean force) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"versionNum\":\"" + versionNum
                + "\",\"versionName\":\"1.0.1\",\"appFileId\":\"f1\",\"deployNote\":\"修复问题\",\"force\":" + force + "}}"));
        dataModule.checkVersion(fromType);
        assertEquals("/filereso-api/deployApp/getLastVersion?appName=%E5%B0%8F%E9%A9%AC%E4%B9%8B%E5%AE%B6&type=android",
                server.takeRequest().getPath());
    }

    private PopupWindow shownWindow() throws Exception {
        // The reply is handled off the main thread and the popup is posted to the main looper, so
        // await keeps idling the looper until a popup exists.
        await(() -> app.getLatestPopupWindow() != null);
        return app.getLatestPopupWindow();
    }

    private String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void sameVersionToastsOnManualCheckOnly() throws Exception {
        // A version of "1" counts as current here. An absent toast can't be awaited, so a fixed
        // 300 ms wait and an idle give the reply time to land before the negative check.
        checkVersion("initlization", "1", false);
        Thread.sleep(300);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        checkVersion("setting", "1", false);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsNoteAndConfirmStartsDownload() throws Exception {
        // Version "2" is newer and not forced: the popup shows the deployNote and the optional
        // cancel label, and confirm closes it and starts the download service.
        checkVersion("initlization", "2", false);
        PopupWindow window = shownWindow();
        assertEquals("修复问题", text(window, R.id.tv_info));
        assertEquals("以后再说", text(window, R.id.tv_cancel));
        window.getContentView().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(window.isShowing());
        assertEquals("f1", app.getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void forcedUpdateGoesHomeOnCancelAndDownloadsWithProgressThenInstalls() throws Exception {
        // With force true, cancel sends the user to the home screen but leaves the popup showing.
        // Dismissing the popup also goes home, and the popup then shows again, so the update can't
        // be skipped.
        checkVersion("initlization", "2", true);
        PopupWindow window = shownWindow();
        assertEquals("退出应用", text(window, R.id.tv_cancel));
        window.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(app.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(window.isShowing());
        // Dismissed, it goes home and comes back.
        window.dismiss();
        idle();
        assertFalse(window.isShowing());
        assertTrue(app.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        await(window::isShowing);

        window.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Robolectric only records started services, so the recorded intent is run by hand through
        // buildService.
        Intent service = app.getNextStartedService();
        // Only the length is checked later, so the content of the 100000 bytes doesn't matter.
        byte[] apk = new byte[100000];
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(apk)));
        // Set before the service starts, so the install opens the installer directly. Without it,
        // a broadcast is sent instead, as installWithoutPermissionAsksMainActivity shows.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        assertEquals("/authority-api/file/f1", server.takeRequest().getPath());
        await(() -> text(window, R.id.tv_progress).equals("安装应用"));
        File file = new File(FileConst.UPDATE_PATH, FileConst.UPDATE_APK);
        assertEquals(apk.length, Files.readAllBytes(file.toPath()).length);
        // Two seconds after the download, the installer opens on the apk.
        await(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedCheckShowsNetworkDialogThatExits() throws Exception {
        // A 500 answer raises the network dialog. Its right button both finishes the activity and
        // kills the process.
        server.enqueue(new MockResponse().setResponseCode(500));
        dataModule.checkVersion("initlization");
        PopupWindow window = shownWindow();
        assertEquals("网络异常，请确认网络畅通后重启应用", text(window, R.id.tv_info));
        window.getContentView().findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stickyRestartWithNullIntentStartsNothing() {
        // A null intent, as a sticky restart delivers, reaches the mock with no request.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void installWithoutPermissionAsksMainActivity() {
        // AppTestBase left install permission off, so only the INSTALL_ACTION broadcast goes out
        // and no installer activity starts.
        InstallUtils.installApk(activity);
        assertEquals(UpdateService.INSTALL_ACTION, shadowOf(activity).getBroadcastIntents().get(0).getAction());
        assertNull(app.getNextStartedActivity());
    }
}
