/*
 * Builds Flutter route strings for group-buy pages and starts them in an embedded Flutter host.
 * Most pages go through GroupBuyPageActivity, while the live-room detail sheet goes through
 * LiveDeliveryOverlayActivity with the live play URL. Each route is a path constant plus a query
 * of Uri.encode'd key=value pairs joined by '&'. The open* methods either call a build* method or
 * the private openRoute helper, which drops empty values and appends fromNative=true; the Long
 * overloads only convert the ID and delegate. No state is kept between calls.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.net.Uri

import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.tool.log.LogTools

/**
 * 原生进入同城/本地团购相关 Flutter 路由。
 * 通过 [com.welratix.mingqu.activity.shop.GroupBuyPageActivity] 打开。
 */
object GroupBuyNativeRouter {

    /**
     * Path parts of the Flutter routes; each build or open method puts one of these before the '?'
     * of its query.
     */
    const val ROUTE_GROUP_BUY_STORE = "/group_buy_store"
    const val ROUTE_GROUP_ORDER_DETAIL_PAGE = "/group_order_detail_page"
    const val ROUTE_GROUP_ORDER_LIST_PAGE = "/group_order_list_page"
    const val ROUTE_GROUP_ORDER_REFUND_DETAIL_PAGE = "/group_order_refund_detail_page"
    const val ROUTE_GROUP_DETAIL_PAGE = "/group_detail_page"
    const val ROUTE_ENJOY_PLAN_DETAIL_PAGE = "/enjoy_plan_detail_page"
    const val ROUTE_ENJOY_PLAN_GOODS_PAGE = "/enjoy_plan_goods_page"
    const val ROUTE_GROUP_DETAIL_SHEET = "/group_detail_sheet"

    /**
     * 直播间内打开团购商品详情半窗，直播间信息随路由带上。
     */
    fun openGroupDetailSheet(
        activity: Context,
        goodsId: String,
        showAddCart: Boolean,
        strategyId: String,
        liveId: String,
        anchorUserId: String,
        livePlayUrl: String,
        context: LiveDeliveryNativeRouter.LiveRoomContext,
    ) {
        // Empty values are left out of the query; liveId and anchorUserId go with the live room
        // query.
        val query = listOf(
            "goodsId" to goodsId.trim(),
            "showAddCart" to showAddCart.toString(),
            "strategyId" to strategyId,
        ).filter { it.second.isNotEmpty() }.joinToString("&") { (k, v) -> "${Uri.encode(k)}=${Uri.encode(v)}" }
        // A liveId or anchorUserId argument that is exactly empty keeps the value already in
        // context: liveId "" with context.liveId "88" leaves room.liveId as "88". Any non-empty
        // argument, even whitespace, overrides it.
        val room = context.copy(
            liveId = liveId.ifEmpty { context.liveId },
            anchorUserId = anchorUserId.ifEmpty { context.anchorUserId },
        )
        // The query always holds showAddCart ("true" or "false" is never empty), so the sheet
        // route always has a query before the live room fields are appended.
        val route = LiveDeliveryNativeRouter.appendLiveRoomQuery("$ROUTE_GROUP_DETAIL_SHEET?$query", room)
        LiveDeliveryOverlayActivity.start(activity, route, livePlayUrl)
    }

    /**
     * 构建团购商家页完整路由。
     * @param localMerchantId 本地商家 ID
     * @param fromNative 是否从原生进入
     */
    fun buildGroupBuyStoreFullRoute(
        localMerchantId: String,
        fromNative: Boolean = true,
    ): String {
        // localMerchantId is always added, even when it is blank after trim, so a blank ID yields
        // localMerchantId with an empty value. fromNative is added only when true, so " 12 " with
        // the default gives /group_buy_store?localMerchantId=12&fromNative=true.
        val params = buildList {
            add("localMerchantId" to localMerchantId.trim())
            if (fromNative) add("fromNative" to "true")
        }
        return "$ROUTE_GROUP_BUY_STORE?${params.joinToString("&") { (k, v) ->
            "${Uri.encode(k)}=${Uri.encode(v)}"
        }}"
    }

    /**
     * 构建团购商家页完整路由（带经纬度和门店距离展示参数）。
     * @param localMerchantId 本地商家 ID
     * @param lat 用户当前纬度，非空时追加
     * @param lon 用户当前经度，非空时追加
     * @param showMerchantDistance 是否展示门店距离（true 传 show_merchant_distance=1，false 传 0）
     * @param fromNative 是否从原生进入
     */
    fun buildGroupBuyStoreFullRoute(
        localMerchantId: String,
        lat: String?,
        lon: String?,
        showMerchantDistance: Boolean?,
        fromNative: Boolean = true,
    ): String {
        val params = buildList {
            add("localMerchantId" to localMerchantId.trim())
            // Null or whitespace-only coordinates are left out entirely; only non-blank trimmed
            // values are passed to GroupBuyGeoFallback.
            val latTrim = lat?.trim()?.takeIf { it.isNotEmpty() }
            val lonTrim = lon?.trim()?.takeIf { it.isNotEmpty() }
            latTrim?.let { add("lat" to GroupBuyGeoFallback.latOrFallback(it)) }
            lonTrim?.let { add("lon" to GroupBuyGeoFallback.lonOrFallback(it)) }
            // A null flag omits the key, so the page sees three states: absent, 1 or 0. For
            // example, ID 7, lat null, lon " ", false and fromNative false give
            // /group_buy_store?localMerchantId=7&show_merchant_distance=0.
            showMerchantDistance?.let { add("show_merchant_distance" to if (it) "1" else "0") }
            if (fromNative) add("fromNative" to "true")
        }
        return "$ROUTE_GROUP_BUY_STORE?${params.joinToString("&") { (k, v) ->
            "${Uri.encode(k)}=${Uri.encode(v)}"
        }}"
    }

    /**
     * 从原生打开 Flutter 团购商家页。
     * @param context 上下文
     * @param localMerchantId 本地商家 ID（必填）
     * @param fromNative 是否从原生进入，默认 true
     */
    fun openGroupBuyStore(
        context: Context,
        localMerchantId: String,
        fromNative: Boolean = true,
    ) {
        // Uses the two-argument builder, so no coordinates or distance flag are sent, and a blank
        // ID is not rejected here.
        val path = buildGroupBuyStoreFullRoute(localMerchantId, fromNative)
        LogTools.getInstance().debug("GroupBuyNativeRouter: openGroupBuyStore -> $path")
        GroupBuyPageActivity.start(context, path)
    }

    /**
     * 从原生打开 Flutter 团购商家页（Long 类型商家 ID，内部转为 String）。
     */
    fun openGroupBuyStore(
        context: Context,
        localMerchantId: Long,
        fromNative: Boolean = true,
    ) {
        // Long IDs are passed as their decimal text, so 42L becomes localMerchantId=42.
        openGroupBuyStore(context, localMerchantId.toString(), fromNative)
    }

    /**
     * 从原生打开 Flutter 团购商家页（带经纬度和门店距离展示参数）。
     */
    fun openGroupBuyStore(
        context: Context,
        localMerchantId: String,
        lat: String?,
        lon: String?,
        showMerchantDistance: Boolean?,
        fromNative: Boolean = true,
    ) {
        // Same launch as the ID-only version, but through the coordinate-aware builder; null or
        // blank coordinates are dropped there.
        val path = buildGroupBuyStoreFullRoute(localMerchantId, lat, lon, showMerchantDistance, fromNative)
        LogTools.getInstance().debug("GroupBuyNativeRouter: openGroupBuyStore(with location) -> $path")
        GroupBuyPageActivity.start(context, path)
    }

    /**
     * 从原生打开 Flutter 团购商家页（Long 类型商家 ID + 经纬度，内部转为 String）。
     */
    fun openGroupBuyStore(
        context: Context,
        localMerchantId: Long,
        lat: String?,
        lon: String?,
        showMerchantDistance: Boolean?,
        fromNative: Boolean = true,
    ) {
        openGroupBuyStore(
            context,
            localMerchantId.toString(),
            lat,
            lon,
            showMerchantDistance,
            fromNative
        )
    }

    /**
     * 构建「团购订单详情」完整路由。
     *
     * @param orderId 团购订单 ID（必填）
     * @param lat 可选纬度
     * @param lng 可选经度
     * @param backToOrderList 为 true 时追加 query backToOrderList=1
     * @param moduleStandalone 为 false 时追加 fromNative=true
     */
    fun buildGroupOrderDetailFullRoute(
        orderId: String,
        lat: String? = null,
        lng: String? = null,
        backToOrderList: Boolean = false,
        moduleStandalone: Boolean = false,
    ): String {
        // Keys go in a fixed order: orderId, lat, lng, backToOrderList, fromNative. The longitude
        // key here is lng, though its value comes from lonOrFallback, unlike the lon key of the
        // store route.
        val params = buildList {
            add("orderId" to orderId.trim())
            val latTrim = lat?.trim()?.takeIf { it.isNotEmpty() }
            val lngTrim = lng?.trim()?.takeIf { it.isNotEmpty() }
            latTrim?.let { add("lat" to GroupBuyGeoFallback.latOrFallback(it)) }
            lngTrim?.let { add("lng" to GroupBuyGeoFallback.lonOrFallback(it)) }
            if (backToOrderList) add("backToOrderList" to "1")
            // fromNative is tied inversely to moduleStandalone: the default false adds
            // fromNative=true, and true leaves it out. For example, orderId "A1" with
            // backToOrderList true gives
            // /group_order_detail_page?orderId=A1&backToOrderList=1&fromNative=true.
            if (!moduleStandalone) add("fromNative" to "true")
        }
        return "$ROUTE_GROUP_ORDER_DETAIL_PAGE?${params.joinToString("&") { (k, v) ->
            "${Uri.encode(k)}=${Uri.encode(v)}"
        }}"
    }

    /**
     * 从原生打开 Flutter 团购订单详情页。orderId 为空时忽略。
     */
    fun openGroupOrderDetail(
        context: Context,
        orderId: String,
        lat: String? = null,
        lng: String? = null,
        backToOrderList: Boolean = false,
        moduleStandalone: Boolean = false,
    ) {
        // This guard means the launched route always carries a non-empty orderId; the builder
        // itself would accept a blank one.
        val trimmed = orderId.trim()
        if (trimmed.isEmpty()) {
            LogTools.getInstance().debug("GroupBuyNativeRouter: orderId 为空，忽略打开团购订单详情")
            return
        }
        val path = buildGroupOrderDetailFullRoute(
            orderId = trimmed,
            lat = lat,
            lng = lng,
            backToOrderList = backToOrderList,
            moduleStandalone = moduleStandalone,
        )
        LogTools.getInstance().debug("GroupBuyNativeRouter: openGroupOrderDetail -> $path")
        GroupBuyPageActivity.start(context, path)
    }

    /** Opens [route] with the non-empty params (encoded) and fromNative=true as its query. */
    private fun openRoute(context: Context, route: String, vararg params: Pair<String, String>) {
        // Only exactly empty values are dropped, so whitespace in planId, goodsId, token or
        // entrySource is kept and encoded. fromNative=true is always last, so the query is never
        // empty: openGroupOrderList gives /group_order_list_page?fromNative=true, and
        // openEnjoyPlanDetail with planId "5" gives
        // /enjoy_plan_detail_page?planId=5&fromNative=true.
        val query = (params.filter { it.second.isNotEmpty() } + ("fromNative" to "true"))
            .joinToString("&") { (k, v) -> "${Uri.encode(k)}=${Uri.encode(v)}" }
        // Only the bare route is logged, not the query.
        LogTools.getInstance().debug("GroupBuyNativeRouter: open -> $route")
        GroupBuyPageActivity.start(context, "$route?$query")
    }

    /** 团购订单列表 */
    fun openGroupOrderList(context: Context) = openRoute(context, ROUTE_GROUP_ORDER_LIST_PAGE)

    /** 团购商品详情页 */
    fun openGroupBuyDetail(context: Context, goodsId: String) =
        openRoute(context, ROUTE_GROUP_DETAIL_PAGE, "goodsId" to goodsId.trim())

    /** 退款通知打开的团购退款详情 */
    fun openGroupOrderRefundDetailFromNotification(context: Context, refundRecordId: String) =
        openRoute(context, ROUTE_GROUP_ORDER_REFUND_DETAIL_PAGE, "refundId" to refundRecordId.trim())

    /** 畅享计划详情；token 为分享口令，entrySource 为来源 */
    fun openEnjoyPlanDetail(context: Context, planId: String, token: String = "", entrySource: String = "") =
        openRoute(context, ROUTE_ENJOY_PLAN_DETAIL_PAGE, "planId" to planId, "token" to token, "entrySource" to entrySource)

    /** 畅享计划内的某个团购商品 */
    fun openEnjoyPlanGoods(
        context: Context,
        planId: String,
        goodsId: String,
        token: String = "",
        entrySource: String = "",
    ) = openRoute(
        context, ROUTE_ENJOY_PLAN_GOODS_PAGE,
        "planId" to planId, "goodsId" to goodsId, "token" to token, "entrySource" to entrySource,
    )
}
