/*
 * Tracks the app's activities as an ActivityLifecycleCallbacks singleton; it sees nothing until it
 * is registered with the Application. An activity is in the list from onActivityCreated until
 * onActivityDestroyed, and the other callbacks do nothing. appExit uses the list to finish every
 * activity before ending the process, and goSystemHome sends the user to the launcher.
 */
package net.evnotro.xmzj.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import net.evnotro.xmzj.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities through the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Kept in creation order; it is not synchronized, so it relies on the lifecycle callbacks
     * arriving on the main thread.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private static class Holder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getAppManager() {
        return Holder.INSTANCE;
    }

    private AppManager() {
    }

    /**
     * Leaves the app for the home screen; the app keeps running.
     */
    public void goSystemHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getApplication().startActivity(intent);
    }

    /**
     * Finishes every activity, then ends the process.
     */
    public void appExit() {
        // Iterates over a copy, so the list can change while the loop runs without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
        // Ends the process at once, so finished activities may never reach onDestroy.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
