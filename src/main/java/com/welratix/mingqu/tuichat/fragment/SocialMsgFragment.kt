/*
 * Shows the message tab's conversation list and keeps its official-sender rows current. On view
 * creation and on each resume it binds a conversation presenter to the current login token,
 * fetches the official account list, and, once that is saved, asks for the newest message from
 * each official sender to fill in that row's subtitle. Three stored tokens (presenter, loaded,
 * in-flight) let it detect an account switch, skip duplicate requests and drop late replies.
 * Replies are routed through onReceive by the request tag constants, except the premium row's tap,
 * which has its own listener.
 */
package com.welratix.mingqu.tuichat.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.FragmentSocialMsgBinding
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.OfficialAccountsManager
import com.welratix.mingqu.tool.im.OfficialConversationPreviewHelper
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.PremiumPlanActivity
import com.welratix.mingqu.tuichat.helper.ConversationTabUnreadCoordinator
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.OfficialConversationReadUtil
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.PremiumPlanRemovedSync
import com.tencent.qcloud.tuikit.tuiconversation.presenter.SocialTypedConversationPresenter

class SocialMsgFragment : BaseSocialConversationFragment<FragmentSocialMsgBinding>(),HttpListener,
    ConversationReloadable {

    /**
     * Null until initConversationList binds one; releaseConversationList destroys it and sets it
     * back to null.
     */
    private var presenter: SocialTypedConversationPresenter? = null
    /**
     * Token the official account list was last saved for; null makes the next onResume fetch the
     * list again.
     */
    private var officialAccountsLoadedToken: String? = null
    /**
     * Token of the account-list request in flight; a second request for the same token is skipped
     * while this matches.
     */
    private var officialAccountsRequestToken: String? = null
    /**
     * Blocks repeated taps on the premium row while its request is pending; both listener outcomes
     * clear it.
     */
    private var openingPremium = false
    /**
     * Icon of the tapped premium row, kept until the reply arrives so routePremiumEntry can pass
     * it on.
     */
    private var premiumIcon: String? = null
    /**
     * Token the presenter was built for, or empty when none is bound; onResume compares it with
     * the live token to detect an account switch.
     */
    private var presenterToken: String = ""

    /**
     * Clears both account-list tokens so a recreated view always fetches again; with no token it
     * returns at once and leaves binding to a later onResume or reloadConversation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        officialAccountsLoadedToken = null
        officialAccountsRequestToken = null
        if (AppData.getToken().isEmpty()) return
        // Lets a plan removal elsewhere trigger a premium preview refresh; onDestroyView
        // unregisters it.
        PremiumPlanRemovedSync.setPreviewRefresher { requestPremiumPreviewSkippingRemoved() }
        // Marked not ready before the list exists, so only initOfficialAccounts can set it ready.
        ConversationTabUnreadCoordinator.setOfficialAccountsReady(false)
        initConversationList()
        requestOfficialAccounts()
    }

    /**
     * Does nothing when logged out, already bound, or the IM account is not logged in; onResume
     * calls it again, which retries the last case.
     */
    private fun initConversationList() {
        if (AppData.getToken().isEmpty()) return
        if (presenter != null) return // 已经绑定过，不重复创建
        if (!LiveIMTool.isCurrentAccountLoggedIn()) return
        val currentToken = AppData.getToken()
        presenterToken = currentToken
        viewBind?.let { f ->
            val convLayout = ConversationLayout(requireContext())
            // Drops any earlier layout before adding the new one at full width and height.
            f.fragmentContainer.removeAllViews()
            f.fragmentContainer.addView(convLayout, FrameLayout.LayoutParams(-1, -1))
            presenter = SocialTypedConversationPresenter(2).also { social ->
                social.setImQueryAllowed {
                    presenterToken.isNotEmpty() &&
                        presenterToken == AppData.getToken() &&
                        LiveIMTool.isCurrentAccountLoggedIn()
                }
                social.setOnVisibleUnreadChangedListener { total, numVersion, atVersion ->
                    ConversationTabUnreadCoordinator.updateMsgUnread(total, numVersion, atVersion)
                }
                social.setConversationListener()
                convLayout.setPresenter(social)
            }
            convLayout.initDefault()
            convLayout.conversationList.setOnConversationAdapterListener(object : OnConversationAdapterListener {
                override fun onItemClick(view: View?, viewType: Int, conversationInfo: ConversationInfo?) {
                    if (conversationInfo != null) {
                        // The premium row opens a screen picked from its newest message instead of
                        // a chat.
                        if (conversationInfo.id == "s_premium") {
                            openPremiumEntry(conversationInfo)
                            return
                        }
                        TUIConversationUtils.startChatActivity(conversationInfo)
                    }
                }
                override fun onItemLongClick(view: View?, conversationInfo: ConversationInfo?) {
                    showConversationLongClickMenu(view, convLayout, conversationInfo)
                }
                override fun onConversationChanged(dataSource: MutableList<ConversationInfo>?) {}
            })
        }
    }

    /**
     * Example: presenterToken "A" and live token "B" goes to reloadConversation, which sets
     * logoToken to "B" and starts the account request; the check further down then calls
     * requestOfficialAccounts again, which returns because the in-flight token is already "B".
     */
    override fun onResume() {
        super.onResume()
        val token = AppData.getToken()
        if (token.isEmpty()) {
            // A logged-out user gets an empty list and zeroed unread counts.
            releaseConversationList()
            ConversationTabUnreadCoordinator.reset()
            return
        }
        if (presenterToken != token) {
            // Token 切换：回退到 reloadConversation 统一处理
            reloadConversation()
        } else {
            initConversationList()
        }
        // Registered again on each resume, since onDestroyView clears it.
        PremiumPlanRemovedSync.setPreviewRefresher { requestPremiumPreviewSkippingRemoved() }
        presenter?.setPageVisible(true)
        presenter?.retryUnreadRecountIfFailed()
        // Fetches the whole account list only when the token changed or the list was never saved
        // for it; otherwise it just refreshes the four previews.
        if (logoToken != token || officialAccountsLoadedToken != token) {
            logoToken = token
            requestOfficialAccounts()
        } else {
            requestLatestOfficialPreviews()
        }
    }

    override fun onPause() {
        // Marks the list hidden before the fragment pauses.
        presenter?.setPageVisible(false)
        super.onPause()
    }

    /**
     * Asks for 20 messages instead of one so removed plans can be skipped to find a kept one; the
     * reply arrives under tag REQUEST_PREMIUM_PREVIEW_AFTER_REMOVAL.
     */
    private fun requestPremiumPreviewSkippingRemoved() {
        val token = AppData.getToken()
        if (token.isEmpty()) return
        val map = HashMap<String, Any>()
        map["sender_system_id"] = "s_premium"
        map["page"] = 1
        map["per_page"] = 20
        request.okhttpRequestGet(
            REQUEST_PREMIUM_PREVIEW_AFTER_REMOVAL,
            Url.messageBySender,
            map,
            this,
        )
    }

    /**
     * With skipRemoved, takes the first message whose plan id is empty or not marked removed.
     * Example: plans "9" (removed) then "7" keeps the "7" message; if every plan is removed the
     * candidate is null. A blank preview becomes the fixed placeholder text.
     */
    private fun applyPremiumPreview(list: List<JSONObject>, skipRemoved: Boolean) {
        val candidate = if (!skipRemoved) {
            list.firstOrNull()
        } else {
            list.firstOrNull { item ->
                val planId = premiumPlanId(item)
                planId.isEmpty() || !PremiumPlanRemovedSync.isRemovedPlan(planId)
            }
        }
        val msg = OfficialConversationPreviewHelper.previewFromOfficialMessage(candidate)
            .ifBlank { "暂无消息" }
        if (skipRemoved) {
            syncPremiumListAfterRemoval(candidate, msg)
        } else {
            OfficialConversationPreviewHelper.applyOfficialPreview(
                "s_premium",
                candidate,
            )
            presenter?.updateOfficialCustomSubtitle(
                "s_premium",
                msg,
            )
        }
    }

    /**
     * Always updates the subtitle; a null kept message clears the row's IM history when the
     * business list is empty, otherwise the row's preview is set to the given text.
     */
    private fun syncPremiumListAfterRemoval(kept: JSONObject?, preview: String) {
        val id = "s_premium"
        presenter?.updateOfficialCustomSubtitle(id, preview)
        if (kept == null) {
            ConversationUtils.clearOfficialImHistoryWhenBusinessEmpty(id)
        } else {
            ConversationUtils.setOfficialConversationPreviewAfterDelete(id, preview)
        }
    }

    /**
     * Uses the first entry of "plans" unless its plan_id is empty or "0", then falls back to
     * object_id with "0" mapped to empty. Example: plan_id "0" and object_id "15" gives "15"; both
     * "0" gives "".
     */
    private fun premiumPlanId(item: JSONObject?): String {
        if (item == null) return ""
        val plans = JsonTools.getList(item, "plans")
        if (plans.isNotEmpty()) {
            val planId = JsonTools.getDataStr(plans.getJSONObject(0), "plan_id")
            if (planId.isNotEmpty() && planId != "0") return planId
        }
        val objId = JsonTools.getDataStr(item, "object_id")
        return if (objId == "0") "" else objId
    }

    private fun requestOfficialAccounts() {
        val token = AppData.getToken()
        if (token.isEmpty()) return
        if (officialAccountsRequestToken == token) return
        officialAccountsRequestToken = token
        // Clearing the loaded token and the ready flag means a failed request is retried by the
        // next onResume.
        officialAccountsLoadedToken = null
        ConversationTabUnreadCoordinator.setOfficialAccountsReady(false)
        val map = HashMap<String, Any>()
        request.okhttpRequestGet(REQUEST_OFFICIAL_ACCOUNTS, Url.commonAccounts, map, object : HttpListener {
            override fun onReceive(model: HttpModel) {
                // Drops replies that arrive after the token changed or the view was destroyed.
                if (token != AppData.getToken() || viewBind == null) return
                // Clears the in-flight token before forwarding, so a later call for this token can
                // ask again.
                officialAccountsRequestToken = null
                this@SocialMsgFragment.onReceive(model)
            }

            override fun onFailure(info: String) {
                if (token != AppData.getToken() || viewBind == null) return
                officialAccountsRequestToken = null
                this@SocialMsgFragment.onFailure(info)
            }
        })
    }

    /**
     * Saves the accounts, records the token they belong to, reloads the presenter and only then
     * marks the tab ready. Previews are requested here only while resumed; otherwise the next
     * onResume requests them because the loaded token now matches.
     */
    private fun initOfficialAccounts(arr: JSONArray) {
        OfficialAccountsManager.saveAccounts(arr)
        officialAccountsLoadedToken = AppData.getToken()
        presenter?.reloadSelf()
        ConversationTabUnreadCoordinator.setOfficialAccountsReady(true)
        if (isResumed) {
            requestLatestOfficialPreviews()
        }
    }

    /**
     * Each sender has its own tag so onReceive can tell which row a reply belongs to.
     */
    private fun requestLatestOfficialPreviews() {
        if (AppData.getToken().isEmpty()) return
        requestLatestOfficialPreview("s_admin", REQUEST_SYSTEM_PREVIEW)
        requestLatestOfficialPreview("s_shop", REQUEST_GROUP_BUY_ORDER_PREVIEW)
        requestLatestOfficialPreview("s_trade", REQUEST_TRADE_LOGISTICS_PREVIEW)
        requestLatestOfficialPreview("s_premium", REQUEST_PREMIUM_PLAN_PREVIEW)
    }

    private fun requestLatestOfficialPreview(senderSystemId: String, requestTag: Int) {
        Log.d(PREVIEW_LOG_TAG, "[official-preview] request tag=$requestTag, senderSystemId=$senderSystemId")
        val map = HashMap<String, Any>()
        map.put("sender_system_id", senderSystemId)
        map.put("page", 1)
        // One message per sender is enough, since only the newest becomes the subtitle.
        map.put("per_page", 1)
        request.okhttpRequestGet(requestTag, Url.messageBySender, map, this)
    }

    private fun notifyConversationReload() {
        TUICore.notifyEvent("reloadConversationListKey", "reloadConversationList", null)
    }

    /**
     * Marks the row read at once, then fetches the newest premium message and routes by it.
     */
    private fun openPremiumEntry(info: ConversationInfo) {
        if (openingPremium) return
        openingPremium = true
        premiumIcon = info.iconPath
        OfficialConversationReadUtil.markC2CConversationRead(info)
        val map = HashMap<String, Any>()
        map["sender_system_id"] = "s_premium"
        map["page"] = 1
        map["per_page"] = 1
        request.okhttpRequestGet(
            REQUEST_PREMIUM_ENTRY,
            Url.messageBySender,
            map,
            object : HttpListener {
                override fun onReceive(model: HttpModel) {
                    // Cleared before the parse and the isAdded check, so a later tap works even if
                    // this reply is dropped.
                    openingPremium = false
                    val json = JSONObject.parseObject(model.json)
                    if (!isAdded) return
                    // A non-zero code shows the server message as a toast instead of routing.
                    if (DataRequest.getCode(json) == 0) {
                        routePremiumEntry(DataRequest.getData(json))
                    } else {
                        ToastTool.setCenterToast(DataRequest.getMsg(json))
                    }
                }

                override fun onFailure(info: String) {
                    openingPremium = false
                    Log.w(PREVIEW_LOG_TAG, "[premium-entry] request failed: $info")
                }
            },
        )
    }

    private fun routePremiumEntry(data: JSONObject) {
        // The fragment may be detached by the time this is called.
        if (!isAdded) return
        PremiumPlanActivity.routeBySender(requireActivity(), data, premiumIcon)
    }

    /**
     * Replies with a non-zero code are ignored, so the affected row keeps its old subtitle.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debugLazy { model.tag.toString() + "--SocialMsgFragment--" + json }
        if (model.tag == REQUEST_OFFICIAL_ACCOUNTS) {
            Log.i(
                "SocialMsgAccounts",
                "[message-tab-data] officialAccounts rawResponse=" + model.json,
            )
        }
        if (DataRequest.getCode(json) != 0) return
        when (model.tag) {
            REQUEST_OFFICIAL_ACCOUNTS ->
                initOfficialAccounts(DataRequest.getArray(json))
            REQUEST_SYSTEM_PREVIEW,
            REQUEST_GROUP_BUY_ORDER_PREVIEW,
            REQUEST_TRADE_LOGISTICS_PREVIEW -> {
                val data = DataRequest.getData(json)
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                // Maps the tag back to the sender id it was requested for.
                val systemId = when (model.tag) {
                    REQUEST_SYSTEM_PREVIEW -> "s_admin"
                    REQUEST_GROUP_BUY_ORDER_PREVIEW -> "s_shop"
                    else -> "s_trade"
                }
                val msg = OfficialConversationPreviewHelper.applyOfficialPreview(systemId, list.firstOrNull())
                Log.d(PREVIEW_LOG_TAG, "[official-preview] response tag=${model.tag}, systemId=$systemId, listSize=${list.size}, preview=$msg")
                presenter?.updateOfficialCustomSubtitle(systemId, msg)
            }
            // Uses the newest message without filtering removed plans but updates the row the same
            // way a removal refresh does.
            REQUEST_PREMIUM_PLAN_PREVIEW -> {
                val data = DataRequest.getData(json)
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                val kept = list.firstOrNull()
                val msg = OfficialConversationPreviewHelper.previewFromOfficialMessage(kept)
                    .ifBlank { "暂无消息" }
                syncPremiumListAfterRemoval(kept, msg)
            }
            // Reply to the 20-message request; applyPremiumPreview skips removed plans.
            REQUEST_PREMIUM_PREVIEW_AFTER_REMOVAL -> {
                val data = DataRequest.getData(json)
                val list = JsonTools.toLists(JsonTools.getList(data, "list"))
                applyPremiumPreview(list, skipRemoved = true)
            }
        }
    }

    /**
     * Failures are only logged; previews keep their old values.
     */
    override fun onFailure(info: String) {
        Log.w(PREVIEW_LOG_TAG, "[official-preview] request failed: $info")
    }

    override fun onDestroyView() {
        // Unregistered first so a removal cannot refresh a view that is going away.
        PremiumPlanRemovedSync.setPreviewRefresher(null)
        releaseConversationList()
        ConversationTabUnreadCoordinator.setOfficialAccountsReady(false)
        // Zeroes the message unread count while this view is gone.
        ConversationTabUnreadCoordinator.updateMsgUnread(0, atVersion = true)
        super.onDestroyView()
    }

    private fun releaseConversationList() {
        // The listener is removed before destroy so the destroyed presenter sends no more unread
        // updates.
        presenter?.setOnVisibleUnreadChangedListener(null)
        presenter?.destroy()
        presenter = null
        // Clearing the tokens makes the next bind and account request start fresh.
        presenterToken = ""
        officialAccountsLoadedToken = null
        officialAccountsRequestToken = null
        viewBind?.fragmentContainer?.removeAllViews()
    }

    /**
     * With no token it only releases. Otherwise: no presenter builds one; a new token, e.g. "A" to
     * "B", does a full account-switch reload; the same token just reloads the list. Each path then
     * requests the account list again.
     */
    override fun reloadConversation() {
        val token = AppData.getToken()
        if (token.isEmpty()) {
            releaseConversationList()
            return
        }
        val sameToken = presenterToken == token
        presenterToken = token
        ConversationTabUnreadCoordinator.setOfficialAccountsReady(false)
        if (presenter == null) {
            initConversationList()
        } else if (!sameToken) {
            // Account switch: full reload
            presenter?.reloadForAccountSwitch()
        } else {
            presenter?.reloadSelf()
        }
        logoToken = token
        // The request needs an attached fragment, so a reload while detached leaves it to
        // onResume.
        if (isAdded) {
            requestOfficialAccounts()
        }
    }

    private companion object {
        const val PREVIEW_LOG_TAG = "SocialMsgPreview"
        /**
         * Request tags that tell replies apart in onReceive; each must be unique.
         */
        const val REQUEST_OFFICIAL_ACCOUNTS = 1
        const val REQUEST_SYSTEM_PREVIEW = 2
        const val REQUEST_GROUP_BUY_ORDER_PREVIEW = 3
        const val REQUEST_TRADE_LOGISTICS_PREVIEW = 4
        const val REQUEST_PREMIUM_PLAN_PREVIEW = 5
        const val REQUEST_PREMIUM_ENTRY = 6
        const val REQUEST_PREMIUM_PREVIEW_AFTER_REMOVAL = 7
    }
}
