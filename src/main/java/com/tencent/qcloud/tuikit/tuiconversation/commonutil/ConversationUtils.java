/*
 * Turns IM SDK conversations into ConversationInfo rows and decides how each row is titled,
 * previewed, ordered, muted and filtered in the conversation list. convertV2TIMConversation builds
 * a row from SDK data and fills a missing title or avatar from per-login display snapshots in
 * SharedPreferences. It then layers on official-account metadata, preview overrides, junk flags
 * and mute state. Official s_ accounts are driven by JSON and id sets in the official_accounts
 * preferences, which also supply placeholder rows and fixed ordering. When a last message must not
 * be previewed, such as hidden group tips, claim tips or revoked official messages, earlier
 * history is fetched asynchronously. The replacement is cached in process-wide concurrent maps
 * keyed by conversation and message id, and listeners receive a rebuilt row through
 * onConversationChanged.
 */
package com.tencent.qcloud.tuikit.tuiconversation.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.util.ConversationLastMessageTimeCache;
import com.tencent.qcloud.tuikit.timcommon.util.DateTimeUtil;
import com.tencent.qcloud.tuikit.timcommon.util.GroupAdminKickMessage;
import com.tencent.qcloud.tuikit.timcommon.util.GroupChatBanMessage;
import com.tencent.qcloud.tuikit.timcommon.util.GroupMuteMessageDisplay;
import com.tencent.qcloud.tuikit.timcommon.util.GroupRedPacketClaimTipDisplay;
import com.tencent.qcloud.tuikit.timcommon.util.InviteTipUnreadHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationUtils {
    private static final String TAG = "ConversationUtils";

    /**
     * Base names of the three stranger id sets. strangerRoleKey appends the login user id to each,
     * so every account that signs in on the device keeps separate sets.
     */
    private static final String KEY_STRANGER_USER_IDS = "user_ids";
    private static final String KEY_STRANGER_SENDER_IDS = "sender_ids";
    private static final String KEY_STRANGER_INCOMING_IDS = "incoming_ids";
    /**
     * Prefix for preview-cache keys of hidden group tips. Combined with "mute#" or "claim#", it
     * keeps the different resolve paths from sharing entries in
     * FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.
     */
    private static final String HIDDEN_GROUP_TIP_CACHE_PREFIX = "hidden_group_tip#";
    /**
     * Prefix for claim-tip cache keys. refreshConversationLastMessagePreview checks it so that a
     * claim tip found in history is shown with the fallback-preview flag set to false.
     */
    private static final String CLAIM_TIP_PREVIEW_PREFIX = "claim_tip_preview#";
    /**
     * This single-chat id is always dropped by isIgnored and isIgnoredInForwardSelect, and
     * shouldShowOfficialInMsgList rejects it, even though it carries the s_ official prefix.
     */
    private static final String SILENT_ADMIN_USER_ID = "s_silent_admin";
    /** 陌生人聚合会话 id */
    private static final String S_SYSTEM_STRANGER_MSG = "s_stranger_msg";


    /**
     * Return codes of applyStrangerRole that describe how the local stranger mark changed.
     */
    public static final int STRANGER_ROLE_UNCHANGED = 0;
    public static final int STRANGER_ROLE_MARKED = 1;
    public static final int STRANGER_ROLE_UNMARKED = -1;
    /**
     * Subtitle that convertV2TIMConversation puts on a single chat whose conversation customData
     * has isJunk set to true.
     */
    public static final String STRANGER_JUNK_DISPLAY = "已自动为你屏蔽垃圾信息";
    /**
     * Three preference files: stranger id sets, per-conversation title and avatar snapshots, and
     * official-account configuration.
     */
    private static final String SP_STRANGER_CONVERSATIONS = "stranger_conversations";
    private static final String SP_CONVERSATION_DISPLAY_SNAPSHOTS = "conversation_display_snapshots";
    private static final String SP_OFFICIAL_ACCOUNTS = "official_accounts";
    /**
     * accounts_json is a JSON array of objects with system_id, display_name and avatar, read for
     * any s_ account. visible_accounts_json has the same shape, and its array order sets the fixed
     * display order.
     */
    private static final String KEY_ACCOUNTS_JSON = "accounts_json";
    /**
     * all_system_ids lists every known official id and gates shouldShowOfficialInMsgList.
     * visible_system_ids lists the ids that appear as fixed entries and placeholders.
     */
    private static final String KEY_ALL_SYSTEM_IDS = "all_system_ids";
    private static final String KEY_VISIBLE_ACCOUNTS_JSON = "visible_accounts_json";
    private static final String KEY_VISIBLE_SYSTEM_IDS = "visible_system_ids";
    /**
     * Snapshot keys are built by displaySnapshotKey as this prefix, then the login user id, then
     * "_" and the conversation id.
     */
    private static final String KEY_DISPLAY_SNAPSHOT_PREFIX = "snapshot_";
    /** 系统账号固定 userid */
    private static final String S_SYSTEM_ADMIN = "s_admin";
    private static final String S_SYSTEM_INTERACT = "s_interact";
    private static final String S_SYSTEM_SHOP = "s_shop";
    private static final String S_SYSTEM_TRADE = "s_trade";
    private static final String S_SYSTEM_SHOPPING_MSG = "s_shopping_msg";
    private static final String S_SYSTEM_GROUPBUY = "s_groupbuy";
    private static final String S_SYSTEM_PREMIUM = "s_premium";
    /**
     * Number of history messages fetched before a hidden or revoked last message when looking for
     * something previewable. If none of these qualify, no replacement is found.
     */
    private static final int INTERACT_PREVIOUS_MSG_FETCH_COUNT = 20;
    private static final int FACE_URL_HIDDEN_LAST_FETCH_COUNT = 20;
    /**
     * Maps userId#revokedMsgId to preview text. An empty string records that the search found
     * nothing, so the same revoked message does not trigger another fetch.
     */
    private static final Map<String, String> INTERACT_REVOKED_PREVIEW_CACHE = new ConcurrentHashMap<>();
    /**
     * Keys with a history request in flight. add() returning false blocks a duplicate request for
     * the same key.
     */
    private static final Set<String> INTERACT_REVOKED_PREVIEW_LOADING = ConcurrentHashMap.newKeySet();
    /**
     * Shared cache of replacement previews, keyed conversationId#msgId for face-url tips,
     * hidden_group_tip#mute#... for mute tips, hidden_group_tip#... for other hidden tips, and
     * claim_tip_preview#... or hidden_group_tip#claim#... for claim tips.
     */
    private static final Map<String, TUIMessageBean> FACE_URL_HIDDEN_LAST_PREVIEW_CACHE = new ConcurrentHashMap<>();
    private static final Set<String> FACE_URL_HIDDEN_LAST_LOADING = ConcurrentHashMap.newKeySet();
    /**
     * Per official user id, preview text that takes precedence over the parsed last message.
     * applyOfficialLastMessagePreview decides whether it still applies or is dropped.
     */
    private static final Map<String, OfficialPreviewOverride> OFFICIAL_PREVIEW_OVERRIDES = new ConcurrentHashMap<>();
    /**
     * User ids with a setC2CReceiveMessageOpt call in flight. Repeated conversions of the same
     * conversation therefore issue one request until the callback clears the id.
     */
    private static final Set<String> OFFICIAL_RECEIVE_PENDING = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** 是否为官方账号（s_ 前缀）单聊 */
    public static boolean isNonPrivateOfficialConversation(ConversationInfo info) {
        // Groups never qualify, even when the group id itself starts with s_.
        return info != null && !info.isGroup() && isNonPrivateOfficialUser(info.getId());
    }

    public static boolean isNonPrivateOfficialUser(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("s_");
    }

    public static boolean isMessageSecondaryServiceUser(String userId) {
        // An l_m_ id does not start with m_, so the two prefix checks never both match.
        return isShoppingMerchantId(userId) || isGroupBuyMerchantId(userId);
    }

    public static boolean isForcedReceiveServiceUser(String userId) {
        return isNonPrivateOfficialUser(userId) || isMessageSecondaryServiceUser(userId);
    }

    /**
     * 强制官方及商家服务账号正常接收消息：
     * - 本地不显示勿扰图标；
     * - 若 C2C 接收选项为「接收但不提醒」，尝试切回「正常接收」。
     */
    public static void forceOfficialConversationReceive(List<ConversationInfo> infos) {
        // Null or empty input is a no-op. Group rows and rows for non-service users are skipped
        // inside the loop.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (ConversationInfo info : infos) {
            if (info == null || info.isGroup() || !isForcedReceiveServiceUser(info.getId())) {
                continue;
            }
            // The disturb icon is hidden at once, before any SDK change, and the confirmed-disturb
            // state is set to false so isConversationReceiveMuted will not report this row as
            // muted.
            info.setShowDisturbIcon(false);
            if (!TextUtils.isEmpty(info.getConversationId())) {
                TUIConversationService.setConfirmedDisturb(info.getConversationId(), false);
            }
            V2TIMConversation conversation = info.getConversation();
            // Only the receive-but-don't-notify option triggers a server call. Rows without an SDK
            // conversation, or with any other option, are left as they are.
            if (conversation != null && conversation.getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE) {
                forceOfficialUserReceive(info.getId());
            }
        }
    }

    public static void forceOfficialUserReceive(String userId) {
        // Non-service users return before touching the set. For others, add() returns false when a
        // request is already pending, so only one call per user is outstanding.
        if (!isForcedReceiveServiceUser(userId) || !OFFICIAL_RECEIVE_PENDING.add(userId)) {
            return;
        }
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                Collections.singletonList(userId),
                V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // The pending flag is cleared on both success and error, so a later
                        // conversion can retry after a failure.
                        OFFICIAL_RECEIVE_PENDING.remove(userId);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        OFFICIAL_RECEIVE_PENDING.remove(userId);
                        TUIConversationLog.e(TAG, "force official receive failed, userId=" + userId
                            + ", code=" + code + ", desc=" + desc);
                    }
                });
    }


    /**
     * The result may contain null entries, because convertV2TIMConversation returns null for
     * conversation types other than C2C and group.
     */
    public static List<ConversationInfo> convertV2TIMConversationList(List<V2TIMConversation> v2TIMConversationList) {
        List<ConversationInfo> conversationInfoList = new ArrayList<>();
        if (v2TIMConversationList != null) {
            for (V2TIMConversation v2TIMConversation : v2TIMConversationList) {
                // Conversations that the service reports as self-exited and hidden are left out of
                // the result.
                if (TUIConversationService.isSelfExitedConversationHidden(v2TIMConversation)) {
                    continue;
                }
                ConversationInfo conversationInfo = convertV2TIMConversation(v2TIMConversation);
                conversationInfoList.add(conversationInfo);
            }
        }
        return conversationInfoList;
    }

    public static ConversationInfo convertV2TIMConversation(V2TIMConversation v2TIMConversation) {
        if (v2TIMConversation == null) {
            return null;
        }
        TUIConversationLog.i(TAG, "TIMConversation2ConversationInfo" + " id:" + v2TIMConversation.getConversationID() + "|name:" + v2TIMConversation.getShowName() + "|unreadNum:" + v2TIMConversation.getUnreadCount());
        ConversationInfo conversationInfo = new ConversationInfo();
        // The SDK conversation is attached before the type check, but for unsupported types the
        // partly built row is discarded by returning null.
        conversationInfo.setConversation(v2TIMConversation);
        String title;
        switch (v2TIMConversation.getType()) {
            case V2TIMConversation.V2TIM_GROUP:
            case V2TIMConversation.V2TIM_C2C:
                break;
            default:
                return null;
        }
        String draftText = v2TIMConversation.getDraftText();
        // A draft is attached only when its text is non-empty. The draft time comes from the SDK
        // draft timestamp.
        if (!TextUtils.isEmpty(draftText)) {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.setDraftText(draftText);
            draftInfo.setDraftTime(v2TIMConversation.getDraftTimestamp());
            conversationInfo.setDraft(draftInfo);
        }
        V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
        String conversationKey = v2TIMConversation.getConversationID();
        // Without a last message, a cached last-message time keeps the row's earlier position.
        // Otherwise a far-past time of year 0001 is used, so the row sorts as oldest.
        if (lastMessage == null) {
            long cachedTime = ConversationLastMessageTimeCache.get(conversationKey);
            if (cachedTime > 0) {
                conversationInfo.setLastMessageTime(cachedTime);
            } else {
                conversationInfo.setLastMessageTime(DateTimeUtil.getStringToDate("0001-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            }
        } else {
            long messageTime = lastMessage.getTimestamp();
            conversationInfo.setLastMessageTime(messageTime);
            conversationInfo.setLastMessage(lastMessage);
            // Saving the time lets a later conversion of the same conversation keep its position
            // after its last message is gone.
            ConversationLastMessageTimeCache.save(conversationKey, messageTime);
        }
        // Maps the at-type from getAtInfoType to a localized label and the same numeric atType. A
        // result of 0 gives an empty label and leaves atType untouched.
        switch (getAtInfoType(v2TIMConversation)) {
            case 1:
                conversationInfo.setAtInfoText(TUIConversationService.getAppContext().getString(R.string.ui_at_me));
                conversationInfo.setAtType(1);
                break;
            case 3:
                conversationInfo.setAtInfoText(TUIConversationService.getAppContext().getString(R.string.ui_at_all_me));
                conversationInfo.setAtType(3);
                break;
            case 2:
                conversationInfo.setAtInfoText(TUIConversationService.getAppContext().getString(R.string.ui_at_all));
                conversationInfo.setAtType(2);
                break;
            default:
                conversationInfo.setAtInfoText("");
        }
        List<Object> iconUrlList = new ArrayList<>();
        boolean isGroup = v2TIMConversation.getType() == V2TIMConversation.V2TIM_GROUP;
        String targetId = isGroup ? v2TIMConversation.getGroupID() : v2TIMConversation.getUserID();
        // The snapshot is read once and supplies both the title fallback and the avatar fallback
        // below.
        ConversationDisplaySnapshot displaySnapshot = getConversationDisplaySnapshot(conversationKey);
        title = v2TIMConversation.getShowName();
        // For a single chat whose SDK name is empty or equal to the user id, the title falls back
        // first to the snapshot title, then to the nickname on an incoming last message. For
        // example, showName equal to the id, no snapshot and an incoming message from Amy gives
        // the title Amy.
        if (!isGroup && (TextUtils.isEmpty(title) || TextUtils.equals(title, targetId))) {
            title = displaySnapshot == null ? "" : displaySnapshot.title;
            if (TextUtils.isEmpty(title) && lastMessage != null && !lastMessage.isSelf()) {
                title = lastMessage.getNickName();
            }
        }
        // A single chat ends with the user id as the last resort, so its title is never empty. A
        // group keeps whatever showName returned, even an empty value.
        conversationInfo.setTitle(!isGroup && TextUtils.isEmpty(title) ? targetId : title);
        // A group with an SDK face URL uses it and refreshes the snapshot. Without one, it reuses
        // the stored avatars. With neither, the icon list stays empty.
        if (isGroup) {
            if (!TextUtils.isEmpty(v2TIMConversation.getFaceUrl())) {
                iconUrlList.add(v2TIMConversation.getFaceUrl());
                saveConversationDisplaySnapshot(conversationKey, title, iconUrlList);
            } else if (displaySnapshot != null && displaySnapshot.avatarUrls != null && !displaySnapshot.avatarUrls.isEmpty()) {
                iconUrlList.addAll(displaySnapshot.avatarUrls);
            }
        } else if (TextUtils.isEmpty(v2TIMConversation.getFaceUrl())) {
            if (displaySnapshot != null && displaySnapshot.avatarUrls != null && !displaySnapshot.avatarUrls.isEmpty()) {
                iconUrlList.addAll(displaySnapshot.avatarUrls);
            } else if (!(lastMessage == null || lastMessage.isSelf() || TextUtils.isEmpty(lastMessage.getFaceUrl()))) {
                iconUrlList.add(lastMessage.getFaceUrl());
            } else {
                iconUrlList.add(TUIConfig.getDefaultAvatarImage());
            }
            // The snapshot is rewritten on every conversion. saveConversationDisplaySnapshot
            // stores only non-empty String URLs and never lets an empty title replace a stored
            // one.
            saveConversationDisplaySnapshot(conversationKey, title, iconUrlList);
        } else {
            iconUrlList.add(v2TIMConversation.getFaceUrl());
            saveConversationDisplaySnapshot(conversationKey, title, iconUrlList);
        }
        // iconPath always takes the raw SDK face URL, even when the icon list came from a
        // fallback.
        conversationInfo.setIconPath(v2TIMConversation.getFaceUrl());
        conversationInfo.setIconUrlList(iconUrlList);
        if (isGroup) {
            conversationInfo.setId(targetId);
            conversationInfo.setGroupType(v2TIMConversation.getGroupType());
        } else {
            conversationInfo.setId(targetId);
            // Official metadata may overwrite the title, icon and order set above, so it runs
            // after them. The preview step is keyed on the id, so it needs setId to have run
            // first.
            applyOfficialAccountMeta(conversationInfo);
            applyOfficialLastMessagePreview(conversationInfo);
            if (isJunkConversation(conversationInfo)) {
                conversationInfo.setCustomSubtitle(STRANGER_JUNK_DISPLAY);
            }
        }
        // Meeting groups and forced-receive service users never show the disturb icon. For the
        // service users, the confirmed-disturb state is also reset, and a receive-without-notify
        // option triggers a switch back to normal receive.
        if ("Meeting".equals(v2TIMConversation.getGroupType()) || isForcedReceiveServiceUser(targetId)) {
            conversationInfo.setShowDisturbIcon(false);
            if (isForcedReceiveServiceUser(targetId)) {
                TUIConversationService.setConfirmedDisturb(conversationKey, false);
                if (v2TIMConversation.getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE) {
                    forceOfficialUserReceive(targetId);
                }
            }
        } else {
            // Global do-not-disturb shows the icon on every other conversation, whatever its own
            // receive option.
            if (TUIConversationService.isGlobalMessageNotDisturb()) {
                conversationInfo.setShowDisturbIcon(true);
            } else {
                conversationInfo.setShowDisturbIcon(isConversationReceiveMuted(v2TIMConversation));
            }
        }
        conversationInfo.setConversationId(v2TIMConversation.getConversationID());
        conversationInfo.setGroup(isGroup);
        // AVChatRoom groups keep the default unread count. Other conversations get an unread count
        // that InviteTipUnreadHelper adjusts using the last message.
        if (!"AVChatRoom".equals(v2TIMConversation.getGroupType())) {
            int rawUnreadCount = v2TIMConversation.getUnreadCount();
            conversationInfo.setUnRead(InviteTipUnreadHelper.adjustUnreadCount(
                    v2TIMConversation.getConversationID(), rawUnreadCount, v2TIMConversation.getLastMessage()));
            // The exclusion window is raised only when the SDK reports a positive unread count.
            if (rawUnreadCount > 0) {
                InviteTipUnreadHelper.raiseExcludeFromUnreadWindow(v2TIMConversation.getConversationID(), rawUnreadCount);
            }
        }
        conversationInfo.setTop(v2TIMConversation.isPinned());
        conversationInfo.setOrderKey(v2TIMConversation.getOrderKey());
        // Mark flags are written only when the SDK returns a mark list. With a null list, they
        // keep the ConversationInfo defaults.
        if (v2TIMConversation.getMarkList() != null) {
            if (v2TIMConversation.getMarkList().contains(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_FOLD)) {
                conversationInfo.setMarkFold(true);
            } else {
                conversationInfo.setMarkFold(false);
            }
            if (v2TIMConversation.getMarkList().contains(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_UNREAD)) {
                conversationInfo.setMarkUnread(true);
            } else {
                conversationInfo.setMarkUnread(false);
            }
            if (v2TIMConversation.getMarkList().contains(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_HIDE)) {
                conversationInfo.setMarkHidden(true);
            } else {
                conversationInfo.setMarkHidden(false);
            }
            if (v2TIMConversation.getMarkList().contains(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_STAR)) {
                conversationInfo.setMarkStar(true);
                return conversationInfo;
            }
            conversationInfo.setMarkStar(false);
            return conversationInfo;
        }
        return conversationInfo;
    }

    /**
     * 会话是否勿扰：优先使用已确认的勿扰状态；
     * 未确认且不偏好确认状态时，按接收选项是否为「接收但不提醒」判断。
     */
    public static boolean isConversationReceiveMuted(V2TIMConversation v2TIMConversation) {
        // A stored confirmed state decides on its own. If none is stored but the config prefers
        // confirmed state, Boolean.TRUE.equals(null) gives false, meaning not muted. Only when
        // neither applies does the SDK receive option decide.
        Boolean confirmed = TUIConversationService.getConfirmedDisturb(v2TIMConversation.getConversationID());
        if (confirmed != null || TUIConfig.isPreferConfirmedDisturbIcon()) {
            return Boolean.TRUE.equals(confirmed);
        }
        return v2TIMConversation.getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE;
    }

    /**
     * 0：没有@消息，1：有@me的消息，2：有@all的消息，3：既有@me也有@all的消息*/
    private static int getAtInfoType(V2TIMConversation v2TIMConversation) {
        List<V2TIMGroupAtInfo> groupAtInfoList = v2TIMConversation.getGroupAtInfoList();
        if (groupAtInfoList == null || groupAtInfoList.isEmpty()) {
            return 0;
        }
        boolean atAllExist = false;
        boolean atMeExist = false;
        // Example: the infos [AT_ME, AT_ALL] set both flags and give 3, and [AT_ALL] alone gives
        // 2. An AT_ALL_AT_ME entry sets both flags and stops the scan, because the result can only
        // be 3.
        for (V2TIMGroupAtInfo v2TIMGroupAtInfo : groupAtInfoList) {
            if (v2TIMGroupAtInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ME) {
                atMeExist = true;
            } else if (v2TIMGroupAtInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ALL) {
                atAllExist = true;
            } else if (v2TIMGroupAtInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ALL_AT_ME) {
                atAllExist = true;
                atMeExist = true;
                break;
            }
        }
        if (atAllExist && atMeExist) {
            return 3;
        } else if (atAllExist) {
            return 2;
        } else if (atMeExist) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns true for rows to hide from the social list. A null row is not ignored.
     */
    public static boolean isIgnored(ConversationInfo conversation) {
        if (conversation == null) {
            return false;
        }
        // AVChatRoom groups are always ignored. Other groups never are, and single chats pass only
        // if shouldShowInSocialList accepts their id.
        if ("AVChatRoom".equals(conversation.getGroupType())) {
            return true;
        }
        if (!conversation.isGroup() && SILENT_ADMIN_USER_ID.equals(conversation.getId())) {
            return true;
        }
        return !conversation.isGroup() && !shouldShowInSocialList(conversation.getId());
    }

    public static boolean isHiddenOfficialAccount(String conversationId) {
        return S_SYSTEM_TRADE.equals(conversationId);
    }

    /**
     * u_ ids are always shown. s_ ids are shown only when listed in visible_system_ids. Every
     * other prefix, including the m_ and l_m_ merchant ids, is hidden, and a missing app context
     * also hides s_ ids.
     */
    private static boolean shouldShowInSocialList(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        if (conversationId.startsWith("u_")) {
            return true;
        }
        if (!conversationId.startsWith("s_")) {
            return false;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return false;
        }
        Set<String> visibleSystemIds = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getStringSet(KEY_VISIBLE_SYSTEM_IDS, null);
        return visibleSystemIds != null && visibleSystemIds.contains(conversationId);
    }

    /**
     * 选择转发目标时的过滤：商家单聊（{@code m_} / {@code l_m_} 前缀）允许选择，
     * 其余规则同 {@link #isIgnored(ConversationInfo)}。
     */
    public static boolean isIgnoredInForwardSelect(ConversationInfo conversation) {
        if (conversation == null) {
            return false;
        }
        if ("AVChatRoom".equals(conversation.getGroupType())) {
            return true;
        }
        if (!conversation.isGroup() && SILENT_ADMIN_USER_ID.equals(conversation.getId())) {
            return true;
        }
        String id = conversation.getId();
        if (!conversation.isGroup() && id != null) {
            // Merchant chats stay selectable here, even though isIgnored would hide them, because
            // shouldShowInSocialList rejects those prefixes.
            if (id.startsWith("m_") || id.startsWith("l_m_")) {
                return false;
            }
        }
        return isIgnored(conversation);
    }

    public static boolean isFixedShoppingOrGroupBuyEntry(ConversationInfo conversation) {
        // Delegates unchanged to isFixedOfficialMsgEntry.
        return isFixedOfficialMsgEntry(conversation);
    }

    /**
     * 消息列表固定入口：陌生人聚合会话 + 可见的官方账号。
     */
    public static boolean isFixedOfficialMsgEntry(ConversationInfo conversation) {
        if (conversation == null) {
            return false;
        }
        String id = conversation.getId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // The stranger aggregate counts as fixed without reading preferences. Any other id,
        // including a group id, must be listed in visible_system_ids.
        if (S_SYSTEM_STRANGER_MSG.equals(id)) {
            return true;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return false;
        }
        Set<String> visibleSystemIds = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getStringSet(KEY_VISIBLE_SYSTEM_IDS, null);
        return visibleSystemIds != null && visibleSystemIds.contains(id);
    }

    /** 消息列表是否展示官方账号单聊。 */
    public static boolean shouldShowOfficialInMsgList(ConversationInfo conversation) {
        if (conversation == null || conversation.isGroup()) {
            return false;
        }
        String id = conversation.getId();
        if (TextUtils.isEmpty(id) || !id.startsWith("s_") || SILENT_ADMIN_USER_ID.equals(id)) {
            return false;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE);
        // An id must first be a known official id. Visible ones are always shown, and the others
        // only once they have a last message or a positive last-message time.
        Set<String> allKnown = sp.getStringSet(KEY_ALL_SYSTEM_IDS, null);
        if (allKnown == null || !allKnown.contains(id)) {
            return false;
        }
        Set<String> visibleSystemIds = sp.getStringSet(KEY_VISIBLE_SYSTEM_IDS, null);
        if (visibleSystemIds != null && visibleSystemIds.contains(id)) {
            return true;
        }
        return conversation.getLastMessage() != null || conversation.getLastMessageTime() > 0L;
    }

    /**
     * Appends a placeholder row for each visible official account that is missing from the list,
     * then applies official metadata, order and previews to real and placeholder rows alike.
     * Returns the input list unchanged when context, JSON or the visible set is missing.
     */
    public static List<ConversationInfo> mergeOfficialAccountPlaceholders(List<ConversationInfo> existingList) {
        Context context = TUIConversationService.getAppContext();
        if (context == null || existingList == null) {
            return existingList;
        }
        String visibleAccountsJson = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getString(KEY_VISIBLE_ACCOUNTS_JSON, null);
        if (TextUtils.isEmpty(visibleAccountsJson)) {
            return existingList;
        }
        Set<String> visibleSystemIds = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getStringSet(KEY_VISIBLE_SYSTEM_IDS, null);
        if (visibleSystemIds == null || visibleSystemIds.isEmpty()) {
            return existingList;
        }

        // Collects the visible official ids already present, so no placeholder duplicates a real
        // conversation.
        Set<String> existingUserIds = new HashSet<>();
        for (ConversationInfo info : existingList) {
            if (info != null && info.getId() != null && visibleSystemIds.contains(info.getId())) {
                existingUserIds.add(info.getId());
            }
        }

        // Works on a copy, so the input list keeps its size, although rows shared by both lists
        // are updated in the loops below.
        List<ConversationInfo> merged = new ArrayList<>(existingList);
        try {
            // If parsing or a later step throws, the catch returns merged as built so far.
            // Existing rows are kept, but some placeholders or updates may be missing.
            JsonArray accountsArray = new Gson().fromJson(visibleAccountsJson, JsonArray.class);
            if (accountsArray == null) {
                return existingList;
            }
            String fallbackSubtitle = TUIConversationService.getAppContext()
                    .getString(R.string.conversation_no_message);
            for (int i = 0; i < accountsArray.size(); i++) {
                JsonObject obj = accountsArray.get(i).getAsJsonObject();
                String systemId = obj.has("system_id") ? obj.get("system_id").getAsString() : null;
                // Entries without a system_id, already present, or not in visible_system_ids are
                // skipped. existingUserIds is updated after each add, so a system_id repeated in
                // the JSON yields one placeholder.
                if (TextUtils.isEmpty(systemId) || existingUserIds.contains(systemId)) {
                    continue;
                }
                if (!visibleSystemIds.contains(systemId)) {
                    continue;
                }
                String displayName = obj.has("display_name") ? obj.get("display_name").getAsString() : "";
                String avatar = obj.has("avatar") ? obj.get("avatar").getAsString() : "";
                ConversationInfo placeholder = createPlaceholderConversation(systemId, displayName, avatar);
                if (placeholder == null) {
                    continue;
                }
                // Subtitles are computed from existingList, so aggregate placeholders summarize
                // the real merchant chats and never other placeholders.
                applyAlwaysVisiblePlaceholderSubtitle(placeholder, existingList, fallbackSubtitle);
                merged.add(placeholder);
                existingUserIds.add(systemId);
            }
            // Second pass over real and placeholder rows. Every s_ id gets its name and avatar
            // from accounts_json, and visible ids get fixed order, the official preview and then a
            // fallback subtitle only where none was set.
            for (ConversationInfo info : merged) {
                if (info != null && info.getId() != null && info.getId().startsWith("s_")) {
                    applyOfficialAccountMeta(info);
                }
                if (info != null && info.getId() != null && visibleSystemIds.contains(info.getId())) {
                    applyFixedDisplayOrder(info);
                    applyOfficialLastMessagePreview(info);
                    applyAlwaysVisiblePlaceholderSubtitle(info, existingList, fallbackSubtitle);
                }
            }
        } catch (Exception e) {
            TUIConversationLog.e(TAG, "mergeOfficialAccountPlaceholders parse error: " + e.getMessage());
        }
        return merged;
    }

    /** 占位会话副标题：商家聚合入口按前缀汇总，其余会话无副标题时显示兜底文案 */
    private static void applyAlwaysVisiblePlaceholderSubtitle(ConversationInfo placeholder,
                                                              List<ConversationInfo> existingList,
                                                              String fallbackSubtitle) {
        // The shopping and group-buy aggregates always have their subtitle recomputed from the m_
        // and l_m_ chats, replacing any earlier subtitle.
        if (S_SYSTEM_SHOPPING_MSG.equals(placeholder.getId())) {
            fillPlaceholderSubtitle(placeholder, existingList, "m_", fallbackSubtitle);
            return;
        }
        if (S_SYSTEM_GROUPBUY.equals(placeholder.getId())) {
            fillPlaceholderSubtitle(placeholder, existingList, "l_m_", fallbackSubtitle);
            return;
        }
        // The admin and interact accounts get the fallback only when they have neither a subtitle
        // nor a last message. Every other id gets it whenever its subtitle is empty.
        if (S_SYSTEM_ADMIN.equals(placeholder.getId()) || S_SYSTEM_INTERACT.equals(placeholder.getId())) {
            if (TextUtils.isEmpty(placeholder.getCustomSubtitle()) && placeholder.getLastMessage() == null) {
                placeholder.setCustomSubtitle(fallbackSubtitle);
            }
            return;
        }
        if (TextUtils.isEmpty(placeholder.getCustomSubtitle())) {
            placeholder.setCustomSubtitle(fallbackSubtitle);
        }
    }

    /**
     * 官方业务号：列表预览展示自定义消息解析出的文案；存在有效的预览覆盖时优先使用覆盖文案，
     * 最后一条消息被撤回时改用之前一条可解析消息的文案。
     */
    public static void applyOfficialLastMessagePreview(ConversationInfo conversationInfo) {
        if (conversationInfo == null) {
            return;
        }
        String id = conversationInfo.getId();
        // Only five official ids take part. All other conversations return untouched.
        if (!S_SYSTEM_ADMIN.equals(id) && !S_SYSTEM_INTERACT.equals(id)
                && !S_SYSTEM_SHOP.equals(id) && !S_SYSTEM_TRADE.equals(id)
                && !S_SYSTEM_PREMIUM.equals(id)) {
            return;
        }
        V2TIMMessage last = conversationInfo.getLastMessage();

        // An override applies while the last message id still equals its source id, or while a
        // hold is set and the last message is absent or not newer than it. For example, a hold
        // until 1000 with a last message at 990 keeps the override, while a message at 1010 with
        // another id drops it. A source of "" matches a conversation that has no last message.
        OfficialPreviewOverride override = OFFICIAL_PREVIEW_OVERRIDES.get(id);
        if (override != null) {
            String currentSourceId = last == null ? "" : last.getMsgID();
            boolean previewMatchesOverride = TextUtils.equals(override.sourceMessageId, currentSourceId);
            boolean holdActive = override.holdUntilTimestamp > 0L
                    && (last == null || last.getTimestamp() <= override.holdUntilTimestamp);
            if (previewMatchesOverride || holdActive) {
                conversationInfo.setCustomSubtitle(override.display);
                return;
            }
            // remove(key, value) deletes only this exact override, so one put by another thread
            // after the get survives.
            OFFICIAL_PREVIEW_OVERRIDES.remove(id, override);
        }

        if (last != null) {
            // A revoked last message shows the text of the previous parsable message, found from
            // cache or by an async history load.
            if (last.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                applyInteractRevokedPreviousPreview(conversationInfo, last);
                return;
            }
            // If parsing yields nothing, any subtitle already on the row is left as it was.
            String parsed = OfficialCustomMessageDisplayUtil.parseDisplayText(last, id);
            if (!TextUtils.isEmpty(parsed)) {
                conversationInfo.setCustomSubtitle(parsed);
            }
        }
    }

    private static void applyInteractRevokedPreviousPreview(ConversationInfo conversationInfo,
                                                            V2TIMMessage revokedMessage) {
        String userId = conversationInfo.getId();
        String revokedMessageId = revokedMessage.getMsgID();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(revokedMessageId)) {
            return;
        }

        // The key pairs the user with the revoked message, so a later revoke of a different
        // message starts a fresh search.
        String cacheKey = userId + "#" + revokedMessageId;
        String cached = INTERACT_REVOKED_PREVIEW_CACHE.get(cacheKey);
        // A cached empty string means an earlier search found nothing. The subtitle is left as is
        // and no new request starts.
        if (cached != null) {
            if (!TextUtils.isEmpty(cached)) {
                conversationInfo.setCustomSubtitle(cached);
            }
            return;
        }

        // The subtitle is cleared while loading so the revoked message's own text is not shown.
        // The load then refreshes the row, which hits the cached branch.
        conversationInfo.setCustomSubtitle(null);
        loadInteractPreviousPreview(userId, revokedMessage, cacheKey);
    }

    private static void loadInteractPreviousPreview(String userId, V2TIMMessage revokedMessage, String cacheKey) {
        if (!INTERACT_REVOKED_PREVIEW_LOADING.add(cacheKey)) {
            return;
        }
        // Fetches up to INTERACT_PREVIOUS_MSG_FETCH_COUNT C2C messages before the revoked one.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId,
            INTERACT_PREVIOUS_MSG_FETCH_COUNT, revokedMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> messages) {
                    String preview = findPreviousInteractDisplay(messages, userId);
                    // The result, even an empty one, is cached before the loading flag is cleared.
                    // A concurrent call either sees the cache or is still blocked by the flag.
                    INTERACT_REVOKED_PREVIEW_CACHE.put(cacheKey, preview);
                    INTERACT_REVOKED_PREVIEW_LOADING.remove(cacheKey);
                    refreshInteractConversationPreview(userId);
                }

                @Override
                public void onError(int code, String desc) {
                    // Nothing is cached on error, so the next conversion of this row retries the
                    // fetch.
                    INTERACT_REVOKED_PREVIEW_LOADING.remove(cacheKey);
                    TUIConversationLog.e(TAG, "loadInteractPreviousPreview failed, code=" + code + ", desc=" + desc);
                }
            });
    }

    private static String findPreviousInteractDisplay(List<V2TIMMessage> messages, String userId) {
        if (messages == null || messages.isEmpty()) {
            return "";
        }
        // Returns the first message, in the order the SDK returned them, whose parsed text is
        // non-empty. Locally revoked messages are skipped.
        for (V2TIMMessage message : messages) {
            if (message == null) {
                continue;
            }
            if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                continue;
            }
            String parsed = OfficialCustomMessageDisplayUtil.parseDisplayText(message, userId);
            if (!TextUtils.isEmpty(parsed)) {
                return parsed;
            }
        }
        return "";
    }

    public static void refreshConversationPreview(String conversationId) {
        // Listeners come from the service instance, so without one there is nobody to notify.
        if (TextUtils.isEmpty(conversationId) || TUIConversationService.getInstance() == null) {
            return;
        }
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                if (conversation == null) {
                    return;
                }
                // The row is rebuilt from scratch, so every preview and override rule runs again
                // on current data.
                ConversationInfo conversationInfo = convertV2TIMConversation(conversation);
                if (conversationInfo == null) {
                    return;
                }
                List<ConversationEventListener> listeners = TUIConversationService.getInstance().getConversationEventListenerList();
                if (listeners != null) {
                    for (ConversationEventListener listener : listeners) {
                        if (listener != null) {
                            // Each listener receives a one-element list holding the rebuilt row.
                            listener.onConversationChanged(Collections.singletonList(conversationInfo));
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "refreshConversationPreview failed, code=" + code + ", desc=" + desc);
            }
        });
    }

    private static void refreshInteractConversationPreview(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The C2C conversation id is built as c2c_ plus the user id.
        String conversationId = "c2c_" + userId;
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                if (conversation == null) {
                    return;
                }
                // The rebuilt row is handed to every non-null listener as a one-element list.
                ConversationInfo conversationInfo = convertV2TIMConversation(conversation);
                List<ConversationEventListener> listeners = TUIConversationService.getInstance().getConversationEventListenerList();
                for (ConversationEventListener listener : listeners) {
                    if (listener != null) {
                        listener.onConversationChanged(Collections.singletonList(conversationInfo));
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "refreshInteractConversationPreview failed, code=" + code + ", desc=" + desc);
            }
        });
    }

    /** 刷新官方账号单聊的列表预览 */
    public static void refreshOfficialConversationPreview(String userId) {
        refreshInteractConversationPreview(userId);
    }


    /**
     * Serialized with Gson per conversation into conversation_display_snapshots. The field names
     * become the stored JSON keys, so renaming them leaves saved snapshots unread.
     */
    private static final class ConversationDisplaySnapshot {
        private String title;
        private List<String> avatarUrls;
    }

    /**
     * sourceMessageId ties the override to a last message id, with "" for no last message. Holds
     * use "hold:" plus the user id and rely on holdUntilTimestamp instead.
     */
    private static final class OfficialPreviewOverride {
        private final String sourceMessageId;
        private final String display;
        /**
         * Seconds, compared with V2TIMMessage.getTimestamp. A value of 0 means there is no hold.
         */
        private final long holdUntilTimestamp;

        private OfficialPreviewOverride(String sourceMessageId, String display) {
            this(sourceMessageId, display, 0L);
        }

        private OfficialPreviewOverride(String sourceMessageId, String display, long holdUntilTimestamp) {
            this.sourceMessageId = sourceMessageId;
            this.display = display;
            this.holdUntilTimestamp = holdUntilTimestamp;
        }
    }

    /**
     * Returns true when a group's last message is a claim tip that should not be displayed, so the
     * caller must not preview it directly. The replacement comes from the cache or from an async
     * load.
     */
    public static boolean resolveClaimTipLastMessage(ConversationInfo conversationInfo) {
        if (conversationInfo == null || !conversationInfo.isGroup() || conversationInfo.getLastMessage() == null) {
            return false;
        }
        V2TIMMessage last = conversationInfo.getLastMessage();
        if (!GroupRedPacketClaimTipDisplay.isClaimTip(last) || GroupRedPacketClaimTipDisplay.shouldDisplay(last)) {
            return false;
        }
        String conversationId = conversationInfo.getConversationId();
        String lastMsgId = last.getMsgID();
        // Without ids nothing can be cached or loaded, but true is still returned so the tip stays
        // hidden.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(lastMsgId)) {
            return true;
        }
        String claimPreviewKey = CLAIM_TIP_PREVIEW_PREFIX + conversationId + "#" + lastMsgId;
        String fallbackKey = HIDDEN_GROUP_TIP_CACHE_PREFIX + "claim#" + conversationId + "#" + lastMsgId;
        // A displayable claim tip found in history is preferred and shown as a normal preview,
        // with the fallback flag false. Otherwise a cached ordinary message is shown, flagged as a
        // fallback.
        TUIMessageBean cachedClaim = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(claimPreviewKey);
        if (cachedClaim != null) {
            conversationInfo.setLastTUIMessageBean(cachedClaim);
            conversationInfo.setHiddenGroupTipFallbackPreview(false);
            return true;
        }
        TUIMessageBean cachedFallback = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(fallbackKey);
        if (cachedFallback != null) {
            conversationInfo.setLastTUIMessageBean(cachedFallback);
            conversationInfo.setHiddenGroupTipFallbackPreview(true);
            return true;
        }
        loadClaimTipPreview(conversationInfo, claimPreviewKey, fallbackKey);
        return true;
    }

    /**
     * Returns true when the last message is a face-url-only change tip, so its preview is
     * replaced. Loading happens only for groups, because loadPreviousMessageForFaceUrlTip returns
     * early for other rows.
     */
    public static boolean resolveFaceUrlHiddenLastMessage(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getLastMessage() == null) {
            return false;
        }
        if (!InviteTipUnreadHelper.isGroupFaceUrlChangeTipsOnly(conversationInfo.getLastMessage())) {
            return false;
        }
        String conversationId = conversationInfo.getConversationId();
        String msgId = conversationInfo.getLastMessage().getMsgID();
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(msgId)) {
            return true;
        }
        // These keys have no prefix, unlike the mute, claim and hidden-tip keys that share the
        // same cache.
        String cacheKey = conversationId + "#" + msgId;
        TUIMessageBean cached = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(cacheKey);
        if (cached != null) {
            conversationInfo.setLastTUIMessageBean(cached);
            conversationInfo.setHiddenGroupTipFallbackPreview(true);
            return true;
        }
        loadPreviousMessageForFaceUrlTip(conversationInfo, cacheKey);
        return true;
    }

    /**
     * 群全员禁言/解除禁言等群管理通知不作为聊天消息预览。
     */
    public static boolean isMuteConversationPreviewNoise(ConversationInfo conversationInfo) {
        if (conversationInfo == null || !conversationInfo.isGroup() || conversationInfo.getLastMessage() == null) {
            return false;
        }
        V2TIMMessage last = conversationInfo.getLastMessage();
        // Mute status messages are noise on their own. Other messages are checked only when they
        // are group tips with a tips element.
        if (GroupMuteMessageDisplay.isStatusMessage(last)) {
            return true;
        }
        if (last.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS || last.getGroupTipsElem() == null) {
            return false;
        }
        V2TIMGroupTipsElem tips = last.getGroupTipsElem();
        int tipType = tips.getType();
        // Tip type 8 is noise outright. Type 9 and group-info-change tips count only if every
        // non-null change has type 8 and at least one exists. For example, changes [8, 8] give
        // true, while [8, any other type] give false.
        if (tipType == 8) {
            return true;
        }
        if (tipType != V2TIMGroupTipsElem.GROUP_TIPS_TYPE_GROUP_INFO_CHANGE && tipType != 9) {
            return false;
        }
        List<V2TIMGroupChangeInfo> changes = tips.getGroupChangeInfoList();
        if (changes == null || changes.isEmpty()) {
            return false;
        }
        boolean hasMuteChange = false;
        for (V2TIMGroupChangeInfo change : changes) {
            if (change == null) {
                continue;
            }
            if (change.getType() != 8) {
                return false;
            }
            hasMuteChange = true;
        }
        return hasMuteChange;
    }

    public static boolean isGroupSystemTip(V2TIMMessage v2TIMMessage, TUIMessageBean messageBean) {
        // Matches the bean by its simple class name alone, so a subclass with a different name
        // does not match.
        if (messageBean != null && "TipsMessageBean".equals(messageBean.getClass().getSimpleName())) {
            return true;
        }
        if (v2TIMMessage == null) {
            return false;
        }
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            return true;
        }
        if (GroupMuteMessageDisplay.isStatusMessage(v2TIMMessage)) {
            return true;
        }
        if (GroupRedPacketClaimTipDisplay.isClaimTip(v2TIMMessage)) {
            return true;
        }
        // A custom message counts as a tip when its JSON has type "tip" and a non-empty string
        // content. Malformed JSON is caught and falls through to false.
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                && v2TIMMessage.getCustomElem() != null
                && v2TIMMessage.getCustomElem().getData() != null) {
            try {
                String str = new String(v2TIMMessage.getCustomElem().getData());
                HashMap<?, ?> map = new Gson().fromJson(str, HashMap.class);
                if (map == null) {
                    return false;
                }
                Object obj = map.get("content");
                return "tip".equals(map.get("type"))
                        && (obj instanceof String)
                        && !TextUtils.isEmpty((String) obj);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return false;
    }

    /**
     * Applies only when the new last message is a chat-ban or admin-kick message. Returns true
     * when the old row looks identical, so the update can be dropped. Otherwise it may copy the
     * old preview onto the new row and return false.
     */
    public static boolean shouldSkipHiddenGroupTipUpdate(ConversationInfo conversationInfo, List<ConversationInfo> conversationList) {
        if (conversationInfo == null
                || (!GroupChatBanMessage.matches(conversationInfo.getLastMessage())
                && !GroupAdminKickMessage.matches(conversationInfo.getLastMessage()))) {
            return false;
        }
        // conversationList must not be null. Only the first old row with the same conversation id
        // is considered.
        for (ConversationInfo oldConversationInfo : conversationList) {
            if (oldConversationInfo == null
                    || !TextUtils.equals(oldConversationInfo.getConversationId(), conversationInfo.getConversationId())) {
                continue;
            }

            // If the old row had no resolved bean but did have a raw last message, or the new row
            // already has a bean, the new data is kept as it is.
            if (oldConversationInfo.getLastTUIMessageBean() == null
                    && (oldConversationInfo.getLastMessage() != null
                    || conversationInfo.getLastTUIMessageBean() != null)) {
                return false;
            }

            if (hasSameConversationDetails(oldConversationInfo, conversationInfo)) {
                return true;
            }

            // Carries the old preview, time and subtitle fields onto the new row, so the hidden
            // tip does not replace what the list already shows.
            conversationInfo.setLastMessage(oldConversationInfo.getLastMessage());
            conversationInfo.setLastTUIMessageBean(oldConversationInfo.getLastTUIMessageBean());
            conversationInfo.setLastMessageTime(oldConversationInfo.getLastMessageTime());
            conversationInfo.setHiddenGroupTipFallbackPreview(oldConversationInfo.isHiddenGroupTipFallbackPreview());
            conversationInfo.setCustomSubtitle(oldConversationInfo.getCustomSubtitle());
            conversationInfo.setCustomSubtitleUseNormalColor(oldConversationInfo.isCustomSubtitleUseNormalColor());
            // orderKey is carried over only when the pinned state is unchanged, so pinning or
            // unpinning still re-sorts the row.
            if (oldConversationInfo.isTop() == conversationInfo.isTop()) {
                conversationInfo.setOrderKey(oldConversationInfo.getOrderKey());
            }
            return false;
        }
        return false;
    }

    /**
     * Compares the visible fields. Returns false when either row lacks its SDK conversation, so
     * placeholder rows never count as identical.
     */
    private static boolean hasSameConversationDetails(ConversationInfo oldConversationInfo, ConversationInfo newConversationInfo) {
        V2TIMConversation oldConversation = oldConversationInfo.getConversation();
        V2TIMConversation newConversation = newConversationInfo.getConversation();
        return oldConversationInfo.getUnRead() == newConversationInfo.getUnRead()
                && oldConversationInfo.getAtType() == newConversationInfo.getAtType()
                && oldConversationInfo.isTop() == newConversationInfo.isTop()
                && oldConversationInfo.isShowDisturbIcon() == newConversationInfo.isShowDisturbIcon()
                && TextUtils.equals(oldConversationInfo.getTitle(), newConversationInfo.getTitle())
                && Objects.equals(oldConversationInfo.getIconUrlList(), newConversationInfo.getIconUrlList())
                && Objects.equals(oldConversationInfo.getMarkList(), newConversationInfo.getMarkList())
                && Objects.equals(oldConversationInfo.getConversationGroupList(), newConversationInfo.getConversationGroupList())
                && oldConversation != null && newConversation != null
                && TextUtils.equals(oldConversation.getDraftText(), newConversation.getDraftText())
                && oldConversation.getDraftTimestamp() == newConversation.getDraftTimestamp();
    }

    /**
     * Returns true when a group's last message is a chat-ban or mute status message that must be
     * replaced by an earlier previewable message.
     */
    public static boolean resolveGroupMuteLastMessage(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getLastMessage() == null || !conversationInfo.isGroup()) {
            return false;
        }
        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        if (!GroupChatBanMessage.matches(lastMessage) && !GroupMuteMessageDisplay.isStatusMessage(lastMessage)) {
            return false;
        }
        String conversationId = conversationInfo.getConversationId();
        String lastMessageId = lastMessage.getMsgID();
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(lastMessageId)) {
            return true;
        }
        // The mute# segment keeps these entries apart from other hidden-tip keys for the same
        // message.
        String cacheKey = HIDDEN_GROUP_TIP_CACHE_PREFIX + "mute#" + conversationId + "#" + lastMessageId;
        TUIMessageBean cached = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(cacheKey);
        if (cached != null) {
            conversationInfo.setLastTUIMessageBean(cached);
            conversationInfo.setHiddenGroupTipFallbackPreview(true);
            return true;
        }
        loadPreviousMessageForFaceUrlTip(conversationInfo, cacheKey);
        return true;
    }

    public static boolean resolveHiddenGroupTipLastMessage(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getLastMessage() == null || !conversationInfo.isGroup()) {
            return false;
        }
        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        // Candidates are group tips and admin-kick messages. Face-url-only tips are left to
        // resolveFaceUrlHiddenLastMessage.
        if (lastMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS
                && !GroupAdminKickMessage.matches(lastMessage)) {
            return false;
        }
        if (InviteTipUnreadHelper.isGroupFaceUrlChangeTipsOnly(lastMessage)) {
            return false;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("v2TIMMessage", lastMessage);
        // If the chat service can build a bean for the message, the tip is previewable and is not
        // hidden.
        Object messageBeanObject = TUICore.callService("TUIChatService", "GetTUIMessageBean", param);
        if (messageBeanObject instanceof TUIMessageBean) {
            return false;
        }

        String conversationId = conversationInfo.getConversationId();
        String lastMessageId = lastMessage.getMsgID();
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(lastMessageId)) {
            return true;
        }
        String cacheKey = HIDDEN_GROUP_TIP_CACHE_PREFIX + conversationId + "#" + lastMessageId;
        TUIMessageBean cached = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(cacheKey);
        if (cached != null) {
            conversationInfo.setLastTUIMessageBean(cached);
            conversationInfo.setHiddenGroupTipFallbackPreview(true);
            return true;
        }
        loadPreviousMessageForFaceUrlTip(conversationInfo, cacheKey);
        return true;
    }

    /**
     * Clears the loading flags too. A request already in flight still writes its result into the
     * cache when it completes.
     */
    public static void clearMessagePreviewCaches() {
        INTERACT_REVOKED_PREVIEW_CACHE.clear();
        INTERACT_REVOKED_PREVIEW_LOADING.clear();
        FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.clear();
        FACE_URL_HIDDEN_LAST_LOADING.clear();
        OFFICIAL_PREVIEW_OVERRIDES.clear();
    }

    private static void loadClaimTipPreview(ConversationInfo conversationInfo, String claimCacheKey, String fallbackCacheKey) {
        // Only the claim key serves as the loading flag. The fallback key has no separate
        // in-flight guard.
        if (!conversationInfo.isGroup()
                || TextUtils.isEmpty(conversationInfo.getId())
                || !FACE_URL_HIDDEN_LAST_LOADING.add(claimCacheKey)) {
            return;
        }

        String conversationId = conversationInfo.getConversationId();
        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        // Fetches up to FACE_URL_HIDDEN_LAST_FETCH_COUNT group messages before the captured last
        // message.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(
                conversationInfo.getId(),
                FACE_URL_HIDDEN_LAST_FETCH_COUNT,
                lastMessage,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        // A displayable claim tip in history wins. Otherwise the first ordinary
                        // previewable message is cached under the fallback key, and the key
                        // actually filled is passed on so the refresh sets the right fallback
                        // flag.
                        TUIMessageBean claimBean = findNewestDisplayableClaimTip(messages);
                        String cacheKeyToUse = claimCacheKey;
                        boolean cached = false;
                        if (claimBean != null) {
                            FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.put(claimCacheKey, claimBean);
                            cached = true;
                        } else {
                            TUIMessageBean fallbackBean = findPreviousDisplayableMessageBean(messages);
                            if (fallbackBean != null) {
                                FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.put(fallbackCacheKey, fallbackBean);
                                cacheKeyToUse = fallbackCacheKey;
                                cached = true;
                            }
                        }
                        FACE_URL_HIDDEN_LAST_LOADING.remove(claimCacheKey);
                        if (cached) {
                            // Passes the last message id captured at request time, so the result
                            // is discarded if a newer message arrived meanwhile.
                            refreshConversationLastMessagePreview(conversationId, lastMessage.getMsgID(), cacheKeyToUse);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        FACE_URL_HIDDEN_LAST_LOADING.remove(claimCacheKey);
                        TUIConversationLog.e(TAG, "loadClaimTipPreview failed, code=" + code + ", desc=" + desc);
                    }
                });
    }

    private static TUIMessageBean findNewestDisplayableClaimTip(List<V2TIMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        // Skips deleted, revoked, non-claim and non-displayable messages, and returns the first
        // one the chat service turns into a bean.
        for (V2TIMMessage message : messages) {
            if (message == null
                    || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED
                    || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                    || !GroupRedPacketClaimTipDisplay.isClaimTip(message)
                    || !GroupRedPacketClaimTipDisplay.shouldDisplay(message)) {
                continue;
            }
            TUIMessageBean bean = messageBeanOf(message);
            if (bean != null) {
                return bean;
            }
        }
        return null;
    }

    private static TUIMessageBean messageBeanOf(V2TIMMessage v2TIMMessage) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("v2TIMMessage", v2TIMMessage);
        // The bean is built by the chat service through TUICore. Any result that is not a
        // TUIMessageBean gives null.
        Object messageBeanObject = TUICore.callService("TUIChatService", "GetTUIMessageBean", param);
        return messageBeanObject instanceof TUIMessageBean ? (TUIMessageBean) messageBeanObject : null;
    }

    /**
     * Shared by the face-url, mute and hidden-tip resolvers with different keys. The key is both
     * the loading flag and the cache slot.
     */
    private static void loadPreviousMessageForFaceUrlTip(ConversationInfo conversationInfo, String faceTipCacheKey) {
        if (!conversationInfo.isGroup()
                || TextUtils.isEmpty(conversationInfo.getId())
                || !FACE_URL_HIDDEN_LAST_LOADING.add(faceTipCacheKey)) {
            return;
        }

        String conversationId = conversationInfo.getConversationId();
        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(
                conversationInfo.getId(),
                FACE_URL_HIDDEN_LAST_FETCH_COUNT,
                lastMessage,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        TUIMessageBean messageBean = findPreviousDisplayableMessageBean(messages);
                        if (messageBean != null) {
                            FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.put(faceTipCacheKey, messageBean);
                        }
                        // The loading flag is cleared whether or not a bean was found. Only a
                        // found bean triggers a refresh.
                        FACE_URL_HIDDEN_LAST_LOADING.remove(faceTipCacheKey);
                        if (messageBean != null) {
                            refreshConversationLastMessagePreview(conversationId, lastMessage.getMsgID(), faceTipCacheKey);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        FACE_URL_HIDDEN_LAST_LOADING.remove(faceTipCacheKey);
                        TUIConversationLog.e(TAG, "loadPreviousMessageForFaceUrlTip failed, code=" + code + ", desc=" + desc);
                    }
                });
    }

    private static TUIMessageBean findPreviousDisplayableMessageBean(List<V2TIMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        // Skips deleted or revoked messages, face-url and notification-only change tips, chat-ban
        // and mute messages, and hidden claim tips. Returns the first remaining message that
        // converts to a bean.
        for (V2TIMMessage message : messages) {
            if (message == null
                    || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED
                    || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                    || InviteTipUnreadHelper.isGroupFaceUrlChangeTipsOnly(message)
                    || InviteTipUnreadHelper.isGroupNotificationChangeTipsOnly(message)
                    || GroupChatBanMessage.matches(message)
                    || GroupMuteMessageDisplay.isStatusMessage(message)
                    || (GroupRedPacketClaimTipDisplay.isClaimTip(message)
                    && !GroupRedPacketClaimTipDisplay.shouldDisplay(message))) {
                continue;
            }
            HashMap<String, Object> param = new HashMap<>();
            param.put("v2TIMMessage", message);
            Object messageBeanObject = TUICore.callService("TUIChatService", "GetTUIMessageBean", param);
            if (messageBeanObject instanceof TUIMessageBean) {
                return (TUIMessageBean) messageBeanObject;
            }
        }
        return null;
    }

    private static void refreshConversationLastMessagePreview(String conversationId,
                                                              String expectedLastMessageId,
                                                              String faceTipCacheKey) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                // If the conversation's last message has changed, the cached preview belongs to an
                // older state and is not pushed.
                if (conversation == null
                        || conversation.getLastMessage() == null
                        || !TextUtils.equals(expectedLastMessageId, conversation.getLastMessage().getMsgID())) {
                    return;
                }
                ConversationInfo conversationInfo = convertV2TIMConversation(conversation);
                if (conversationInfo == null) {
                    return;
                }
                // convertV2TIMConversation does not read this cache, so the bean is attached here
                // after conversion.
                TUIMessageBean cached = FACE_URL_HIDDEN_LAST_PREVIEW_CACHE.get(faceTipCacheKey);
                if (cached != null) {
                    conversationInfo.setLastTUIMessageBean(cached);
                    // The fallback flag is true for every key except the claim-tip keys.
                    conversationInfo.setHiddenGroupTipFallbackPreview(faceTipCacheKey != null
                            && !faceTipCacheKey.startsWith(CLAIM_TIP_PREVIEW_PREFIX));
                }
                List<ConversationEventListener> listeners = TUIConversationService.getInstance().getConversationEventListenerList();
                for (ConversationEventListener listener : listeners) {
                    if (listener != null) {
                        listener.onConversationChanged(Collections.singletonList(conversationInfo));
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "refreshConversationLastMessagePreview failed, code=" + code + ", desc=" + desc);
            }
        });
    }

    public static void holdOfficialConversationPreview(String userId, String display, long holdUntilTimestamp) {
        if (TextUtils.isEmpty(userId) || display == null) {
            return;
        }
        // A non-positive hold time becomes the current time in seconds, so the override lasts
        // while the last message is not newer than now. For example, a call at second 5000 with 0
        // holds until 5000, and a message at 5001 ends the hold.
        long holdUntil = holdUntilTimestamp > 0 ? holdUntilTimestamp : System.currentTimeMillis() / 1000;
        OFFICIAL_PREVIEW_OVERRIDES.put(userId, new OfficialPreviewOverride("hold:" + userId, display, holdUntil));
        // The loaded subtitle is updated at once, then the row is rebuilt asynchronously with the
        // new override.
        ConversationPresenter.updateLoadedOfficialSubtitle(userId, display);
        refreshOfficialConversationPreview(userId);
    }

    /**
     * 删除消息后，为官方账号 C2C 会话绑定预览覆盖，并以当前最后一条消息作为覆盖来源。
     */
    public static void setOfficialConversationPreviewAfterDelete(String userId, String display) {
        if (TextUtils.isEmpty(userId) || display == null) {
            return;
        }
        String conversationId = "c2c_" + userId;
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                if (conversation == null) {
                    // Without a conversation, a "" override is bound instead, which matches only
                    // while there is no last message.
                    bindOfficialPlaceholderPreview(userId, display, null);
                    return;
                }
                V2TIMMessage last = conversation.getLastMessage();
                String sourceId = last == null ? "" : last.getMsgID();
                // Ties the override to the current last message id, so it lasts until another
                // message becomes last. Any existing hold is replaced.
                OFFICIAL_PREVIEW_OVERRIDES.put(userId, new OfficialPreviewOverride(sourceId, display));
                refreshOfficialConversationPreview(userId);
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "setOfficialConversationPreviewAfterDelete failed, code=" + code + ", desc=" + desc);
                bindOfficialPlaceholderPreview(userId, display, null);
            }
        });
    }

    public static void setOfficialConversationPreview(String userId, String display) {
        bindOfficialPlaceholderPreview(userId, display, null);
    }

    public static void setOfficialConversationPreview(String userId, String display, Runnable afterBind) {
        bindOfficialPlaceholderPreview(userId, display, afterBind);
    }

    private static void bindOfficialPlaceholderPreview(String userId, String display, Runnable afterBind) {
        if (TextUtils.isEmpty(userId) || display == null) {
            return;
        }
        OfficialPreviewOverride existing = OFFICIAL_PREVIEW_OVERRIDES.get(userId);
        // If an equal "" override with the same text already exists, the map is left alone.
        // afterBind runs in either case, synchronously on the caller's thread.
        if (existing != null
                && TextUtils.equals(existing.sourceMessageId, "")
                && TextUtils.equals(existing.display, display)) {
            if (afterBind != null) {
                afterBind.run();
            }
            return;
        }
        // Replaces any existing override, including an active hold, unlike
        // putEmptyPreviewUnlessHeld.
        OFFICIAL_PREVIEW_OVERRIDES.put(userId, new OfficialPreviewOverride("", display));
        if (afterBind != null) {
            afterBind.run();
        }
    }

    /**
     * 业务侧数据为空时，清空官方账号（任务、互动、会员）的 C2C 历史消息，并写入「暂无消息」占位预览。
     */
    public static void clearOfficialImHistoryWhenBusinessEmpty(String userId) {
        // Only the admin, interact and premium accounts are cleared. Any other id returns at once.
        if (!S_SYSTEM_ADMIN.equals(userId) && !S_SYSTEM_INTERACT.equals(userId) && !S_SYSTEM_PREMIUM.equals(userId)) {
            return;
        }
        Context ctx = TUIConversationService.getAppContext();
        // The literal text is used only when there is no app context to load the string resource.
        String display = ctx != null ? ctx.getString(R.string.conversation_no_message) : "暂无消息";
        // 先写入占位预览，再固定会话时间并清空历史
        putEmptyPreviewUnlessHeld(userId, display);
        // The history clear runs inside ConversationLastMessageTimeCache.pinThenRun for this user
        // id.
        ConversationLastMessageTimeCache.pinThenRun(userId, false, () ->
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    TUIConversationLog.i(TAG, "clearOfficialImHistoryWhenBusinessEmpty success, systemId=" + userId);
                    // The placeholder is written again after the clear, on success and on error
                    // alike, unless a hold was set meanwhile. The row is then rebuilt.
                    putEmptyPreviewUnlessHeld(userId, display);
                    refreshOfficialConversationPreview(userId);
                }

                @Override
                public void onError(int code, String desc) {
                    TUIConversationLog.e(TAG, "clearOfficialImHistoryWhenBusinessEmpty failed, systemId=" + userId + ", code=" + code + ", desc=" + desc);
                    putEmptyPreviewUnlessHeld(userId, display);
                    refreshOfficialConversationPreview(userId);
                }
            })
        );
    }

    private static void putEmptyPreviewUnlessHeld(String userId, String display) {
        OfficialPreviewOverride existing = OFFICIAL_PREVIEW_OVERRIDES.get(userId);
        // An active hold, meaning a positive timestamp, wins over the empty placeholder. Otherwise
        // any existing override is replaced.
        if (existing != null && existing.holdUntilTimestamp > 0L) {
            return;
        }
        OFFICIAL_PREVIEW_OVERRIDES.put(userId, new OfficialPreviewOverride("", display));
    }

    private static void applyFixedDisplayOrder(ConversationInfo conversationInfo) {
        if (conversationInfo == null) {
            return;
        }
        // The stranger aggregate always gets order 0 and keeps its orderKey.
        if (S_SYSTEM_STRANGER_MSG.equals(conversationInfo.getId())) {
            conversationInfo.setFixedDisplayOrder(0);
            return;
        }
        int fixedIndex = getFixedDisplayOrderIndex(conversationInfo.getId());
        // For example, the account at index 2 in visible_accounts_json gets fixedDisplayOrder 4
        // and orderKey Long.MAX_VALUE - 2, so earlier entries get larger keys. Visible accounts
        // therefore start at order 2.
        if (fixedIndex >= 0) {
            conversationInfo.setFixedDisplayOrder(fixedIndex + 2);
            conversationInfo.setOrderKey(Long.MAX_VALUE - fixedIndex);
            return;
        }
        // Accounts that are not visible are reset to order 0, but an orderKey set earlier is not
        // cleared.
        conversationInfo.setFixedDisplayOrder(0);
    }

    private static int getFixedDisplayOrderIndex(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return -1;
        }
        Set<String> visibleSystemIds = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getStringSet(KEY_VISIBLE_SYSTEM_IDS, null);
        // The id must be in visible_system_ids and also appear in visible_accounts_json. The index
        // is its position in that array, and any parse error gives -1.
        if (visibleSystemIds == null || !visibleSystemIds.contains(userId)) {
            return -1;
        }

        String json = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getString(KEY_VISIBLE_ACCOUNTS_JSON, null);
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            JsonArray accountsArray = new Gson().fromJson(json, JsonArray.class);
            if (accountsArray == null) {
                return -1;
            }
            for (int i = 0; i < accountsArray.size(); i++) {
                JsonObject obj = accountsArray.get(i).getAsJsonObject();
                String systemId = obj.has("system_id") ? obj.get("system_id").getAsString() : null;
                if (userId.equals(systemId)) {
                    return i;
                }
            }
        } catch (Exception e) {
            TUIConversationLog.e(TAG, "getFixedDisplayOrderIndex parse error: " + e.getMessage());
        }
        return -1;
    }

    private static void applyOfficialAccountMeta(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.isGroup()) {
            return;
        }
        String userId = conversationInfo.getId();
        if (TextUtils.isEmpty(userId) || !userId.startsWith("s_")) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        // Reads accounts_json, the full account list, not the visible one, so hidden official
        // accounts still get a name and avatar.
        String json = context.getSharedPreferences(SP_OFFICIAL_ACCOUNTS, Context.MODE_PRIVATE)
                .getString(KEY_ACCOUNTS_JSON, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JsonArray accountsArray = new Gson().fromJson(json, JsonArray.class);
            if (accountsArray == null) {
                return;
            }
            for (int i = 0; i < accountsArray.size(); i++) {
                JsonObject obj = accountsArray.get(i).getAsJsonObject();
                String systemId = obj.has("system_id") ? obj.get("system_id").getAsString() : null;
                if (!userId.equals(systemId)) {
                    continue;
                }
                String displayName = obj.has("display_name") ? obj.get("display_name").getAsString() : "";
                // An empty display name or avatar leaves the existing title or icon as it was.
                if (!TextUtils.isEmpty(displayName)) {
                    conversationInfo.setTitle(displayName);
                }
                String avatar = obj.has("avatar") ? obj.get("avatar").getAsString() : "";
                if (!TextUtils.isEmpty(avatar)) {
                    conversationInfo.setIconPath(avatar);
                    List<Object> iconUrlList = new ArrayList<>();
                    iconUrlList.add(avatar);
                    conversationInfo.setIconUrlList(iconUrlList);
                }
                // Order is applied only for a matching entry, and break stops at the first match.
                applyFixedDisplayOrder(conversationInfo);
                break;
            }
        } catch (Exception e) {
            TUIConversationLog.e(TAG, "applyOfficialAccountMeta parse error: " + e.getMessage());
        }
    }

    /**
     * 商家占位会话副标题：收集已拉取列表中同前缀的商家单聊，再按聚合规则生成预览。
     */
    private static void fillPlaceholderSubtitle(ConversationInfo placeholder,
                                                List<ConversationInfo> existingList,
                                                String userIdPrefix,
                                                String fallbackSubtitle) {
        // Collects single chats whose id starts with the prefix. Group rows never count.
        List<ConversationInfo> matched = new ArrayList<>();
        if (existingList != null) {
            for (ConversationInfo info : existingList) {
                if (info == null || info.getId() == null) {
                    continue;
                }
                if (info.isGroup()) {
                    continue;
                }
                if (info.getId().startsWith(userIdPrefix)) {
                    matched.add(info);
                }
            }
        }
        applyMerchantAggregatePreview(placeholder, matched, fallbackSubtitle);
    }

    /**
     * 聚合卡片（商店消息 / 拼团消息 / 陌生人）：展示最新一条会话的摘要，并汇总全部子会话未读数。
     */
    public static void applyMerchantAggregatePreview(ConversationInfo aggregate,
                                                     List<ConversationInfo> merchantInfos,
                                                     String fallbackSubtitle) {
        if (aggregate == null) {
            return;
        }
        // An empty fallback is replaced by the localized no-message text, or by "" when there is
        // no context.
        if (TextUtils.isEmpty(fallbackSubtitle)) {
            Context ctx = TUIConversationService.getAppContext();
            fallbackSubtitle = ctx != null ? ctx.getString(R.string.conversation_no_message) : "";
        }
        long latestTime = 0;
        long latestIncomingTime = 0;
        ConversationInfo latestInfo = null;
        ConversationInfo latestIncomingInfo = null;
        int merchantCount = 0;
        int totalUnread = 0;
        if (merchantInfos != null) {
            for (ConversationInfo info : merchantInfos) {
                if (info == null || info.getId() == null || info.isGroup()) {
                    continue;
                }
                merchantCount++;
                totalUnread += effectiveUnread(info);
                // A last message's timestamp takes precedence over the stored lastMessageTime.
                long time = info.getLastMessageTime();
                if (info.getLastMessage() != null) {
                    time = info.getLastMessage().getTimestamp();
                }
                // The strict > keeps the first chat on a tie for the latest time, while >= for
                // incoming keeps the last one. For example, times [5, 5] pick the first as latest
                // and the second as latest incoming.
                if (time > latestTime) {
                    latestTime = time;
                    latestInfo = info;
                }
                if (info.getLastMessage() != null && !info.getLastMessage().isSelf()) {
                    if (time >= latestIncomingTime) {
                        latestIncomingInfo = info;
                        latestIncomingTime = time;
                    }
                }
            }
        }
        // Unread is the sum of effectiveUnread. For example, rows with 3 unread, with 0 but marked
        // unread, and with 0 give 4. The disturb icon is always hidden on an aggregate.
        aggregate.setUnRead(totalUnread);
        aggregate.setShowDisturbIcon(false);
        // The stranger aggregate names the latest incoming chat, falling back to the latest chat,
        // but uses the overall latest time.
        if (S_SYSTEM_STRANGER_MSG.equals(aggregate.getId())) {
            applyStrangerAggregateSubtitle(aggregate, merchantCount,
                latestIncomingInfo != null ? latestIncomingInfo : latestInfo, latestTime, fallbackSubtitle);
            return;
        }
        // With no chat, or no last message on the latest one, the fallback subtitle is shown. The
        // time is reset to 0 only when there is no chat at all.
        if (latestInfo == null || latestInfo.getLastMessage() == null) {
            aggregate.setCustomSubtitle(fallbackSubtitle);
            if (latestInfo == null) {
                aggregate.setLastMessageTime(0);
            }
            return;
        }
        String preview = "";
        String from = latestInfo.getTitle();
        if (TextUtils.isEmpty(from)) {
            from = latestInfo.getId();
        }
        try {
            HashMap<String, Object> param = new HashMap<>();
            param.put("v2TIMMessage", latestInfo.getLastMessage());
            Object bean = TUICore.callService("TUIChatService", "GetTUIMessageBean", param);
            if (bean instanceof TUIMessageBean) {
                // The preview text comes from the chat service's bean through the presenter. A
                // failure leaves it empty, which selects the fallback.
                preview = ConversationPresenter.getMessageDisplayString((TUIMessageBean) bean);
            }
        } catch (Exception e) {
            TUIConversationLog.e(TAG, "applyMerchantAggregatePreview error: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(preview)) {
            // Incoming previews are prefixed with the sender name, as in "Shop A: Hello". Outgoing
            // ones are shown without a prefix.
            if (!latestInfo.getLastMessage().isSelf()) {
                preview = from + ": " + preview;
            }
            aggregate.setCustomSubtitle(preview);
        } else {
            aggregate.setCustomSubtitle(fallbackSubtitle);
        }
        aggregate.setLastMessageTime(latestTime);
    }

    private static void applyStrangerAggregateSubtitle(ConversationInfo aggregate,
                                                       int strangerCount,
                                                       ConversationInfo latestStranger,
                                                       long latestTime,
                                                       String fallbackSubtitle) {
        // With no strangers, or no stranger to name, the fallback is shown and the time is reset
        // to 0.
        if (strangerCount <= 0 || latestStranger == null) {
            aggregate.setCustomSubtitle(fallbackSubtitle);
            aggregate.setLastMessageTime(0);
            return;
        }
        String name = latestStranger.getTitle();
        if (TextUtils.isEmpty(name)) {
            name = latestStranger.getId();
        }
        // One stranger gives the single-sender wording. More gives the wording with the count, for
        // example 3.
        String subtitle = strangerCount == 1
            ? name + "私信了你"
            : name + "等" + strangerCount + "人私信了你";
        aggregate.setCustomSubtitle(subtitle);
        aggregate.setLastMessageTime(latestTime);
    }

    /**
     * 会话有效未读：
     * - 未读数大于 0 时取未读数；
     * - 未读数为 0 且 {@code markUnread} 为 true 时计 1。
     */
    public static int effectiveUnread(ConversationInfo info) {
        if (info == null) {
            return 0;
        }
        int unread = info.getUnRead();
        if (unread > 0) {
            return unread;
        }
        return info.isMarkUnread() ? 1 : 0;
    }

    /**
     * For example, prefix m_ over m_a with 2 unread, m_b with 0 but marked unread, and u_c with 5
     * gives 3.
     */
    public static int sumUnreadByUserIdPrefix(List<ConversationInfo> conversationInfos, String userIdPrefix) {
        if (conversationInfos == null || TextUtils.isEmpty(userIdPrefix)) {
            return 0;
        }
        int unread = 0;
        for (ConversationInfo info : conversationInfos) {
            if (info == null || info.getId() == null || info.isGroup()) {
                continue;
            }
            if (info.getId().startsWith(userIdPrefix)) {
                unread += effectiveUnread(info);
            }
        }
        return unread;
    }

    public static boolean isShoppingMerchantId(String userId) {
        // An l_m_ id does not match here, because it does not start with m_.
        return !TextUtils.isEmpty(userId) && userId.startsWith("m_");
    }

    public static boolean isGroupBuyMerchantId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("l_m_");
    }

    /**
     * 陌生人会话判定：读取用户单聊（{@code u_} 前缀）最后一条消息 cloudCustomData 中的 isStranger 字段。
     * 无最后一条消息、无该字段或解析失败时返回 null，表示状态未知。
     */
    public static Boolean getStrangerConversationState(ConversationInfo conversationInfo) {
        if (conversationInfo == null
            || conversationInfo.isGroup()
            || TextUtils.isEmpty(conversationInfo.getId())
            || !conversationInfo.getId().startsWith("u_")) {
            return null;
        }
        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        if (lastMessage == null) {
            return null;
        }
        String customData = lastMessage.getCloudCustomData();
        if (TextUtils.isEmpty(customData)) {
            // 无自定义数据时状态未知
            return null;
        }
        try {
            JsonObject customDataObj = new Gson().fromJson(customData, JsonObject.class);
            if (customDataObj == null || !customDataObj.has("isStranger")) {
                return null;
            }
            // A value that Gson cannot read as a boolean throws and ends in the catch, which
            // returns null.
            boolean isStranger = customDataObj.get("isStranger").getAsBoolean();
            TUIConversationLog.i(TAG, "[stranger-routing] parse id=" + conversationInfo.getId()
                + ", conversationId=" + conversationInfo.getConversationId()
                + ", result=" + isStranger
                + ", isSelf=" + lastMessage.isSelf()
                + ", cloudCustomData=" + customData);
            return isStranger;
        } catch (Exception e) {
            // customData 不是 JSON 或格式非法时按未知处理
            TUIConversationLog.w(TAG, "[stranger-routing] parse failed id=" + conversationInfo.getId()
                + ", conversationId=" + conversationInfo.getConversationId()
                + ", error=" + e.getMessage());
            return null;
        }
    }

    public static boolean isStrangerConversationMarked(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return false;
        }
        // Reads the user_ids set for the current login only.
        Set<String> userIds = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE)
            .getStringSet(strangerUserIdsKey(), Collections.<String>emptySet());
        return userIds != null && userIds.contains(userId);
    }

    public static void markStrangerConversation(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE);
        // The stored set is copied before it is changed, because SharedPreferences sets must not
        // be modified in place.
        Set<String> strangerIds = new HashSet<>(sharedPreferences.getStringSet(strangerUserIdsKey(), Collections.<String>emptySet()));
        // Writes only when the set actually changed. apply() persists asynchronously.
        if (strangerIds.add(userId)) {
            sharedPreferences.edit().putStringSet(strangerUserIdsKey(), strangerIds).apply();
        }
    }

    public static void removeStrangerConversationMark(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE);
        Set<String> strangerIds = new HashSet<>(sharedPreferences.getStringSet(strangerUserIdsKey(), Collections.<String>emptySet()));
        if (strangerIds.remove(userId)) {
            sharedPreferences.edit().putStringSet(strangerUserIdsKey(), strangerIds).apply();
        }
    }

    public static void clearCurrentStrangerConversationMarks() {
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        // Removes all three sets for the current login, leaving other logins' sets untouched.
        context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE)
            .edit()
            .remove(strangerUserIdsKey())
            .remove(strangerRoleKey(KEY_STRANGER_SENDER_IDS))
            .remove(strangerRoleKey(KEY_STRANGER_INCOMING_IDS))
            .apply();
    }

    private static String strangerUserIdsKey() {
        return strangerRoleKey(KEY_STRANGER_USER_IDS);
    }

    private static String strangerRoleKey(String roleKey) {
        // For example, with no logged-in user the sender set key becomes sender_ids_anonymous.
        String loginUserId = TUILogin.getLoginUser();
        if (TextUtils.isEmpty(loginUserId)) {
            loginUserId = "anonymous";
        }
        return roleKey + "_" + loginUserId;
    }

    public static boolean isStrangerConversationSender(String userId) {
        return strangerIdSetContains(strangerRoleKey(KEY_STRANGER_SENDER_IDS), userId);
    }

    public static boolean isStrangerIncomingConfirmed(String userId) {
        return strangerIdSetContains(strangerRoleKey(KEY_STRANGER_INCOMING_IDS), userId);
    }

    /**
     * 按陌生人角色更新本地标记，返回标记的变化：
     * {@link #STRANGER_ROLE_MARKED} 表示新增标记，
     * {@link #STRANGER_ROLE_UNMARKED} 表示移除标记，
     * {@link #STRANGER_ROLE_UNCHANGED} 表示无变化。
     *
     * 规则：不是陌生人时清除全部标记；本方为发送方时移除标记（已确认对方来信的除外）；
     * 对方来信时加入标记（本方已记为发送方的除外）。
     */
    public static int applyStrangerRole(String userId, boolean marked, boolean senderSide) {
        if (TextUtils.isEmpty(userId)) {
            return STRANGER_ROLE_UNCHANGED;
        }
        // Not a stranger: the mark and both role sets are cleared. The result reports UNMARKED
        // only if a mark existed before.
        if (!marked) {
            boolean wasMarked = isStrangerConversationMarked(userId);
            removeStrangerConversationMark(userId);
            removeStrangerId(strangerRoleKey(KEY_STRANGER_SENDER_IDS), userId);
            removeStrangerId(strangerRoleKey(KEY_STRANGER_INCOMING_IDS), userId);
            return wasMarked ? STRANGER_ROLE_UNMARKED : STRANGER_ROLE_UNCHANGED;
        }
        // For example, an incoming message first records the incoming role, marks the user and
        // returns MARKED. A later outgoing message then returns UNCHANGED, and the mark stays.
        if (senderSide) {
            if (isStrangerIncomingConfirmed(userId)) {
                return STRANGER_ROLE_UNCHANGED;
            }
            // The sender role is recorded before the mark is checked, so a later incoming message
            // returns UNCHANGED without marking.
            addStrangerId(strangerRoleKey(KEY_STRANGER_SENDER_IDS), userId);
            if (isStrangerConversationMarked(userId)) {
                removeStrangerConversationMark(userId);
                return STRANGER_ROLE_UNMARKED;
            }
            return STRANGER_ROLE_UNCHANGED;
        }
        if (isStrangerConversationSender(userId)) {
            return STRANGER_ROLE_UNCHANGED;
        }
        // An incoming message from a user not recorded as a sender records the incoming role and
        // sets the mark. It reports MARKED only if no mark existed before.
        boolean wasMarked = isStrangerConversationMarked(userId);
        addStrangerId(strangerRoleKey(KEY_STRANGER_INCOMING_IDS), userId);
        markStrangerConversation(userId);
        return wasMarked ? STRANGER_ROLE_UNCHANGED : STRANGER_ROLE_MARKED;
    }

    private static boolean strangerIdSetContains(String roleKey, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return false;
        }
        Set<String> userIds = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE)
            .getStringSet(roleKey, Collections.<String>emptySet());
        // The set is read under a key that already includes the login user id.
        return userIds != null && userIds.contains(userId);
    }

    private static void addStrangerId(String roleKey, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE);
        // The set is copied before it is modified, and it is written only when the add changed it.
        Set<String> userIds = new HashSet<>(sharedPreferences.getStringSet(roleKey, Collections.<String>emptySet()));
        if (userIds.add(userId)) {
            sharedPreferences.edit().putStringSet(roleKey, userIds).apply();
        }
    }

    private static void removeStrangerId(String roleKey, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_STRANGER_CONVERSATIONS, Context.MODE_PRIVATE);
        // The set is copied before it is modified, and it is written only when the remove changed
        // it.
        Set<String> userIds = new HashSet<>(sharedPreferences.getStringSet(roleKey, Collections.<String>emptySet()));
        if (userIds.remove(userId)) {
            sharedPreferences.edit().putStringSet(roleKey, userIds).apply();
        }
    }

    public static boolean isStrangerConversationOrMarked(ConversationInfo conversationInfo) {
        // Junk status comes from the conversation's customData and the mark from local
        // preferences. Either one is enough.
        return isJunkConversation(conversationInfo)
            || (conversationInfo != null && isStrangerConversationMarked(conversationInfo.getId()));
    }

    /**
     * 会话 customData 中 isJunk 为 true 时视为垃圾会话。
     */
    public static boolean isJunkConversation(ConversationInfo conversationInfo) {
        JsonObject customDataObj = getConversationCustomData(conversationInfo);
        if (customDataObj == null) {
            return false;
        }
        try {
            // A missing isJunk field, or one that cannot be read as a boolean, counts as not junk.
            return customDataObj.has("isJunk") && customDataObj.get("isJunk").getAsBoolean();
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isStrangerConversation(ConversationInfo conversationInfo) {
        // An unknown state, null, counts as not a stranger.
        return Boolean.TRUE.equals(getStrangerConversationState(conversationInfo));
    }

    private static JsonObject getConversationCustomData(ConversationInfo conversationInfo) {
        // Groups and placeholder rows without an SDK conversation have no custom data.
        if (conversationInfo == null || conversationInfo.isGroup()
                || conversationInfo.getConversation() == null) {
            return null;
        }
        String customData = conversationInfo.getConversation().getCustomData();
        if (TextUtils.isEmpty(customData)) {
            return null;
        }
        try {
            return new Gson().fromJson(customData, JsonObject.class);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static void setConversationJunk(String conversationId, boolean isJunk, V2TIMCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            TUIConversationLog.w(TAG, "[stranger-junk] skip empty conversationId, target=" + isJunk);
            return;
        }
        // Clearing writes an empty string, which replaces the whole custom data, not only the
        // isJunk field.
        String customData = isJunk ? "{\"isJunk\":true}" : "";
        TUIConversationLog.i(TAG, "[stranger-junk] set request conversationId=" + conversationId
                + ", target=" + isJunk
                + ", customData=" + customData);
        V2TIMManager.getConversationManager().setConversationCustomData(
                Collections.singletonList(conversationId),
                customData,
                new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMConversationOperationResult> results) {
                        // An empty or missing result list is treated as success with code 0.
                        V2TIMConversationOperationResult result = results != null && !results.isEmpty() ? results.get(0) : null;
                        int resultCode = result == null ? 0 : result.getResultCode();
                        String resultInfo = result == null ? "empty operation result" : result.getResultInfo();
                        TUIConversationLog.i(TAG, "[stranger-junk] set result conversationId=" + conversationId
                                + ", target=" + isJunk
                                + ", resultCode=" + resultCode
                                + ", resultInfo=" + resultInfo);
                        if (resultCode == 0) {
                            // Reads the conversation back only to log its custom data. Nothing is
                            // changed.
                            logConversationJunkState(conversationId, "after-set-" + isJunk);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (callback != null) {
                            callback.onError(resultCode, resultInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIConversationLog.e(TAG, "[stranger-junk] set sdk error conversationId=" + conversationId
                                + ", target=" + isJunk
                                + ", code=" + code
                                + ", desc=" + desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    private static void logConversationJunkState(String conversationId, String stage) {
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                String customData = conversation == null ? "null" : conversation.getCustomData();
                TUIConversationLog.i(TAG, "[stranger-junk] conversation snapshot stage=" + stage
                        + ", conversationId=" + conversationId
                        + ", customData=" + customData);
            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationLog.e(TAG, "[stranger-junk] snapshot error stage=" + stage
                        + ", conversationId=" + conversationId
                        + ", code=" + code
                        + ", desc=" + desc);
            }
        });
    }

    public static void saveGroupAvatarSnapshot(String conversationId, List<Object> avatarUrls) {
        // An empty title keeps whatever title the snapshot already stores.
        saveConversationDisplaySnapshot(conversationId, "", avatarUrls);
    }

    private static ConversationDisplaySnapshot getConversationDisplaySnapshot(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(SP_CONVERSATION_DISPLAY_SNAPSHOTS, Context.MODE_PRIVATE)
                .getString(displaySnapshotKey(conversationId), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A corrupt snapshot is logged and treated as absent.
            return new Gson().fromJson(json, ConversationDisplaySnapshot.class);
        } catch (Exception e) {
            TUIConversationLog.w(TAG, "read conversation display snapshot failed: " + e.getMessage());
            return null;
        }
    }

    private static void saveConversationDisplaySnapshot(String conversationId, String title, List<Object> avatarUrls) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        Context context = TUIConversationService.getAppContext();
        if (context == null) {
            return;
        }
        // Read-modify-write, so a title or URL list that is not supplied keeps its stored value.
        ConversationDisplaySnapshot snapshot = getConversationDisplaySnapshot(conversationId);
        if (snapshot == null) {
            snapshot = new ConversationDisplaySnapshot();
        }
        if (!TextUtils.isEmpty(title)) {
            snapshot.title = title;
        }
        List<String> urls = new ArrayList<>();
        if (avatarUrls != null) {
            for (Object item : avatarUrls) {
                // Only non-empty String entries are stored. Other objects, such as resource ids,
                // are dropped.
                if (item instanceof String && !TextUtils.isEmpty((String) item)) {
                    urls.add((String) item);
                }
            }
        }
        if (!urls.isEmpty()) {
            snapshot.avatarUrls = urls;
        }
        // Persisted with apply(), which writes asynchronously.
        context.getSharedPreferences(SP_CONVERSATION_DISPLAY_SNAPSHOTS, Context.MODE_PRIVATE)
                .edit()
                .putString(displaySnapshotKey(conversationId), new Gson().toJson(snapshot))
                .apply();
    }

    private static String displaySnapshotKey(String conversationId) {
        String loginUserId = TUILogin.getLoginUser();
        if (TextUtils.isEmpty(loginUserId)) {
            loginUserId = "anonymous";
        }
        // For example, with no logged-in user the key becomes snapshot_anonymous_ followed by the
        // conversation id.
        return KEY_DISPLAY_SNAPSHOT_PREFIX + loginUserId + "_" + conversationId;
    }

    public static ConversationInfo createDynamicAggregateConversation(String userId, String displayName) {
        ConversationInfo info = createPlaceholderConversation(userId, displayName, "");
        List<Object> iconUrlList = new ArrayList<>();
        // The icon list holds a drawable resource id here, an Integer rather than a URL, and
        // replaces the default avatar set by the placeholder.
        iconUrlList.add(com.tencent.qcloud.tuikit.timcommon.R.drawable.tuiconversation_ic_stranger_message);
        info.setIconUrlList(iconUrlList);
        return info;
    }

    private static ConversationInfo createPlaceholderConversation(String userId, String displayName, String avatar) {
        ConversationInfo info = new ConversationInfo();
        info.setId(userId);
        // Placeholders use the same c2c_ id form as real C2C conversations, so refreshes and
        // override lookups find them.
        info.setConversationId("c2c_" + userId);
        info.setTitle(displayName);
        info.setIconPath(avatar);
        info.setGroup(false);
        // With no SDK conversation, hasSameConversationDetails never matches this row and
        // getConversationCustomData returns null for it.
        info.setConversation(null);
        info.setShowDisturbIcon(false);
        // Fixed order is applied first, and then time and unread are reset to zero.
        applyFixedDisplayOrder(info);
        info.setLastMessageTime(0);
        info.setUnRead(0);
        List<Object> iconUrlList = new ArrayList<>();
        // An empty avatar falls back to the default avatar image.
        iconUrlList.add(TextUtils.isEmpty(avatar) ? TUIConfig.getDefaultAvatarImage() : avatar);
        info.setIconUrlList(iconUrlList);
        return info;
    }

    public static int getListUnspecifiedWidth(BaseAdapter adapter, ListView listView) {
        if (adapter == null || listView == null) {
            return 0;
        }
        int itemCount = adapter.getCount();
        if (itemCount <= 0) {
            return 0;
        }

        View view = null;
        int maxWidth = 0;
        for (int index = 0; index < itemCount; index++) {
            // Passes the previous view back as convertView, so the adapter may reuse one view for
            // every item. Each item is measured unconstrained, and the widest width plus
            // horizontal padding is returned; for example, 100 and 140 with 8 + 8 padding give
            // 156.
            view = adapter.getView(index, view, listView);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight());
        }
        return maxWidth;
    }

    public static String getConversationAllGroupName() {
        // Requires the service to have an app context, because the result is read from string
        // resources.
        return TUIConversationService.getAppContext().getResources().getString(R.string.conversation_page_all);
    }
}
