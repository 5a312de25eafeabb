/*
 * Application class that builds the React Native host and sets up app-wide services before any
 * activity runs. The host loads the JavaScript bundle whose path CodePush gives. It adds
 * WeChatPackage and RNReactPackage to the autolinked packages. onCreate stores a static instance
 * for getApplication, then sets up the native loader, push, logging, networking, the executor and
 * activity tracking, in that order.
 */
package net.evnotro.xmzj;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.plugins.push.JPushModule;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.theweflex.react.WeChatPackage;
import com.dalrerix.task.RxExecutor;

import java.util.List;

import net.evnotro.xmzj.bridge.RNReactPackage;
import net.evnotro.xmzj.http.ApiService;
import net.evnotro.xmzj.http.NetworkManager;
import net.evnotro.xmzj.http.RequestCommonParams;
import net.evnotro.xmzj.utils.AppManager;
import net.evnotro.xmzj.utils.LogS;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    /**
     * Read and written only through the accessors below; it does not affect
     * getUseDeveloperSupport, which always returns false.
     */
    private boolean isDebug = true;
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    // With developer support off, the bundle is never fetched from a development
                    // server.
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    packages.add(new WeChatPackage());
                    packages.add(new RNReactPackage());
                    return packages;
                }

                @Override
                protected String getJSBundleFile() {
                    // CodePush supplies the bundle path, so a bundle it has updated is what gets
                    // loaded.
                    return CodePush.getJSBundleFile();
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getApplication returns this instance to everything that runs after
        // this point.
        sApplication = this;
        // Must run before React Native loads its native libraries.
        SoLoader.init(this, /* native exopackage */ false);
        JPushModule.registerActivityLifecycle(this);
        LogS.init();
        // The base URL first: setHeaders rebuilds the client on it. The system property
        // xmzj.api.url points the app at another server.
        NetworkManager.getInstance().setDefaultUrl(System.getProperty("xmzj.api.url", ApiService.NORMAL_URL));
        NetworkManager.getInstance().setHeaders(RequestCommonParams.createHeaders());
        RxExecutor.getInstance().init();
        // AppManager receives lifecycle callbacks for every activity of the app.
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    }

    private static MainApplication sApplication;

    public static MainApplication getApplication() {
        return sApplication;
    }

    // Intentionally does nothing; Flipper is not set up in this build.
    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {

    }
}
