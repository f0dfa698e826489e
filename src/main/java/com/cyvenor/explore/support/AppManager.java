/*
 * Keeps a process-wide stack of registered activities so the app can finish one, finish all, or
 * exit. The single instance comes from AppManagerHolder, created when getInstance first loads that
 * class.
 */
package com.cyvenor.explore.support;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class AppManager {

    public static AppManager getInstance(){
        return AppManagerHolder.INSTANCE;
    }

    AppManager() {

    }

    /**
     * Static and created on the first addActivity; until then finishActivity and
     * finishAllActivities do nothing.
     */
    private static Stack<Activity> activityStack;

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activityStack != null) {
            if (activity != null) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        if (activityStack != null) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Activities already finishing are skipped so finish is not requested twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    public void exitApp() {
        try {
            finishAllActivities();
            // Kills this process after asking every registered activity to finish; code after this
            // call does not run.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
