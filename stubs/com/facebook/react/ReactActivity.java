// Stand-in for React Native's ReactActivity: on create it has the app's ReactInstanceManager load
// the app, which creates the native modules in the background. No React view is shown here.
package com.facebook.react;

import android.os.Bundle;

import androidx.core.app.ComponentActivity;

public abstract class ReactActivity extends ComponentActivity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .createReactContextInBackground();
    }
}
