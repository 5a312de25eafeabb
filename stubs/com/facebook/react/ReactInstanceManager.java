// Stand-in for React Native's ReactInstanceManager: creates the ReactApplicationContext on a
// background thread and has every package create its native modules, once, as React Native does
// when it loads the app. No JS engine runs here.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private boolean mHasStartedCreatingInitialContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public synchronized void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        new Thread(() -> {
            ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                reactPackage.createNativeModules(reactContext);
            }
        }, "create_react_context").start();
    }
}
