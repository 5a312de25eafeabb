/*
 * Drives MainActivity's permission flow. answer starts the app, has DataModule request the
 * must-have permissions and replies to request 996 as granted or denied. After a grant, the
 * install broadcast leads to the unknown-sources settings page, and refusing there brings a prompt
 * that asks again. After a denial, infoWindow opens the app's details settings and shows again on
 * resume.
 */
package net.evnotro.xmzj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import net.evnotro.xmzj.consts.PermissionGroup;
import net.evnotro.xmzj.services.UpdateService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends AppTestBase {

    private void answer(int result) throws Exception {
        startApp();
        dataModule.requestMustPermission();
        idle();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The shadow grant makes the activity's own permission checks agree with the result
            // passed below.
            shadowOf(activity.getApplication()).grantPermissions(PermissionGroup.MUST);
        }
        activity.onRequestPermissionsResult(996, PermissionGroup.MUST, new int[]{result, result});
        idle();
    }

    @Test
    public void grantRegistersInstallReceiver() throws Exception {
        answer(PackageManager.PERMISSION_GRANTED);
        // No prompt is shown after a grant.
        assertNull(activity.infoWindow);
        activity.sendBroadcast(new Intent(UpdateService.INSTALL_ACTION));
        idle();
        // Without install permission the receiver sends the user to grant it.
        ShadowActivity.IntentForResult grant = shadowOf(activity).getNextStartedActivityForResult();
        // startApp disables package installs in the shadow, so the receiver takes the grant path
        // instead of installing.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.intent.getAction());
        // Refused: a prompt whose right button asks again under the same code.
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_CANCELED, null);
        PopupWindow prompt = shadowOf(activity.getApplication()).getLatestPopupWindow();
        prompt.getContentView().findViewById(R.id.tv_right).performClick();
        // The repeated request uses the same code as the first one.
        assertEquals(grant.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void denialPromptsAndItsRightButtonOpensSettings() throws Exception {
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(activity.infoWindow.isShowing());
        activity.infoWindow.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The settings page opened is this app's own package page.
        assertEquals("package:net.evnotro.xmzj", next.getDataString());

        // Back without granting: the prompt comes again.
        activity.infoWindow = null;
        controller.pause().resume();
        idle();
        assertTrue(activity.infoWindow.isShowing());
    }
}
