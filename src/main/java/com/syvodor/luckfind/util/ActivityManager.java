/*
 * A process-wide singleton list of activities that pushActivity and popActivity keep current.
 * popAllActivityExceptOne walks a copy of the list, so removing entries while finishing cannot
 * disturb the loop; the later onDestroy pops then find nothing left to remove.
 */
package com.syvodor.luckfind.util;

import android.app.Activity;

import com.syvodor.luckfind.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity pushes in onCreate and pops in onDestroy) so that
 * logout can close them all.
 */
public class ActivityManager {

    private static ActivityManager instance;

    /**
     * Holds strong references, so an activity stays reachable until it is popped.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activities.remove(activity);
    }

    /**
     * Finishes every open activity except the login screen, which the caller has just started.
     */
    public void popAllActivityExceptOne() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
