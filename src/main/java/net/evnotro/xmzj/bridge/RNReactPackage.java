/*
 * Supplies React Native with this app's native modules and no custom views. Each
 * createNativeModules call refills one shared list with four modules. It passes that list to the
 * RNModuleManager singleton and returns it, and getModules later exposes the same list.
 */
package net.evnotro.xmzj.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class RNReactPackage implements ReactPackage {

    private List<NativeModule> modules = new ArrayList<>();
    private List<ViewManager> views = new ArrayList<>();

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        views.clear();
        return views;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Cleared first so a repeated call yields four modules, not duplicates.
        modules.clear();
        modules.add(new RNBridgeModule(reactContext));
        modules.add(new PickerViewModule(reactContext));
        modules.add(new DataModule(reactContext));
        modules.add(new AudioRecorderManager(reactContext));
        RNModuleManager.getInstance().initAdd(modules);
        return modules;
    }

    public List<NativeModule> getModules(){
        return modules;
    }
}
