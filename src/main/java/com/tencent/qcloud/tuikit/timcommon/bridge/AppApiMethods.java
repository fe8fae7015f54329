/*
 * Method-name strings that callers pass to the AppApiRequest constructor. A provider matches on
 * these string values, so changing a value changes which request the provider sees.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

/**
 * 组件层统一业务 API 的 method 常量。
 */
public final class AppApiMethods {

    private AppApiMethods() {
    }

    // 陌生人拦截
    public static final String STRANGER_PRIVATE_CHAT_CONFIRM = "stranger_private_chat_confirm";

    /**
     * Reads black status for a user. The block and unblock methods below change it.
     */
    public static final String STRANGER_USER_BLACK_STATUS = "stranger_user_black_status";

    public static final String STRANGER_USER_BLOCK = "stranger_user_block";
    public static final String STRANGER_USER_UNBLOCK = "stranger_user_unblock";

    /**
     * Friend search request, grouped with the stranger methods above.
     */
    public static final String SEARCH_CONTACT_FRIENDS = "search_contact_friends";

    // 用户信息页面打开
    public static final String OPEN_USER_PROFILE = "open_user_profile";

    // 群信息请求

    public static final String GROUP_CHAT_PROFILE = "group_chat_profile";

    /**
     * The constant name and its string value differ ("group_chat_members"). Providers see only the
     * value.
     */
    public static final String GROUP_CHAT_MEMBER_LIST = "group_chat_members";

    public static final String GROUP_CHAT_DETAIL = "group_chat_detail";

    /**
     * The join application methods share the "group_chat_join_applications" prefix: summary, list,
     * handle and clear.
     */
    public static final String GROUP_CHAT_JOIN_APPLY_SUMMARY = "group_chat_join_applications_summary";

    public static final String GROUP_CHAT_JOIN_APPLY_LIST = "group_chat_join_applications";

    public static final String GROUP_CHAT_JOIN_APPLY_HANDLE = "group_chat_join_applications_handle";

    public static final String GROUP_CHAT_JOIN_APPLY_CLEAR = "group_chat_join_applications_clear";

    public static final String GROUP_CHAT_LIMITS = "group_chat_limits";

    public static final String GROUP_CHAT_MUTE_DURATIONS = "group_chat_mute_durations";

    // 群信息操作

    public static final String GROUP_CHAT_ADMIN = "group_chat_admin";

    public static final String GROUP_CHAT_INVITE_MEMBERS = "group_chat_invite_members";

    public static final String GROUP_CHAT_QUIT = "group_chat_quit";

    public static final String GROUP_CHAT_REMOVE_MEMBER = "group_chat_remove_members";

    /**
     * Mute for one member, paired with GROUP_CHAT_MUTE_ALL for the whole group.
     */
    public static final String GROUP_CHAT_SINGLE_MEMBER_MUTE = "group_chat_member_mute";

    public static final String GROUP_CHAT_MUTE_ALL = "group_chat_mute_all";

    public static final String GROUP_CHAT_DISSOLVE = "group_chat_dissolve";

    public static final String GROUP_CHAT_CREATE = "group_chat_create";

    public static final String GROUP_CHAT_NICKNAME = "group_chat_nickname";

    public static final String GROUP_CHAT_TRANSFER_OWNER = "group_chat_transfer_owner";

    /**
     * Join-application map request, listed with the operations although it shares the prefix of
     * the requests above.
     */
    public static final String GROUP_CHAT_JOIN_APPLY_MAP = "group_chat_join_applications_map";

    // 金币余额
    public static final String COIN_BALANCE = "coin_balance";

    // 红包
    public static final String GROUP_RED_PACKET_PREPARE = "group_red_packet_prepare";

    /**
     * Paired with GROUP_RED_PACKET_PREPARE above.
     */
    public static final String GROUP_RED_PACKET_SEND = "group_red_packet_send";

}
