/*
 * Keeps the set of official system accounts that should be visible and uses it to filter the
 * conversation list. `saveAccounts` takes the server's account array and persists the visible IDs,
 * the raw array and a reduced visible list to SharedPreferences. It also replaces the in-memory
 * set. Readers go through `getCachedVisibleIds`, which loads the set from preferences on first
 * use. `shouldShowConversation` then decides visibility by the prefix of the conversation ID and
 * user ID.
 */
package com.welratix.mingqu.tool.im

import android.content.Context
import android.content.SharedPreferences

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.App

object OfficialAccountsManager {

    private const val SP_NAME = "official_accounts"
    private const val KEY_VISIBLE_SYSTEM_IDS = "visible_system_ids"
    private const val KEY_ACCOUNTS_JSON = "accounts_json"
    private const val KEY_VISIBLE_ACCOUNTS_JSON = "visible_accounts_json"

    /**
     * Opens the preferences file anew on every access and throws if `App.context` is null. Any
     * read or save before the app has started fails.
     */
    private val sp: SharedPreferences
        get() = App.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            ?: throw IllegalStateException("App not initialized")

    /**
     * An empty set doubles as "not loaded". When the saved set is really empty, every read goes
     * back to preferences.
     */
    private var cachedVisibleIds: Set<String> = emptySet()

    private fun getCachedVisibleIds(): Set<String> {
        if (cachedVisibleIds.isEmpty()) {
            cachedVisibleIds = sp.getStringSet(KEY_VISIBLE_SYSTEM_IDS, emptySet()) ?: emptySet()
        }
        return cachedVisibleIds
    }

    fun saveAccounts(arr: JSONArray) {
        val visibleIds = mutableSetOf<String>()
        val visibleArr = JSONArray()
        for (i in 0 until arr.size) {
            val account = arr.getJSONObject(i) ?: continue
            // fastjson2's `getIntValue` gives 0 for a missing field, so an account without
            // `is_hidden` counts as visible. Any non-zero value hides it.
            if (account.getIntValue("is_hidden") != 0) continue
            val sid = account.getString("system_id") ?: continue
            visibleIds.add(sid)
            visibleArr.add(JSONObject().apply {
                put("system_id", sid)
                put("display_name", account.getString("display_name") ?: "")
                put("avatar", account.getString("avatar") ?: "")
            })
        }
        // `apply()` writes in the background, so the in-memory set is replaced right after.
        // Readers in this process see the new IDs at once.
        sp.edit()
            .putStringSet(KEY_VISIBLE_SYSTEM_IDS, visibleIds)
            .putString(KEY_ACCOUNTS_JSON, arr.toJSONString())
            .putString(KEY_VISIBLE_ACCOUNTS_JSON, visibleArr.toJSONString())
            .apply()
        cachedVisibleIds = visibleIds
    }

    /**
     * A `group_` conversation is always shown, and so is a `u_` user. A `s_` user is shown only
     * when its ID was saved as visible; for example, `s_groupbuy` sent with `is_hidden` 1 is
     * hidden. Any other prefix is hidden.
     */
    fun shouldShowConversation(conversationId: String, userId: String): Boolean {
        if (conversationId.startsWith("group_")) return true
        if (userId.startsWith("u_")) return true
        if (userId.startsWith("s_")) return userId in getCachedVisibleIds()
        return false
    }

    /**
     * Only these two system IDs have a prefix; every other ID gives null.
     */
    fun getFilterPrefix(systemId: String): String? = when (systemId) {
        "s_shopping_msg" -> "m_"
        "s_groupbuy" -> "l_m_"
        else -> null
    }

    fun getVisibleSystemIds(): Set<String> {
        return getCachedVisibleIds()
    }
}
