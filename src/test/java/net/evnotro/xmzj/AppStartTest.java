/*
 * Starts the app through AppTestBase and checks that the bridge modules are registered, including
 * DataModule under its JS name. It then checks that DataModule.requestMustPermission ends with the
 * activity requesting exactly PermissionGroup.MUST.
 */
package net.evnotro.xmzj;

import net.evnotro.xmzj.bridge.AudioRecorderManager;
import net.evnotro.xmzj.bridge.PickerViewModule;
import net.evnotro.xmzj.bridge.RNBridgeModule;
import net.evnotro.xmzj.bridge.RNModuleManager;
import net.evnotro.xmzj.consts.PermissionGroup;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void startRegistersModulesAndJsPermissionRequestReachesActivity() throws Exception {
        startApp();
        RNModuleManager manager = RNModuleManager.getInstance();
        assertEquals("DataModule", dataModule.getName());
        assertNotNull(manager.getModule(RNBridgeModule.class));
        assertNotNull(manager.getModule(PickerViewModule.class));
        assertNotNull(manager.getModule(AudioRecorderManager.class));

        dataModule.requestMustPermission();
        // The request reaches the activity through the main looper, so the looper is idled first.
        idle();
        // Both sides are wrapped in lists so the arrays compare element by element.
        assertEquals(Arrays.asList(PermissionGroup.MUST),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
