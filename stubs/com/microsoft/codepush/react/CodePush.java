// Stand-in for CodePush, an update service for the JS bundle: no update is fetched here, so the
// bundled file is the one to load.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
