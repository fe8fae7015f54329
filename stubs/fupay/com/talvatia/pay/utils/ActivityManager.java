// Stand-in for the FUPay SDK's tracker of its own open pages.
package com.talvatia.pay.utils;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishFUActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
