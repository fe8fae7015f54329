package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function0;

/**
 * The message tab's conversation list: loads only while the page allows IM queries (the account it
 * was built for is still logged in), and reports the unread count of the conversations it shows
 * (muted ones left out) each time the list changes.
 */
public class SocialTypedConversationPresenter extends ConversationPresenter {

    public interface OnVisibleUnreadChangedListener {
        /** numVersion grows with every count, across presenters; atVersion marks a count that must be taken as it is. */
        void onVisibleUnreadChanged(int total, long numVersion, boolean atVersion);
    }

    private static final AtomicLong UNREAD_VERSION = new AtomicLong();

    private Function0<Boolean> imQueryAllowed;
    private OnVisibleUnreadChangedListener unreadListener;
    private boolean pageVisible;
    private int lastVisibleUnread = -1;

    public SocialTypedConversationPresenter(int showType) {
        super(new TrackingProvider());
        setShowType(showType);
    }

    public void setImQueryAllowed(Function0<Boolean> allowed) {
        imQueryAllowed = allowed;
    }

    public void setOnVisibleUnreadChangedListener(OnVisibleUnreadChangedListener listener) {
        unreadListener = listener;
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    private boolean queryAllowed() {
        return imQueryAllowed == null || Boolean.TRUE.equals(imQueryAllowed.invoke());
    }

    @Override
    public void loadConversation() {
        TrackingProvider tracking = (TrackingProvider) provider;
        if (!queryAllowed()) {
            tracking.failed = true;
            return;
        }
        tracking.failed = false;
        super.loadConversation();
    }

    /** Loads again when the last load was refused or failed, so the count catches up. */
    public void retryUnreadRecountIfFailed() {
        if (((TrackingProvider) provider).failed && pageVisible) {
            loadConversation();
        }
    }

    public void updateOfficialCustomSubtitle(String userId, String subtitle) {
        updateLoadedOfficialSubtitle(userId, subtitle);
    }

    public void reloadSelf() {
        loadConversation();
    }

    /** Another account logged in: the old count is dropped at once, then the list loads again. */
    public void reloadForAccountSwitch() {
        lastVisibleUnread = 0;
        if (unreadListener != null) {
            unreadListener.onVisibleUnreadChanged(0, UNREAD_VERSION.incrementAndGet(), true);
        }
        loadConversation();
    }

    @Override
    public void onConversationChanged(List<ConversationInfo> changed) {
        super.onConversationChanged(changed);
        int total = 0;
        for (ConversationInfo info : getLoadedConversationInfoList()) {
            if (!info.isShowDisturbIcon()) {
                total += Math.max(0, info.getUnRead());
            }
        }
        if (total != lastVisibleUnread) {
            lastVisibleUnread = total;
            if (unreadListener != null) {
                unreadListener.onVisibleUnreadChanged(total, UNREAD_VERSION.incrementAndGet(), false);
            }
        }
    }

    @Override
    public void destroy() {
        unreadListener = null;
        super.destroy();
    }

    /** Remembers whether the last page load failed. */
    private static class TrackingProvider extends ConversationProvider {
        boolean failed;

        @Override
        public void loadConversation(long startSeq, int loadCount, IUIKitCallback<List<ConversationInfo>> callBack) {
            super.loadConversation(startSeq, loadCount, new IUIKitCallback<List<ConversationInfo>>() {
                @Override
                public void onSuccess(List<ConversationInfo> data) {
                    callBack.onSuccess(data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    failed = true;
                    callBack.onError(module, errCode, errMsg);
                }
            });
        }
    }
}
