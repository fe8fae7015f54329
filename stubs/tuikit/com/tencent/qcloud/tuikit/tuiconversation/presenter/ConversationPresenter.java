// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.TUIConversationLog;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the conversation list of a page: loads it, follows IM conversation changes and the
 * "reloadConversationListKey" event, drops what the page's filter rejects and orders the rest.
 */
public class ConversationPresenter {
    private static final String TAG = "ConversationPresenter";
    private static final int PAGE_SIZE = 100;
    private static final List<ConversationPresenter> LOADED_PRESENTERS = new CopyOnWriteArrayList<>();

    protected final ConversationProvider provider;
    /** When set, conversations that the list normally ignores are kept (the page filters by itself). */
    protected boolean skipIgnoredCheck;
    private int showType;
    private ConversationListAdapter adapter;
    private final List<ConversationInfo> loadedConversationInfoList = new ArrayList<>();
    private ConversationEventListener conversationEventListener;
    private V2TIMConversationListener v2ConversationListener;
    private ITUINotification reloadNotification;

    public ConversationPresenter() {
        this(new ConversationProvider());
    }

    public ConversationPresenter(ConversationProvider provider) {
        this.provider = provider;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataSource(loadedConversationInfoList);
        }
    }

    /** Starts following conversation changes and reload requests. */
    public void setConversationListener() {
        if (conversationEventListener != null) {
            return;
        }
        conversationEventListener = this::onConversationChanged;
        TUIConversationService.getInstance().getConversationEventListenerList().add(conversationEventListener);
        v2ConversationListener = new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                ConversationPresenter.this.onConversationChanged(ConversationUtils.convertV2TIMConversationList(conversationList));
                for (V2TIMConversation conversation : conversationList) {
                    if (conversation.getLastMessage() != null && !conversation.getLastMessage().isSelf()) {
                        processNewMessage(conversation.getConversationID(), !conversation.getGroupAtInfoList().isEmpty());
                    }
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                onNewConversation(conversationList);
            }
        };
        V2TIMManager.getConversationManager().addConversationListener(v2ConversationListener);
        reloadNotification = (key, subKey, param) -> loadConversation();
        TUICore.registerEvent("reloadConversationListKey", "reloadConversationList", reloadNotification);
        LOADED_PRESENTERS.add(this);
    }

    /** Loads every conversation again from the start. */
    public void loadConversation() {
        List<ConversationInfo> all = new ArrayList<>();
        loadPage(0, all);
    }

    private void loadPage(long seq, List<ConversationInfo> all) {
        provider.loadConversation(seq, PAGE_SIZE, new IUIKitCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> data) {
                all.addAll(data);
                if (provider.isLoadFinished() || data.isEmpty()) {
                    loadedConversationInfoList.clear();
                    // The message list also shows the app's visible official accounts, as placeholders when they have no chat yet.
                    onConversationChanged(skipIgnoredCheck ? all : ConversationUtils.mergeOfficialAccountPlaceholders(all));
                } else {
                    loadPage(provider.getNextLoadSeq(), all);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIConversationLog.e(TAG, "load conversation failed " + errCode + " " + errMsg);
            }
        });
    }

    /** The conversations the list shows now. */
    protected List<ConversationInfo> getLoadedConversationInfoList() {
        return loadedConversationInfoList;
    }

    /** Whether a conversation belongs in this list; every one by default. */
    protected boolean matchesConversationFilter(ConversationInfo info) {
        return true;
    }

    /** Called when a conversation got a new message; the list itself is updated by onConversationChanged. */
    protected void processNewMessage(String conversationID, boolean atMe) {
        TUIConversationLog.i(TAG, "new message in " + conversationID + " atMe=" + atMe);
    }

    /** Puts changed or new conversations into the list (or takes them out when they no longer belong). */
    public void onConversationChanged(List<ConversationInfo> changed) {
        if (changed == null) {
            return;
        }
        for (ConversationInfo info : changed) {
            if (info == null) {
                continue;
            }
            removeById(info.getConversationId());
            if (belongs(info)) {
                loadedConversationInfoList.add(info);
            }
        }
        Collections.sort(loadedConversationInfoList, (a, b) -> {
            if (a.getFixedDisplayOrder() != b.getFixedDisplayOrder()) {
                return a.getFixedDisplayOrder() == 0 ? 1 : b.getFixedDisplayOrder() == 0 ? -1
                        : Integer.compare(a.getFixedDisplayOrder(), b.getFixedDisplayOrder());
            }
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
        });
        if (adapter != null) {
            adapter.setDataSource(loadedConversationInfoList);
        }
    }

    private boolean belongs(ConversationInfo info) {
        if (info.isMarkHidden()) {
            return false;
        }
        if (!skipIgnoredCheck && ConversationUtils.isIgnored(info)) {
            return false;
        }
        return matchesConversationFilter(info);
    }

    private void removeById(String conversationId) {
        for (int i = loadedConversationInfoList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(loadedConversationInfoList.get(i).getConversationId(), conversationId)) {
                loadedConversationInfoList.remove(i);
            }
        }
    }

    /** The text a conversation row shows for its last message. */
    public static String getMessageDisplayString(TUIMessageBean messageBean) {
        if (messageBean == null) {
            return "";
        }
        if (messageBean.isRevoked()) {
            return messageBean.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息";
        }
        String display = messageBean.onGetDisplayString();
        return display == null ? "" : display;
    }

    /** Shows a new subtitle for the official account (user id) in every loaded list. */
    public static void updateLoadedOfficialSubtitle(String userId, String subtitle) {
        for (ConversationPresenter presenter : LOADED_PRESENTERS) {
            for (ConversationInfo info : presenter.loadedConversationInfoList) {
                if (TextUtils.equals(info.getId(), userId) && !info.isGroup()) {
                    info.setCustomSubtitle(subtitle);
                    if (presenter.adapter != null) {
                        presenter.adapter.onItemChanged(info);
                    }
                }
            }
        }
    }

    public void destroy() {
        if (conversationEventListener != null) {
            TUIConversationService.getInstance().getConversationEventListenerList().remove(conversationEventListener);
            conversationEventListener = null;
        }
        if (v2ConversationListener != null) {
            V2TIMManager.getConversationManager().removeConversationListener(v2ConversationListener);
            v2ConversationListener = null;
        }
        if (reloadNotification != null) {
            TUICore.unRegisterEvent(reloadNotification);
            reloadNotification = null;
        }
        LOADED_PRESENTERS.remove(this);
    }
}
