/*
 * A React Native native module exposed to JavaScript as RNBridgeModule; only getName is shown.
 */
package net.evnotro.xmzj.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

public class RNBridgeModule extends BaseModule {

    public RNBridgeModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "RNBridgeModule";
    }
}
