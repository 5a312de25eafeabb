package net.evnotro.xmzj;

import android.os.Looper;

import androidx.core.content.FileProvider;

import net.evnotro.xmzj.bridge.DataModule;
import net.evnotro.xmzj.bridge.RNModuleManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the app does and waits until the React Native host has made the modules.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected DataModule dataModule;

    protected void startApp() throws Exception {
        // FileProvider caches its roots statically, while Robolectric gives each test new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        CountDownLatch ready = new CountDownLatch(1);
        RNModuleManager.ModuleInitListener listener = ready::countDown;
        RNModuleManager.getInstance().addInitListener(listener);
        // The shadow keeps this across tests; the app starts without install permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        RNModuleManager.getInstance().removeInitListener(listener);
        idle();
        dataModule = RNModuleManager.getInstance().getModule(DataModule.class);
    }

    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as background work posts to it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
