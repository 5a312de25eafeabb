// Stand-in for SoLoader: it loads React Native's native libraries, which do not exist here (the
// real init throws under Robolectric). Nothing is loaded.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
