/*
 * Routes a tapped conversation to the screen that should open it. The one-argument
 * startChatActivity compares the conversation's id with fixed official ids. Official accounts are
 * marked read and open an app activity by class name. Three pseudo-conversations open a filtered
 * conversation list keyed by a prefix. Any other id goes to the two-argument overload, which
 * builds a Bundle and hands it to TUICore for the group or one-to-one chat page. App activities
 * start from the TUIConfig application context, so they carry FLAG_ACTIVITY_NEW_TASK, and nothing
 * starts when that context is null.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.OfficialConversationReadUtil;

import java.io.Serializable;

public class TUIConversationUtils {

    /**
     * Ids of the official conversations, matched exactly and case-sensitively against
     * ConversationInfo.getId().
     */
    private static final String S_SYSTEM_ADMIN            = "s_admin";
    private static final String S_SYSTEM_CUSTOMER_SERVICE = "s_cs";
    private static final String S_SYSTEM_INTERACT         = "s_interact";
    private static final String S_SYSTEM_TRADE            = "s_trade";
    private static final String S_SYSTEM_SHOPPING_MSG     = "s_shopping_msg";
    private static final String S_SYSTEM_PREMIUM          = "s_premium";
    private static final String S_SYSTEM_GROUPBUY         = "s_groupbuy";
    private static final String S_SYSTEM_STRANGER_MSG     = "s_stranger_msg";
    /**
     * Sent in place of an id prefix as the filter for the stranger-message list, and public so
     * code outside this class can read it.
     */
    public static final String FILTER_STRANGER_MESSAGES = "__stranger_messages__";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FILTER_PREFIX = "filter_prefix";
    /**
     * Fully qualified names that setClassName resolves inside the app's own package, so each must
     * match an activity declared there.
     */
    private static final String ACTIVITY_FILTERED_CONVERSATION =
            "com.welratix.mingqu.activity.im.FilteredConversationListActivity";
    private static final String ACTIVITY_SYSTEM_MSG =
            "com.welratix.mingqu.tuichat.activity.SystemMsgActivity";
    private static final String ACTIVITY_INTERACT_MSG =
            "com.welratix.mingqu.tuichat.activity.InteractMsgActivity";
    private static final String ACTIVITY_SERVICE_WEB =
            "com.welratix.mingqu.activity.webview.ServiceWebActivity";
    private static final String ACTIVITY_LOGISTICS_MSG =
            "com.welratix.mingqu.tuichat.activity.LogisticsMsgActivity";

    private static final String ACTIVITY_ORDER_MSG =
            "com.welratix.mingqu.tuichat.activity.OrderMsgActivity";

    private static final String ACTIVITY_PREMIUM_PLAN =
            "com.welratix.mingqu.tuichat.activity.PremiumPlanActivity";

    public static boolean isCustomerServiceConversation(ConversationInfo conversationInfo) {
        // A null conversation is simply not customer service.
        return conversationInfo != null && S_SYSTEM_CUSTOMER_SERVICE.equals(conversationInfo.getId());
    }

    public static void startChatActivity(ConversationInfo conversationInfo) {
        // A null conversation gives a null id, which fails every equals check below and reaches
        // the overload, which then returns at once.
        final String conversationId = conversationInfo != null ? conversationInfo.getId() : null;

        // 官方系统会话：标记已读后进入自定义页
        if (S_SYSTEM_ADMIN.equals(conversationId)) {
            // Each official branch marks the conversation read, launches, and returns, so only the
            // first matching id acts.
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            startAppActivity(ACTIVITY_SYSTEM_MSG);
            return;
        }

        if (S_SYSTEM_INTERACT.equals(conversationId)) {
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            startAppActivity(ACTIVITY_INTERACT_MSG);
            return;
        }

        if (S_SYSTEM_CUSTOMER_SERVICE.equals(conversationId)) {
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            startAppActivity(ACTIVITY_SERVICE_WEB);
            return;
        }

        if (S_SYSTEM_TRADE.equals(conversationId)) {
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            // The icon path travels as the faceUrl extra; conversationInfo cannot be null here,
            // because a null conversation has a null id and could not match.
            startAppActivity(ACTIVITY_LOGISTICS_MSG, conversationInfo.getIconPath());
            return;
        }

        if ("s_shop".equals(conversationId)) {
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            startAppActivity(ACTIVITY_ORDER_MSG, conversationInfo.getIconPath());
            return;
        }

        if (S_SYSTEM_PREMIUM.equals(conversationId)) {
            OfficialConversationReadUtil.markC2CConversationRead(conversationInfo);
            startAppActivity(ACTIVITY_PREMIUM_PLAN, conversationInfo.getIconPath());
            return;
        }

        // 伪会话：购物消息（m_），拉取子会话列表
        if (S_SYSTEM_SHOPPING_MSG.equals(conversationId)) {
            // Pseudo-conversations are not marked read; they open a list filtered by the given
            // prefix, titled with the conversation's title.
            startFilteredConversationList(conversationInfo, "m_");
            return;
        }

        // 伪会话：拼团消息（l_m_），拉取子会话列表
        if (S_SYSTEM_GROUPBUY.equals(conversationId)) {
            startFilteredConversationList(conversationInfo, "l_m_");
            return;
        }

        // 陌生人消息会话：拉取子会话列表
        if (S_SYSTEM_STRANGER_MSG.equals(conversationId)) {
            startFilteredConversationList(conversationInfo, FILTER_STRANGER_MESSAGES);
            return;
        }

        // Every id not listed above opens the normal chat page, with no message filter.
        startChatActivity(conversationInfo, null);
    }

    // 启动 app 模块的 Activity
    private static void startAppActivity(String className) {
        // Passes a null faceUrl, so the extra is present but empty.
        startAppActivity(className, null);
    }

    private static void startAppActivity(String className, String faceUrl) {
        // The application context is not an Activity, which is why the flag below is needed to
        // start one.
        Context context = TUIConfig.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        intent.putExtra("faceUrl", faceUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void startFilteredConversationList(ConversationInfo conversationInfo, String prefix) {
        Context context = TUIConfig.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ACTIVITY_FILTERED_CONVERSATION);
        intent.putExtra(EXTRA_FILTER_PREFIX, prefix);
        // A null conversation gets an empty title rather than a null extra.
        intent.putExtra(EXTRA_TITLE, conversationInfo != null ? conversationInfo.getTitle() : "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startChatActivity(ConversationInfo conversationInfo, String messageFilterPrefix) {
        if (conversationInfo == null) {
            return;
        }

        // trim turns null into "", so the checks below only need isEmpty.
        String conversationId = trim(conversationInfo.getConversationId());
        boolean fromGroupConversationId = !TextUtils.isEmpty(conversationId) &&
                conversationId.startsWith("group_");
        boolean fromC2CConversationId = !TextUtils.isEmpty(conversationId) &&
                conversationId.startsWith("c2c_");
        // The conversation-id prefix overrides isGroup(): "group_abc" is a group even if isGroup()
        // is false, "c2c_u1" is one-to-one even if it is true, and an id with neither prefix falls
        // back to isGroup().
        boolean isGroup = fromGroupConversationId || (!fromC2CConversationId && conversationInfo.isGroup());
        String chatId = resolveChatId(conversationInfo.getId(), conversationId, isGroup,
                "group_", "c2c_");

        // An unresolvable chat id opens nothing.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        Bundle bundle = new Bundle();
        // chatType 2 means group, 1 means one-to-one.
        bundle.putInt("chatType", isGroup ? 2 : 1);
        bundle.putString("chatId", chatId);
        bundle.putBoolean("receiveOption", conversationInfo.isShowDisturbIcon());
        bundle.putString("chatName", conversationInfo.getTitle());
        // Draft keys are set only when a draft exists, so the chat page sees them missing
        // otherwise.
        if (conversationInfo.getDraft() != null) {
            bundle.putString("draftText", conversationInfo.getDraft().getDraftText());
            bundle.putLong("draftTime", conversationInfo.getDraft().getDraftTime());
        }
        bundle.putBoolean("isTopChat", conversationInfo.isTop());
        bundle.putString("faceUrl", conversationInfo.getIconPath());

        // The filter key is set only when a prefix is given, so the plain chat path leaves it
        // unset.
        if (!TextUtils.isEmpty(messageFilterPrefix)){
            bundle.putString("messageFilterPrefix", messageFilterPrefix);
        }

        // Group type and @-mention info are sent only for groups.
        if (isGroup) {
            bundle.putString("groupType", conversationInfo.getGroupType());
            bundle.putSerializable("atInfoList", (Serializable) conversationInfo.getGroupAtInfoList());
        }

        bundle.putInt("enterPageUnreadCount", conversationInfo.getUnRead());

        /**
         * Route to TUIKit UI
         * 跳转到 TUIKit UI 组件
         */
        if (isGroup) {
            TUICore.startActivity("TUIGroupChatActivity", bundle);
        } else {
            TUICore.startActivity("TUIC2CChatActivity", bundle);
        }
    }

    /**
     * Builds the bare chat id by stripping the prefix that matches isGroup. Example, group: "
     * group_abc " becomes "abc". A legacy id with the opposite prefix, such as "c2c_u1", is
     * discarded. Then a conversationId of "group_g9" yields "g9". A legacy id with no prefix, such
     * as "u1", is returned unchanged.
     */
    private static String resolveChatId(String legacyId, String conversationId, boolean isGroup,
                                        String groupPrefix, String c2cPrefix) {
        String normalizedLegacyId = trim(legacyId);
        String expectedPrefix = isGroup ? groupPrefix : c2cPrefix;
        String oppositePrefix = isGroup ? c2cPrefix : groupPrefix;
        if (!TextUtils.isEmpty(normalizedLegacyId) && normalizedLegacyId.startsWith(expectedPrefix)) {
            // Trimming again after the cut removes spaces that followed the prefix.
            normalizedLegacyId = trim(normalizedLegacyId.substring(expectedPrefix.length()));
        } else if (!TextUtils.isEmpty(normalizedLegacyId) && normalizedLegacyId.startsWith(oppositePrefix)) {
            normalizedLegacyId = "";
        }
        // The conversation id is used only when the legacy id is empty or was discarded, and only
        // if it carries the expected prefix; otherwise "" is returned, and the caller treats that
        // as nothing to open.
        if (TextUtils.isEmpty(normalizedLegacyId) && !TextUtils.isEmpty(conversationId) &&
                conversationId.startsWith(expectedPrefix)) {
            return trim(conversationId.substring(expectedPrefix.length()));
        }
        return normalizedLegacyId;
    }

    private static String trim(String value) {
        // Null-safe: null becomes "", never null.
        return value == null ? "" : value.trim();
    }

}
