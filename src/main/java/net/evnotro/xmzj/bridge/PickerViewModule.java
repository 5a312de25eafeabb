/*
 * A React Native native module exposed to JavaScript as PickerViewModule; only getName is shown.
 */
package net.evnotro.xmzj.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

public class PickerViewModule extends BaseModule {

    public PickerViewModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "PickerViewModule";
    }
}
