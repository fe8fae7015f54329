// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The social tab's conversation page: it hosts the app's own page (opened by its class name, as TUIKit opens the app's pages). */
public class TUIConversationFragmentContainer extends Fragment {
    private static final String PAGE = "com.welratix.mingqu.tuichat.fragment.SocialMsgFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(view.getId()) == null) {
            Fragment page = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), PAGE);
            getChildFragmentManager().beginTransaction().replace(view.getId(), page).commitNowAllowingStateLoss();
        }
    }
}
