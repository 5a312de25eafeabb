package net.evnotro.xmzj;

import android.app.Activity;
import android.content.Intent;

import net.evnotro.xmzj.bridge.AudioRecorderManager;
import net.evnotro.xmzj.bridge.BaseModule;
import net.evnotro.xmzj.bridge.DataModule;
import net.evnotro.xmzj.bridge.PickerViewModule;
import net.evnotro.xmzj.bridge.RNBridgeModule;
import net.evnotro.xmzj.bridge.RNModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does: Robolectric creates the application from the manifest, then the
 * launcher activity is created, started and resumed. Prints the native modules once the React
 * Native host has created them. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        RNModuleManager.getInstance().addInitListener(ready::countDown);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).create().start().resume();
        if (!ready.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("native modules were not created");
        }
        for (Class<? extends BaseModule> module : new Class[]{RNBridgeModule.class, PickerViewModule.class,
                DataModule.class, AudioRecorderManager.class}) {
            System.out.println("native module: " + RNModuleManager.getInstance().getModule(module).getName());
        }
    }
}
