/*
 * Keeps a process-wide registry of the bridge's native modules, so native code can look a module
 * up by its class. initAdd fills the registry and then notifies each registered listener that the
 * modules are ready. getModule returns null until initAdd has run.
 */
package net.evnotro.xmzj.bridge;

import com.facebook.react.bridge.NativeModule;

import java.util.ArrayList;
import java.util.List;

public class RNModuleManager {

    public interface ModuleInitListener{
        void initSuccess();
    }

    private List<BaseModule> mModuleList;

    private List<ModuleInitListener> initListeners;

    /**
     * Holder idiom: the singleton is created on the first getInstance call.
     */
    private static class Holder{
        private static final RNModuleManager ourInstance=new RNModuleManager();
    }

    public static RNModuleManager getInstance() {
        return Holder.ourInstance;
    }

    private RNModuleManager() {
        mModuleList = new ArrayList<>();
        initListeners=new ArrayList<>();
    }

    public void addInitListener(ModuleInitListener initListener){
        initListeners.add(initListener);
    }

    public void removeInitListener(ModuleInitListener initListener){
        if(initListeners.contains(initListener)){
            initListeners.remove(initListener);
        }
    }

    public void initAdd(List<NativeModule> nativeModules) {
        // A later initAdd call replaces every module added before, and each module must be a
        // BaseModule or the cast throws.
        mModuleList.clear();
        for (NativeModule nativeModule : nativeModules) {
            mModuleList.add((BaseModule) nativeModule);
        }
        // Iterates over a copy, so a listener may remove itself inside initSuccess without
        // breaking the loop.
        for (ModuleInitListener initListener : new ArrayList<>(initListeners)) {
            initListener.initSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseModule> T getModule(Class<T> cls) {
        for (BaseModule module : mModuleList) {
            // Compares exact classes, so asking for a superclass returns null even when a subclass
            // is registered.
            if (module.getClass() == cls) {
                return (T) module;
            }
        }
        return null;
    }




}
