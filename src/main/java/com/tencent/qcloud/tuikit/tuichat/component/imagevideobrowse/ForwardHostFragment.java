/*
 * Provides one UI-less fragment per activity, found by a fixed tag and added only when absent, so
 * repeated attach calls return the same instance.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideobrowse;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ForwardHostFragment extends Fragment {
    private static final String TAG = "ForwardHostFragment";

    public static ForwardHostFragment attach(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ForwardHostFragment fragment = (ForwardHostFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ForwardHostFragment();
            // Commits synchronously so that a second attach right after finds the fragment by tag;
            // allowing state loss lets it be added even after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
