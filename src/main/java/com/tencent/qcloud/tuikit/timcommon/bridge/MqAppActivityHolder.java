/*
 * Keeps a weak reference to one FragmentActivity so other code can reach the current screen
 * without keeping it alive. bind replaces the reference, and currentActivity hands it out only
 * while it is not collected, finishing or destroyed.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class MqAppActivityHolder {
    private static WeakReference<FragmentActivity> activityRef;

    private MqAppActivityHolder() {}

    public static void bind(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Clears only when the given activity is the one bound, so a late unbind from an older screen
     * cannot drop a newer binding.
     */
    public static void unbind(FragmentActivity activity) {
        FragmentActivity current = activityRef != null ? activityRef.get() : null;
        if (current == activity) {
            activityRef = null;
        }
    }

    public static FragmentActivity currentActivity() {
        if (activityRef == null) {
            return null;
        }
        FragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }
}
