/*
 * Builds route strings (a path plus a URL-encoded query) for native live-delivery pages and passes
 * them to one of four host activities, which open that route as their starting page. Most openers
 * read the signed-in user from UserInfo, wrap it in a LiveRoomContext through liveRoomContext, and
 * turn it into query keys with buildLiveRoomRoute. appendLiveRoomQuery adds the same context to a
 * route that already has a query. Two openers build the Intent themselves so that an
 * ActivityResultLauncher can receive a result. parseNativeProductDetailRoute works in reverse,
 * reading a product id and a quality flag out of an incoming route, and the object keeps no
 * mutable state.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.welratix.mingqu.activity.live.AnchorWindowSheetActivity
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.activity.live.LiveDeliveryPageActivity
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.data.UserInfo
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 直播分销原生页路由。
 */
object LiveDeliveryNativeRouter {
        /**
         * Route paths that the methods below put in front of a query string, so none of them may
         * contain its own "?".
         */
        const val ROUTE_QUALITY_CENTER = "/live_quality_center"
        const val ROUTE_GROUP_LIVE_DATA_CENTER = "/group_live_data_center"
        const val ROUTE_SHOP_DETAIL = "/live_quality_store"
        const val ROUTE_LIVE_MANAGE_SHEET = "/live_delivery_live_product_sheet"
        const val ROUTE_GROUP_BUY_LIVE_MANAGE_SHEET = "/group_buy_live_product_sheet"
        const val ROUTE_ANCHOR_WINDOW_SHEET_HOST = "/anchor_window_sheet_host"
        const val ROUTE_BATCH_ADD_SHEET = "/live_delivery_batch_add_sheet"
        const val ROUTE_GROUP_BUY_BATCH_ADD_SHEET = "/group_buy_live_batch_add_sheet"
        const val ROUTE_LIVE_SHOP = "/live_delivery_live_product_list"
        const val ROUTE_GROUP_BUY_LIVE_PRODUCT_LIST = "/group_buy_live_product_list"
        const val ROUTE_VIDEO_WINDOW_GOODS_LIST = "/video_window_goods/list"
        const val ROUTE_VIDEO_WINDOW_GOODS_ADD_GOODS = "/video_window_goods/add_goods"
        const val ROUTE_VIDEO_WINDOW_GOODS_EDIT_PROMOTION = "/video_window_goods/edit_promotion"
        const val ROUTE_QUALITY_CART = "/live_quality_cart"
        const val ROUTE_PRODUCT_SHEET = "/live_delivery_product_sheet"
        /**
         * Product id that openProductDetailSheet uses when the caller gives none.
         */
        const val DEFAULT_PRODUCT_SHEET_PRODUCT_ID = 230
        /**
         * Query key that openProductDetailSheet writes and parseNativeProductDetailRoute reads, so
         * both sides depend on this exact spelling.
         */
        const val IS_QUALITY_DETAIL = "isQualityDetail"
        const val IS_AD_DETAIL = "isAd"

        /**
         * Anchor and room identity written into route queries. The constructor keeps liveTitle
         * exactly as given, so build through liveRoomContext when a blank title should get a
         * fallback.
         */
        data class LiveRoomContext(
                val anchorUserId: String,
                val anchorNickname: String,
                val anchorAvatar: String = "",
                val liveId: String,
                val liveTitle: String = ""
        )

        /**
         * Result of parseNativeProductDetailRoute; productId is kept as a trimmed, non-empty
         * string and is not converted to a number.
         */
        data class NativeProductDetailRoute(
                val productId: String,
                val isQualityDetail: Boolean
        )

        /**
         * 打开放品中心。
         */
        fun openProductCenter(context: Context) {
                LiveDeliveryPageActivity.start(context, ROUTE_QUALITY_CENTER)
        }

        /**
         * 打开团播直播数据中心。
         */
        fun openGroupLiveDataCenter(context: Context) {
                LiveDeliveryPageActivity.start(context, ROUTE_GROUP_LIVE_DATA_CENTER)
        }

        /**
         * 打开商家店铺。
         */
        fun openShopStore(context: Context, shopId: String) {
                // shopId is inserted without encodeQuery, so it must already be safe in a query;
                // for example "a&b" would become merchantId=a plus a stray key b.
                val path = "$ROUTE_SHOP_DETAIL?merchantId=$shopId"
                MallSecondaryPageActivity.start(context, path)
        }

        /**
         * 打开原生直播商品管理弹层。
         */
        fun openLiveManageSheet(context: Context) {
                // Without room context the sheet receives only the bare path, with no query.
                LiveDeliveryOverlayActivity.start(context, ROUTE_LIVE_MANAGE_SHEET)
        }

        /**
         * 打开带直播间上下文的原生直播商品管理弹层。
         */
        fun openLiveManageSheet(context: Context, liveRoom: LiveRoomContext) {
                // The room context is added as query keys; for example LiveRoomContext("42", "",
                // liveId = "") produces
                // "/live_delivery_live_product_sheet?anchorUserId=42&liveId=".
                LiveDeliveryOverlayActivity.start(context, buildLiveRoomRoute(ROUTE_LIVE_MANAGE_SHEET, liveRoom))
        }

        /**
         * 打开团播直播商品管理弹层，不回退普播直播管理。
         */
        fun openGroupBuyLiveManageSheet(context: Context) {
                LiveDeliveryOverlayActivity.start(context, ROUTE_GROUP_BUY_LIVE_MANAGE_SHEET)
        }

        /**
         * 打开带团播直播间上下文的商品管理弹层。
         */
        fun openGroupBuyLiveManageSheet(context: Context, liveRoom: LiveRoomContext) {
                LiveDeliveryOverlayActivity.start(context, buildLiveRoomRoute(ROUTE_GROUP_BUY_LIVE_MANAGE_SHEET, liveRoom))
        }

        /**
         * 打开原生商品加橱窗弹层。
         */
        fun openBatchAddSheet(
                context: Context,
                liveRoom: LiveRoomContext,
                livePlayUrl: String = ""
        ) {
                // livePlayUrl is passed to the overlay as a separate argument and does not go into
                // the route.
                LiveDeliveryOverlayActivity.start(context, buildLiveRoomRoute(ROUTE_BATCH_ADD_SHEET, liveRoom), livePlayUrl)
        }

        /**
         * 打开团播添加商品弹层。
         */
        fun openGroupBuyBatchAddSheet(
                context: Context,
                liveRoom: LiveRoomContext,
                livePlayUrl: String = ""
        ) {
                LiveDeliveryOverlayActivity.start(context, buildLiveRoomRoute(ROUTE_GROUP_BUY_BATCH_ADD_SHEET, liveRoom), livePlayUrl)
        }

        /**
         * 打开达人顶部橱窗原生弹窗，弹窗关闭时一并关闭宿主页面。
         */
        fun openAnchorWindowSheet(context: Context, userId: String) {
                val normalizedAnchorUserId = userId.trim()
                // An id that is empty or only whitespace returns silently, and no page opens.
                if (normalizedAnchorUserId.isEmpty()) return
                // This flag is fixed to true, so the route always tells the host activity to close
                // when the sheet is dismissed.
                val closeHostOnDismiss = true
                val route =
                        "$ROUTE_ANCHOR_WINDOW_SHEET_HOST?" +
                                "anchorUserId=${encodeQuery(normalizedAnchorUserId)}&" +
                                "closeHostOnDismiss=$closeHostOnDismiss"
                AnchorWindowSheetActivity.start(context, route)
        }

        /**
         * 通过统一橱窗 Activity 打开达人橱窗。
         */
        fun openTalentShowcaseSheet(context: Context, userId: String) {
                // A plain alias that applies the same trim and empty-id check.
                openAnchorWindowSheet(context, userId)
        }

        /**
         * 打开主播直播间原生直播商品列表。
         */
        fun openBatchLiveShop(context: Context) {
                // liveId is empty, so the route still contains "liveId=" with no value. A
                // non-empty user name becomes the liveTitle "<name>的直播间" through liveRoomContext.
                val liveRoom = liveRoomContext(
                        anchorUserId = UserInfo.userId,
                        anchorNickname = UserInfo.userName,
                        anchorAvatar = UserInfo.userAvatar,
                        liveId = ""
                )
                LiveDeliveryPageActivity.start(
                        context,
                        buildLiveRoomRoute(ROUTE_LIVE_SHOP, liveRoom)
                )
        }

        /**
         * 打开团播直播商品列表。
         */
        fun openGroupBuyLiveProductList(context: Context) {
                val liveRoom = liveRoomContext(
                        anchorUserId = UserInfo.userId,
                        anchorNickname = UserInfo.userName,
                        anchorAvatar = UserInfo.userAvatar,
                        liveId = ""
                )
                LiveDeliveryPageActivity.start(
                        context,
                        buildLiveRoomRoute(ROUTE_GROUP_BUY_LIVE_PRODUCT_LIST, liveRoom)
                )
        }

        /**
         * 打开视频橱窗商品列表/推广中心。
         */
        fun openBatchShowcase(context: Context) {
                val liveRoom = liveRoomContext(
                        anchorUserId = UserInfo.userId,
                        anchorNickname = UserInfo.userName,
                        anchorAvatar = UserInfo.userAvatar,
                        liveId = ""
                )
                LiveDeliveryPageActivity.start(
                        context,
                        buildLiveRoomRoute(ROUTE_VIDEO_WINDOW_GOODS_LIST, liveRoom)
                )
        }

        /**
         * 打开视频橱窗编辑选品页。
         *
         * @param launcher 传入 Activity Result Launcher 时以 startForResult 语义打开选品页。
         */
        fun openBatchProductSelection(
                context: Context,
                launcher: ActivityResultLauncher<Intent>? = null
        ) {
                val liveRoom =
                        liveRoomContext(
                                anchorUserId = UserInfo.userId,
                                anchorNickname = UserInfo.userName,
                                anchorAvatar = UserInfo.userAvatar,
                                liveId = ""
                        )
                val route =
                        buildLiveRoomRoute(ROUTE_VIDEO_WINDOW_GOODS_ADD_GOODS, liveRoom)
                // Built here instead of through LiveDeliveryPageActivity.start so that a launcher
                // can run it. The route goes in the "initialRoute" extra.
                val intent = Intent(context, LiveDeliveryPageActivity::class.java).apply {
                        putExtra("initialRoute", route)
                }.also { nextIntent ->
                        if (context !is Activity) {
                                // A Context that is not an Activity has no task to start into, and
                                // Android requires FLAG_ACTIVITY_NEW_TASK for startActivity in
                                // that case.
                                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                }
                // With a launcher, the page's result goes back to the launcher's callback. Without
                // one, the page starts normally and no result returns.
                if (launcher != null) {
                        launcher.launch(intent)
                } else {
                        context.startActivity(intent)
                }
        }

        /**
         * 打开视频橱窗编辑推广页。
         *
         * @param launcher 传入 Activity Result Launcher 时以 startForResult 语义打开编辑页。
         */
        fun openBatchEditProduct(
                context: Context,
                productId: String,
                pageSource: String,
                jumpType: String? = "callback",
                goodsSource: String,
                launcher: ActivityResultLauncher<Intent>? = null
        ) {
                // This route has no room context, and every value is encoded; for example
                // productId "a b" becomes "id=a+b".
                val route =
                        buildString {
                                append(ROUTE_VIDEO_WINDOW_GOODS_EDIT_PROMOTION)
                                append("?id=${encodeQuery(productId)}")
                                append("&pageSource=${encodeQuery(pageSource)}")
                                append("&goodsSource=${encodeQuery(goodsSource)}")
                                // A jumpType that is null, empty or blank falls back to
                                // "callback", so the jumpType key is always present.
                                append("&jumpType=${encodeQuery(jumpType?.ifBlank { "callback" } ?: "callback")}")
                        }
                val intent = Intent(context, LiveDeliveryPageActivity::class.java).apply {
                        putExtra("initialRoute", route)
                }.also { nextIntent ->
                        if (context !is Activity) {
                                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                }
                if (launcher != null) {
                        launcher.launch(intent)
                } else {
                        context.startActivity(intent)
                }
        }

        /**
         * 打开视频橱窗编辑质选购物车。
         */
        fun openBatchQualityCart(context: Context) {
                val liveRoom = liveRoomContext(
                        anchorUserId = UserInfo.userId,
                        anchorNickname = UserInfo.userName,
                        anchorAvatar = UserInfo.userAvatar,
                        liveId = ""
                )
                LiveDeliveryPageActivity.start(
                        context,
                        buildLiveRoomRoute(ROUTE_QUALITY_CART, liveRoom)
                )
        }

        /**
         * 打开原生商品详情弹窗。
         */
        fun openProductDetailSheet(
                context: Context,
                productId: Int = DEFAULT_PRODUCT_SHEET_PRODUCT_ID,
                isQualityDetail: Boolean = false,
                livePlayUrl: String = "",
                entrySource: String = "",
                attachAttribution: Boolean = true,
                videoId: String = "",
                liveRoom: LiveRoomContext? = null
        ) {
                var route = buildString {
                        // productId is an Int and isQualityDetail is a Boolean, so neither needs
                        // encoding. With the defaults the route starts
                        // "/live_delivery_product_sheet?productId=230&isQualityDetail=false", and
                        // "&attachAttribution=true" follows.
                        append("$ROUTE_PRODUCT_SHEET?productId=$productId&$IS_QUALITY_DETAIL=$isQualityDetail")
                        if (entrySource.isNotEmpty()) {
                                append("&entrySource=${encodeQuery(entrySource)}")
                        }
                        append("&attachAttribution=$attachAttribution")
                        // videoId is sent only when entrySource is exactly "4"; for any other
                        // source, a given videoId is dropped.
                        if (videoId.isNotEmpty() && entrySource == "4") {
                                append("&videoId=${encodeQuery(videoId)}")
                        }
                }
                // The route already has a query, so appendLiveRoomQuery is used, because it starts
                // every key with "&". buildLiveRoomRoute would add a second "?".
                if (liveRoom != null) {
                        route = appendLiveRoomQuery(route, liveRoom)
                }
                Log.e("tag====",route)
                LiveDeliveryOverlayActivity.start(context, route, livePlayUrl)
        }

        /**
         * 构造直播间上下文，liveTitle 为空时自动生成备用标题。
         */
        fun liveRoomContext(
                anchorUserId: String,
                anchorNickname: String,
                anchorAvatar: String = "",
                liveId: String,
                liveTitle: String = ""
        ): LiveRoomContext {
                // A non-blank title is kept as it is. Otherwise a non-empty nickname such as "Amy"
                // gives "Amy的直播间". With neither, the title stays empty and later builders leave
                // liveTitle out.
                val fallbackTitle = if (liveTitle.isNotBlank()) {
                        liveTitle
                } else if (anchorNickname.isNotEmpty()) {
                        "${anchorNickname}的直播间"
                } else {
                        ""
                }
                return LiveRoomContext(anchorUserId, anchorNickname, anchorAvatar, liveId, fallbackTitle)
        }

        /**
         * 在已带查询参数的 route 后追加直播间上下文参数。
         */
        fun appendLiveRoomQuery(
                baseRoute: String,
                liveRoom: LiveRoomContext
        ): String {
                // baseRoute must already contain "?", since every key here is added with "&".
                // anchorUserId and liveId are always written, even when empty. talent_user_id and
                // live_record_id repeat those values only when they are non-empty, so liveId ""
                // produces only "&liveId=".
                return buildString {
                        append(baseRoute)
                        append("&anchorUserId=${encodeQuery(liveRoom.anchorUserId)}")
                        if (liveRoom.anchorUserId.isNotEmpty()) {
                                append("&talent_user_id=${encodeQuery(liveRoom.anchorUserId)}")
                        }
                        liveRoom.anchorNickname
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&anchorNickname=${encodeQuery(it)}") }
                        liveRoom.anchorAvatar
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&anchorAvatar=${encodeQuery(it)}") }
                        append("&liveId=${encodeQuery(liveRoom.liveId)}")
                        if (liveRoom.liveId.isNotEmpty()) {
                                append("&live_record_id=${encodeQuery(liveRoom.liveId)}")
                        }
                        liveRoom.liveTitle
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&liveTitle=${encodeQuery(it)}") }
                }
        }

        /**
         * Opens the query with "?" itself, so the path must not have one. It writes the same keys
         * as appendLiveRoomQuery except talent_user_id and live_record_id: anchorUserId and liveId
         * always, and nickname, avatar and title only when non-empty.
         */
        private fun buildLiveRoomRoute(
                path: String,
                liveRoom: LiveRoomContext
        ): String {
                return buildString {
                        append("$path?anchorUserId=${encodeQuery(liveRoom.anchorUserId)}")
                        liveRoom.anchorNickname
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&anchorNickname=${encodeQuery(it)}") }
                        liveRoom.anchorAvatar
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&anchorAvatar=${encodeQuery(it)}") }
                        append("&liveId=${encodeQuery(liveRoom.liveId)}")
                        liveRoom.liveTitle
                                .takeIf { it.isNotEmpty() }
                                ?.let { append("&liveTitle=${encodeQuery(it)}") }
                }
        }

        fun encodeQuery(value: String): String {
                // Form encoding with UTF-8: a space becomes "+", and reserved characters such as
                // "&" and "=" become percent escapes, so a value cannot split into extra keys.
                return URLEncoder.encode(value, StandardCharsets.UTF_8.name())
        }

        fun parseNativeProductDetailRoute(route: String): NativeProductDetailRoute? {
                val uri = parseRouteUri(route)
                // A null path returns null. Slashes at both ends are trimmed, so "/productDetail/"
                // and "productDetail" both match, but a deeper path such as "a/productDetail" does
                // not.
                val routeName = uri.path?.trim('/') ?: return null
                if (routeName != "shopDetail" && routeName != "productDetail") return null
                // A missing or blank productId returns null, even when the route name matches.
                val productId = uri.getQueryParameter("productId")?.trim().orEmpty()
                if (productId.isEmpty()) return null
                // Only a case-insensitive "true" sets the flag. A missing value, or "1" or "yes",
                // counts as false.
                val isQualityDetail =
                        uri.getQueryParameter(IS_QUALITY_DETAIL)?.equals("true", ignoreCase = true) == true
                return NativeProductDetailRoute(productId, isQualityDetail)
        }

        private fun parseRouteUri(route: String): Uri {
                val value = route.trim()
                // A route that already has a scheme is parsed as it is; its host plays no part,
                // because only the path and query are read afterwards.
                if (value.contains("://")) return Uri.parse(value)
                // A relative route gets a fixed https host so that Uri can split out the path and
                // query. For example, "productDetail?productId=7" becomes path "/productDetail"
                // with productId "7", and a leading "/" avoids a double slash.
                return if (value.startsWith("/")) {
                        Uri.parse("https://mq.local$value")
                } else {
                        Uri.parse("https://mq.local/$value")
                }
        }
}
