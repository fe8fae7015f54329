/*
 * Turns an ad or live-room route into a screen launch. createAdIntent picks the target from its
 * inputs: a goodsId or a shopDetail route leads to product detail, group-buy paths lead to the
 * group-buy screen, and any other route leads to the mall secondary page. openAdActivity uses that
 * intent except for live-room calls without a goodsId. Those calls pass through
 * startShopActivityList, which adds query flags to the route and opens it in the live-delivery
 * overlay as a full or half sheet.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity

object AdNativeRouter {
    /**
     * 投资活动列表页路由
     */
    const val ROUTE_SHOP_ACTIVITY_LIST = "/investment_activity_list"

    /**
     * Adds entrySource (run through LiveDeliveryNativeRouter.encodeQuery) and isAd only when the
     * trimmed source is non-empty; otherwise the route comes back unchanged and isAd is dropped
     * too. Example: "/mall?tab=1", " feed ", true gives "/mall?tab=1&entrySource=" plus the
     * encoded "feed" and "&isAd=true".
     */
    private fun mallRoute(route: String, entrySource: String, isAd: Boolean): String {
        val source = entrySource.trim()
        if (source.isEmpty()) return route
        val separator = if (route.contains("?")) "&" else "?"
        return "$route${separator}entrySource=${LiveDeliveryNativeRouter.encodeQuery(source)}&isAd=$isAd"
    }

    /**
     * Returns null when no screen can be built: a blank route with no goodsId, a shopDetail route
     * that does not parse, or a context that is not a FragmentActivity where product detail needs
     * one. The checks run in order, so a goodsId beats any route and group-buy paths beat
     * shopDetail.
     */
    internal fun createAdIntent(
        context: Context,
        route: String,
        goodsId: String = "",
        entrySource: String = "",
        attachAttribution: Boolean = false,
        isAd: Boolean = true
    ): Intent? {
        if (goodsId.isNotEmpty()) {
            // Product detail needs a FragmentActivity, so an application or service context yields
            // null and the caller opens nothing.
            val activity = context as? FragmentActivity ?: return null
            return ProductDetailActivity.createIntent(
                activity,
                goodsId,
                entrySource = entrySource,
                attachAttribution = attachAttribution,
                isAd = isAd
            )
        }
        val normalizedRoute = route.trim()
        if (normalizedRoute.isEmpty()) return null
        if (normalizedRoute.contains("/group_buy_store") ||
            normalizedRoute.contains("/group_detail_page")
        ) {
            return GroupBuyPageActivity.createIntent(context, normalizedRoute)
        }
        // The product id comes from parsing the route. If parsing fails, the result is null, with
        // no fall back to the mall page.
        if (normalizedRoute.contains("shopDetail")) {
            val target = LiveDeliveryNativeRouter.parseNativeProductDetailRoute(normalizedRoute)
                ?: return null
            val activity = context as? FragmentActivity ?: return null
            return ProductDetailActivity.createIntent(
                activity,
                target.productId,
                entrySource = entrySource,
                attachAttribution = attachAttribution,
                isAd = isAd
            )
        }
        // Every other non-blank route ends here, carrying entry source and ad flag through
        // mallRoute.
        return MallSecondaryPageActivity.createIntent(
            context,
            mallRoute(normalizedRoute, entrySource, isAd)
        )
    }

    /**
     * A goodsId always takes the direct-intent path, even from a live room. Only live-room calls
     * without a goodsId use the overlay sheets, where isHalfSheet picks the style.
     * isLightStatusBar, livePlayUrl, videoId and liveRoom only matter on that sheet path.
     */
    fun openAdActivity(
        context : Context,
        route : String,
        fromLiveRoom : Boolean = false,
        isHalfSheet: Boolean = false,
        isLightStatusBar: Boolean = false,
        livePlayUrl : String = "",
        goodsId : String = "",
        entrySource: String = "",
        attachAttribution: Boolean = false,
        videoId: String = "",
        liveRoom: LiveDeliveryNativeRouter.LiveRoomContext? = null,
        isAd: Boolean = true
    ){
        if (goodsId.isNotEmpty() || !fromLiveRoom) {
            // When no intent can be built, nothing opens and no error is reported.
            val intent = createAdIntent(context, route, goodsId, entrySource, attachAttribution, isAd)
                ?: return
            // Mall secondary intents are recognised by their component class name and launched
            // through MallSecondaryPageActivity.start rather than startActivity.
            if (intent.component?.className == MallSecondaryPageActivity::class.java.name) {
                MallSecondaryPageActivity.start(context, intent)
            } else {
                context.startActivity(intent)
            }
            return
        }
        if (isHalfSheet) {
            openShopActivityListHalfSheet(
                context,
                route,
                isLightStatusBar,
                livePlayUrl,
                entrySource,
                attachAttribution,
                videoId,
                liveRoom,
            )
        } else {
            openShopActivityListSheet(
                context,
                route,
                isLightStatusBar,
                livePlayUrl,
                entrySource,
                attachAttribution,
                videoId,
                liveRoom,
            )
        }
    }

    /**
     * 直播间 ActivityList，全屏覆盖样式，经 [LiveDeliveryOverlayActivity] 打开。
     */
    fun openShopActivityListSheet(
        context: Context,
        route: String,
        isLightStatusBar: Boolean = false,
        livePlayUrl: String = "",
        entrySource: String = "",
        attachAttribution: Boolean = false,
        videoId: String = "",
        liveRoom: LiveDeliveryNativeRouter.LiveRoomContext? = null,
    ) {
        startShopActivityList(
            context,
            route,
            isHalfSheet = false,
            isLightStatusBar,
            livePlayUrl,
            entrySource,
            attachAttribution,
            videoId,
            liveRoom,
        )
    }

    /**
     * 直播间 ActivityList，半高样式（路由追加 `isHalfSheet=true`）。
     */
    fun openShopActivityListHalfSheet(
        context: Context,
        route: String,
        isLightStatusBar: Boolean = false,
        livePlayUrl: String = "",
        entrySource: String = "",
        attachAttribution: Boolean = false,
        videoId: String = "",
        liveRoom: LiveDeliveryNativeRouter.LiveRoomContext? = null,
    ) {
        startShopActivityList(
            context,
            route,
            isHalfSheet = true,
            isLightStatusBar,
            livePlayUrl,
            entrySource,
            attachAttribution,
            videoId,
            liveRoom,
        )
    }

    /**
     * Adds query segments in a fixed order: isHalfSheet, isLightStatusBar, entrySource,
     * attachAttribution (always added), videoId, then live-room parameters. Example:
     * "/investment_activity_list", half sheet, empty entrySource, a play URL and attachAttribution
     * false gives "?isHalfSheet=true&entrySource=" plus the encoded "liveRoom" and
     * "&attachAttribution=false".
     */
    private fun startShopActivityList(
        context: Context,
        route: String,
        isHalfSheet: Boolean,
        isLightStatusBar: Boolean,
        livePlayUrl: String,
        entrySource: String,
        attachAttribution: Boolean,
        videoId: String,
        liveRoom: LiveDeliveryNativeRouter.LiveRoomContext?,
    ) {
        val baseRoute = route.trim()
        // A blank route is dropped silently and no overlay opens.
        if (baseRoute.isEmpty()) return
        // An empty entry source becomes "liveRoom" when there is a play URL or a live-room
        // context. Otherwise it stays empty and is left out of the query.
        val normalizedEntrySource = entrySource.trim().ifEmpty {
            if (livePlayUrl.isBlank() && liveRoom == null) "" else "liveRoom"
        }

        var finalRoute = baseRoute
        // hasQuery records whether a "?" exists already, so that later segments join with "&". The
        // helper sets it to true after the first append.
        var hasQuery = baseRoute.contains("?")

        fun appendQueryToRoute(segment: String) {
            finalRoute += if (!hasQuery) "?$segment" else "&$segment"
            hasQuery = true
        }

        if (isHalfSheet) {
            appendQueryToRoute("isHalfSheet=true")
        }
        if (isLightStatusBar) {
            appendQueryToRoute("isLightStatusBar=true")
        }
        if (normalizedEntrySource.isNotEmpty()) {
            appendQueryToRoute(
                "entrySource=${LiveDeliveryNativeRouter.encodeQuery(normalizedEntrySource)}"
            )
        }
        appendQueryToRoute("attachAttribution=$attachAttribution")
        // videoId is passed on only when the entry source is "video" or "4"; other sources drop
        // it.
        if (videoId.isNotEmpty() && (normalizedEntrySource == "video" || normalizedEntrySource == "4")) {
            appendQueryToRoute("videoId=${LiveDeliveryNativeRouter.encodeQuery(videoId)}")
        }

        var routeWithContext = finalRoute
        // Live-room parameters go on last, after every flag built above.
        if (liveRoom != null) {
            routeWithContext = LiveDeliveryNativeRouter.appendLiveRoomQuery(
                routeWithContext,
                liveRoom
            )
        }
        LiveDeliveryOverlayActivity.start(context, routeWithContext, livePlayUrl)
    }
}
