package net.evnotro.xmzj.bridge;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Base of the app's native modules; RNModuleManager keeps them under this type.
 */
public abstract class BaseModule implements NativeModule {
    protected ReactApplicationContext context;

    public BaseModule(ReactApplicationContext context) {
        this.context = context;
    }
}
