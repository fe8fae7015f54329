/*
 * Defines callbacks through which a live link dialog reports user actions and load results for
 * applications, invitable users and emojis to its host. Payloads are fastjson2 JSONObject values,
 * and load callbacks pass the query together with the data or the failure message.
 */
package com.welratix.mingqu.dialog.live.link

import com.alibaba.fastjson2.JSONObject

/**
 * Every method has a default body, so an implementer overrides only the callbacks it needs.
 */
interface LiveLinkDialogListener {

    fun onAnchorTabChanged(tab: LiveLinkAnchorTab) {}

    fun onControlActionClick(action: LiveLinkControlAction) {}

    fun onEmojiSend(emoji: JSONObject) {}

    fun onStopLinkClick() {}

    fun onUserClick(user: JSONObject) {}

    fun onApplicationsLoaded(query: JSONObject, data: JSONObject) {}

    fun onApplicationsLoadFailed(query: JSONObject, message: String?) {}

    fun onApplicationsPageLoaded(query: JSONObject, data: JSONObject) {}

    fun onAcceptApplication(user: JSONObject) {}

    fun onSortRuleClick() {}

    fun onSearchQueryChanged(query: String) {}

    fun onQueueChanged(queueType: LiveLinkQueueType) {}

    fun onSortTypeChanged(sortType: LiveLinkSortType) {}

    fun onPrioritize(user: JSONObject) {}

    fun onCancelApplication() {}

    fun onInvitableUsersLoaded(query: JSONObject, data: JSONObject) {}

    fun onInvitableUsersLoadFailed(query: JSONObject, message: String?) {}

    fun onInviteSearchQueryChanged(query: String) {}

    fun onInviteLinkClick() {}

    fun onLinkSettingsClick() {}

    fun onInviteUser(user: JSONObject) {}

    fun onEmojisLoaded(emojis: List<JSONObject>) {}

    fun onEmojisLoadFailed(message: String?) {}

    /**
     * The only member that returns a value, and null unless an implementer overrides it.
     */
    fun controlBeautyConfig(): JSONObject? = null
}
