// Stand-in for React Native's ReactApplication: React Native runs its JS on a native engine that
// cannot run here. This is the host's interface only.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
