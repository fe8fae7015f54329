/*
 * Holds at most one pending share link, taken from a VIEW intent or a post-login extra, and opens
 * it once from MainActivity. Each new pending link cancels any running premium-plan lookup and
 * bumps a generation counter, so work started for an older link can tell it is stale. openPending
 * parses the link, sends logged-out users to login and blocks minor mode, then routes by business
 * and target. Premium group-buy links fetch their plan on the IO dispatcher before navigating.
 */
package com.welratix.mingqu.tool.share

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.okhttp.OkHttps
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.activity.WorkDetailActivity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl

object ShareDeepLinkRouter {
    const val EXTRA_SHARE_DEEP_LINK_URL = "share_deep_link_url"

    private var pendingUrl: String? = null
    /**
     * Incremented on every setPending; the live-room callback compares its captured value with
     * this one.
     */
    private var shareGeneration = 0
    private var premiumLookup: Job? = null

    fun capture(intent: Intent?) {
        if (intent?.action != Intent.ACTION_VIEW) return
        val uri = intent.data ?: return
        val rawPath = uri.encodedPath
        if (!ShareDeepLinkParser.isShareEntry(uri.scheme, uri.host, rawPath)) return
        val url = uri.toString()

        setPending(url)
        // Clearing the data makes a second capture of the same intent return early.
        intent.data = null
    }

    fun resumeAfterLogin(intent: Intent) {
        val url = intent.getStringExtra(EXTRA_SHARE_DEEP_LINK_URL) ?: return
        setPending(url)
        intent.removeExtra(EXTRA_SHARE_DEEP_LINK_URL)
    }

    /**
     * Replaces any earlier pending link, and stops work started for that link from navigating.
     */
    private fun setPending(url: String) {
        premiumLookup?.cancel()
        shareGeneration++
        pendingUrl = url
    }

    fun openPending(activity: MainActivity) {
        val url = pendingUrl ?: return
        // Cleared before parsing, so each link is opened at most once, even when it fails or needs
        // login.
        pendingUrl = null
        val deepLink = ShareDeepLinkParser.parse(url)
        if (deepLink == null) {
            activity.tabView(0)
            return
        }

        val token = AppData.getToken()
        if (token.isEmpty()) {
            // The pending URL is already consumed; only returnUrl carries it onward.
            LoginActivity.onNewIntent(activity, returnUrl = url)
            return
        }
        // Minor mode blocks shared links.
        if (UserInfo.isMinor()) {
            activity.tabView(0)
            ToastTool.setCenterToast("未成年模式禁止进入")
            return
        }

        // If setPending runs later, shouldContinue for the live room turns false.
        val generation = shareGeneration
        when ("${deepLink.biz}/${deepLink.target}") {
            "group_buy/merchant" ->
                GroupBuyNativeRouter.openGroupBuyStore(activity, deepLink.id)
            "group_buy/goods" ->
                GroupBuyNativeRouter.openGroupBuyDetail(activity, deepLink.id)
            "group_buy/premium_goods" -> openPremium(activity, deepLink)
            "group_buy/premium_plan" -> openPremium(activity, deepLink)
            "ecommerce/goods" ->
                ProductDetailActivity.onNewIntent(activity, deepLink.id)
            "ecommerce/premium_goods" ->
                ProductDetailActivity.onNewIntent(activity, deepLink.id, isQualityDetail = true)
            "video/works" ->
                WorkDetailActivity.onNewIntent(activity, deepLink.id)
            "live/room" ->
                LiveDetailActivity.onNewIntent(
                    activity,
                    deepLink.id,
                    "share",
                    shouldContinue = { generation == shareGeneration }
                )
        }
    }

    private fun openPremium(activity: MainActivity, link: ShareDeepLink) {
        val token = AppData.getToken()
        // Stored so setPending can cancel it. The token is read before the lookup, so a login
        // change during the lookup is detected.
        premiumLookup = activity.lifecycleScope.launch {
            val plan = withContext(Dispatchers.IO) {
                findPremiumPlan(link.id)
            }
            // Navigates only if the activity is still resumed and not finishing, the token is
            // unchanged and minor mode is off.
            val canNavigate = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                !activity.isFinishing && token == AppData.getToken() && !UserInfo.isMinor()
            if (!canNavigate) return@launch
            // plan_id wins when non-blank, otherwise id is used.
            val planId = JsonTools.getDataStr(plan, "plan_id")
                .takeIf { !it.isNullOrBlank() } ?: JsonTools.getDataStr(plan, "id")
            if (planId.isNullOrBlank()) return@launch
            // The fourth segment of a premium_goods link wins; otherwise a plan with exactly one
            // goods entry supplies its local_goods_id.
            val sharedGoodsId = link.goodsId
                ?: plan?.takeIf { it.getIntValue("goods_count") == 1 }
                    ?.getJSONArray("goods")?.firstOrNull()
                    ?.let { JsonTools.getDataStr(it as? JSONObject, "local_goods_id") }
            if (!sharedGoodsId.isNullOrBlank()) {
                GroupBuyNativeRouter.openEnjoyPlanGoods(activity, planId!!, sharedGoodsId, entrySource = link.id)
            } else {
                GroupBuyNativeRouter.openEnjoyPlanDetail(activity, planId!!, entrySource = link.id)
            }
        }
    }

    /**
     * Blocking call made from the IO dispatcher; the share id is sent as the token query
     * parameter.
     */
    private fun findPremiumPlan(token: String): JSONObject? {
        val planUrl = (Url.noTokenUrl + "user/api/v1/local/premium-plan/open")
            .toHttpUrl().newBuilder()
            .addQueryParameter("token", token)
            .build()
        // Returns the data object only for an HTTP success with code 0. IO and JSON errors give
        // null, and use closes the response.
        return try {
            OkHttps.Instance.createPublicGetCall(planUrl).execute().use { response ->
                if (!response.isSuccessful) return null
                val root = JSONObject.parseObject(response.body!!.string()) ?: return null
                if (root.getIntValue("code") != 0) return null
                root.getJSONObject("data")
            }
        } catch (_: IOException) {
            null
        } catch (_: JSONException) {
            null
        }
    }

}
