// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the IM messages of the logged-in user and hands them to the chat listeners and the open
 * chat pages; keeps the groups that the backend reported banned.
 */
public class TUIChatService {
    public static final String TAG = "TUIChatService";
    /** Custom payload type of content-update notices, which go to their own listener instead of the chats. */
    private static final String CONTENT_UPDATE_BANNER_TYPE = "content_update_banner";

    public interface ContentUpdateBannerListener {
        void onContentUpdate(TUIMessageBean message);
    }

    private static TUIChatService instance;

    private final List<C2CChatEventListener> c2cListeners = new CopyOnWriteArrayList<>();
    private final List<GroupChatEventListener> groupListeners = new CopyOnWriteArrayList<>();
    private final List<ChatPresenter> openChats = new CopyOnWriteArrayList<>();
    private final Map<String, String> bannedGroups = new ConcurrentHashMap<>();
    private ContentUpdateBannerListener contentUpdateBannerListener;
    private final Map<String, Class<? extends TUIMessageBean>> customMessageBeans = new ConcurrentHashMap<>();
    private final Map<Class<?>, Class<? extends MessageBaseHolder>> messageHolders = new ConcurrentHashMap<>();

    public static synchronized TUIChatService getInstance() {
        if (instance == null) {
            instance = new TUIChatService();
        }
        return instance;
    }

    private TUIChatService() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                onReceive(msg);
            }
        });
    }

    public static Context getAppContext() {
        return TUIConfig.getAppContext();
    }

    private void onReceive(V2TIMMessage msg) {
        TUIMessageBean bean = ChatMessageParser.parsePresentMessage(msg);
        if (bean == null) {
            return;
        }
        if (isContentUpdate(msg)) {
            if (contentUpdateBannerListener != null) {
                contentUpdateBannerListener.onContentUpdate(bean);
            }
            return;
        }
        if (TextUtils.isEmpty(msg.getGroupID())) {
            for (C2CChatEventListener listener : c2cListeners) {
                listener.onRecvNewMessage(bean);
            }
        } else {
            for (GroupChatEventListener listener : groupListeners) {
                listener.onRecvNewMessage(bean);
            }
        }
    }

    private static boolean isContentUpdate(V2TIMMessage msg) {
        String payload = msg.getCustomElem() == null || msg.getCustomElem().getData() == null ? null
                : new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        for (String json : new String[] {payload, msg.getCloudCustomData()}) {
            try {
                if (!TextUtils.isEmpty(json) && CONTENT_UPDATE_BANNER_TYPE.equals(new JSONObject(json).optString("type"))) {
                    return true;
                }
            } catch (Exception ignored) {
                // not a JSON object
            }
        }
        return false;
    }

    public void addC2CChatEventListener(C2CChatEventListener listener) {
        if (listener != null && !c2cListeners.contains(listener)) {
            c2cListeners.add(listener);
        }
    }

    public void removeC2CChatEventListener(C2CChatEventListener listener) {
        c2cListeners.remove(listener);
    }

    public void addGroupChatEventListener(GroupChatEventListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupChatEventListener(GroupChatEventListener listener) {
        groupListeners.remove(listener);
    }

    public void setContentUpdateBannerListener(ContentUpdateBannerListener listener) {
        contentUpdateBannerListener = listener;
    }

    public void addOpenChat(ChatPresenter presenter) {
        if (!openChats.contains(presenter)) {
            openChats.add(presenter);
        }
    }

    public void removeOpenChat(ChatPresenter presenter) {
        openChats.remove(presenter);
    }

    // ---- custom messages ----

    /**
     * Registers a custom message kind by the "type" of its JSON payload: the bean that reads it and
     * the holder (with a (View) constructor) that shows it in the chat.
     */
    public void addCustomMessageType(String type, Class<? extends TUIMessageBean> beanClass,
                                     Class<? extends MessageBaseHolder> holderClass) {
        customMessageBeans.put(type, beanClass);
        messageHolders.put(beanClass, holderClass);
    }

    /** The registered bean of a payload type, or null. */
    public Class<? extends TUIMessageBean> getCustomMessageBeanClass(String type) {
        return type == null ? null : customMessageBeans.get(type);
    }

    /** The registered holder of a bean class, or null. */
    public Class<? extends MessageBaseHolder> getMessageHolderClass(Class<?> beanClass) {
        return messageHolders.get(beanClass);
    }

    // ---- banned groups ----

    public boolean isGroupBanned(String groupId) {
        return groupId != null && bannedGroups.containsKey(groupId);
    }

    /** Remembers a group that the backend reported banned, with the banner text to show in it. */
    public void markGroupBanned(String groupId, String banner) {
        if (!TextUtils.isEmpty(groupId)) {
            bannedGroups.put(groupId, banner == null ? "" : banner);
        }
    }

    public String getGroupBanBanner(String groupId) {
        return groupId == null ? null : bannedGroups.get(groupId);
    }

    // ---- sending ----

    /**
     * Sends a built message to a user (chatType 1) or a group (chatType 2); the open chat of that
     * target shows it. Returns the message id, or null when it cannot be sent.
     */
    public String sendMessage(TUIMessageBean messageBean, String chatId, int chatType, boolean onlineUserOnly) {
        V2TIMMessage message = messageBean == null ? null : messageBean.getV2TIMMessage();
        if (message == null || TextUtils.isEmpty(chatId) || V2TIMManager.getInstance().getLoginUser() == null) {
            return null;
        }
        boolean group = chatType == 2;
        if (group && isGroupBanned(chatId)) {
            return null;
        }
        String id = V2TIMManager.getMessageManager().sendMessage(message, group ? null : chatId, group ? chatId : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, onlineUserOnly, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {}

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        messageBean.setV2TIMMessage(sent);
                        addMessageToChat(messageBean, chatId, group);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIChatLog.e(TAG, "send failed " + code + " " + desc);
                    }
                });
        return TextUtils.isEmpty(id) ? null : id;
    }

    /** Shows a message that was sent outside the chat page in the open chat of its target. */
    public void addMessageToChat(TUIMessageBean messageBean, String chatId, boolean group) {
        if (messageBean == null) {
            return;
        }
        for (ChatPresenter presenter : openChats) {
            if (presenter.isChat(chatId, group)) {
                presenter.addMessage(messageBean);
            }
        }
    }

    /** TUICore service calls: "GetTUIMessageBean" and "addMessageToChat". */
    public Object onCall(String method, Map<String, Object> param) {
        if ("GetTUIMessageBean".equals(method)) {
            Object message = param == null ? null : param.get("v2TIMMessage");
            return message instanceof V2TIMMessage ? ChatMessageParser.parsePresentMessage((V2TIMMessage) message) : null;
        }
        if ("addMessageToChat".equals(method) && param != null && param.get("messageBean") instanceof TUIMessageBean) {
            addMessageToChat((TUIMessageBean) param.get("messageBean"), String.valueOf(param.get("chatId")),
                    Boolean.TRUE.equals(param.get("isGroupChat")));
            return null;
        }
        TUIChatLog.w(TAG, "unknown call " + method);
        return null;
    }
}
