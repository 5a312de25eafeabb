// Stand-in for React Native's Callback: the JS function that a native method answers.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
