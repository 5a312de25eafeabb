/*
 * A React Native native module exposed to JavaScript as AudioRecorderManager; only getName is
 * shown.
 */
package net.evnotro.xmzj.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

public class AudioRecorderManager extends BaseModule {

    public AudioRecorderManager(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AudioRecorderManager";
    }
}
