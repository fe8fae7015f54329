/*
 * Presents a native share dialog for a mall goods item, a store or an aggregation page when
 * Flutter calls one of the three method names. Each handler reads loosely typed arguments from the
 * call's map, trying several alias keys through the private Map extensions. It rejects a missing
 * ID or a finishing host right away, then builds a JSONObject payload with fixed snake_case keys.
 * The dialog is created inside runOnUiThread, where the host is checked again. Every path ends in
 * either success(true) or an error with its own code.
 */
package com.welratix.mingqu.flutter

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.share.MallGoodsSharePreview
import com.welratix.mingqu.dialog.share.MallShareCardFormat
import com.welratix.mingqu.dialog.share.ShareDialog

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 商城“分享商品 / 分享店铺 / 分享聚合页”等需要打开原生分享弹窗的能力。
 */
object MqModuleMallShareHelper {

    /**
     * Card types handed to the dialog; a local variant is picked only when the scene argument is
     * exactly "local" after trimming.
     */
    private const val TYPE_GOODS = "share_card_mall_goods"
    private const val TYPE_LOCAL_GOODS = "share_card_local_goods"
    private const val TYPE_STORE = "share_card_mall_store"
    private const val TYPE_LOCAL_STORE = "share_card_local_store"

    /**
     * Public so channel code can route calls by these names before reaching tryHandle.
     */
    const val METHOD_GOODS = "presentMallGoodsShare"
    const val METHOD_STORE = "presentMallStoreShare"
    const val METHOD_AGGREGATION_PAGE = "presentMallAggregationPageShare"

    /**
     * @return true 表示用于已处理该 method（无论成功或立即报错）
     */
    fun tryHandle(
        activity: FragmentActivity,
        call: MethodCall,
        result: MethodChannel.Result,
    ): Boolean {
        // An unmatched name returns false so the caller can try other handlers. A matched name
        // returns true even when its handler reports an error.
        when (call.method) {
            METHOD_GOODS -> presentGoods(activity, call, result)
            METHOD_STORE -> presentStore(activity, call, result)
            METHOD_AGGREGATION_PAGE -> presentAggregation(activity, call, result)
            else -> return false
        }
        return true
    }

    private fun presentGoods(
        activity: FragmentActivity,
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // A non-map argument becomes null, and every extension then yields its empty default, so
        // the ID check below fails with INVALID_ARGUMENT.
        val arguments = call.arguments as? Map<*, *>
        // Aliases are tried in order, and the first usable number wins; for example, {"goods_id":
        // "12.9"} gives 12 through the double fallback in optionalLong.
        val goodsId = arguments.longArg("goodsId", "goods_id", "productId")
        // Absent, zero, negative and unparsable IDs all end here, because longArg turns a missing
        // value into 0.
        if (goodsId <= 0) {
            result.error("INVALID_ARGUMENT", "商品 ID 不能为空", null)
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            result.error("NO_HOST", "无法展示分享弹窗", null)
            return
        }
        val title = arguments.textArg("title")
        val imageUrl = arguments.textArg("imageUrl", "image", "cover")
        val merchantId = arguments.longArg("merchantId", "merchant_id")
        // Kept nullable so the preview gets null when no price is sent, while the JSON payload
        // below falls back to 0.
        val price = arguments.optionalLong("price")
        val underlinePrice = arguments.optionalLong("underlinePrice", "underline_price") ?: 0L
        val showCouponPrice = arguments.boolArg("showCouponPrice", "show_coupon_price")
        val shareUrl = arguments.textArg("shareUrl", "share_url")
        val shopName = arguments.textArg("shopName", "shop_name")
        val goodsScene = arguments.textArg("goodsScene", "goods_scene")
        // An empty or unknown scene selects the general mall card type and prefix.
        val cardType = if (goodsScene == "local") TYPE_LOCAL_GOODS else TYPE_GOODS
        val summaryPrefix = if (goodsScene == "local") "分享团购：" else "分享商品："
        val info = JSONObject().apply {
            put("goods_id", goodsId)
            put("merchant_id", merchantId)
            put("title", title)
            put("image", imageUrl)
            put("shop_name", shopName)
            put("price", price ?: 0L)
            put("underline_price", underlinePrice)
            put("show_coupon_price", showCouponPrice)
        }
        // The check is repeated inside the posted block because the activity can finish between
        // the call and the moment the block runs.
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                result.error("NO_HOST", "无法展示分享弹窗", null)
                return@runOnUiThread
            }
            try {
                ShareDialog(activity).shareChatDialog(
                    imageUrl,
                    goodsId.toString(),
                    cardType,
                    MallShareCardFormat.summary(summaryPrefix, title),
                    mallGoodsPreview = MallGoodsSharePreview(
                        imageUrl = imageUrl,
                        title = title,
                        priceFen = price,
                        showCouponPrice = showCouponPrice,
                    ),
                    localDisplay = info,
                    shareUrl = shareUrl,
                )
                // Success is reported only after shareChatDialog returns; any exception it throws
                // becomes an error carrying its message.
                result.success(true)
            } catch (e: Exception) {
                result.error("PRESENT_MALL_GOODS_SHARE_ERROR", e.message, null)
            }
        }
    }

    private fun presentStore(
        activity: FragmentActivity,
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val arguments = call.arguments as? Map<*, *>
        // The store ID check mirrors the goods path, with "shopId" accepted as a third alias.
        val merchantId = arguments.longArg("merchantId", "merchant_id", "shopId")
        if (merchantId <= 0) {
            result.error("INVALID_ARGUMENT", "店铺 ID 不能为空", null)
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            result.error("NO_HOST", "无法展示分享弹窗", null)
            return
        }
        // "title" is a last fallback for the shop name, and the logo falls back through "imageUrl"
        // and "image".
        val shopName = arguments.textArg("shopName", "shop_name", "title")
        val logoUrl = arguments.textArg("logoUrl", "logo", "imageUrl", "image")
        val address = arguments.textArg("address", "storeAddress")
        // An absent or unparsable sales count is sent as 0 rather than rejected.
        val salesCount = arguments.optionalLong("salesCount", "sales_count") ?: 0L
        val shareUrl = arguments.textArg("shareUrl", "share_url")
        val storeScene = arguments.textArg("storeScene", "store_scene")
        val cardType = if (storeScene == "local") TYPE_LOCAL_STORE else TYPE_STORE
        val info = JSONObject().apply {
            put("merchant_id", merchantId)
            put("name", shopName)
            put("logo", logoUrl)
            put("address", address)
            put("sales_count", salesCount)
        }
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                result.error("NO_HOST", "无法展示分享弹窗", null)
                return@runOnUiThread
            }
            try {
                ShareDialog(activity).shareChatDialog(
                    logoUrl,
                    merchantId.toString(),
                    cardType,
                    MallShareCardFormat.summary("分享店铺：", shopName),
                    localDisplay = info,
                    shareUrl = shareUrl,
                )
                result.success(true)
            } catch (e: Exception) {
                result.error("PRESENT_MALL_STORE_SHARE_ERROR", e.message, null)
            }
        }
    }

    private fun presentAggregation(
        activity: FragmentActivity,
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val arguments = call.arguments as? Map<*, *>
        // The ID comes from "id" first and then from "target_id"; a blank value after trimming is
        // rejected.
        val targetId = arguments.textArg("id", "target_id")
        if (targetId.isBlank()) {
            result.error("INVALID_ARGUMENT", "聚合页 ID 不能为空", null)
            return
        }
        // "type" may be omitted, but any value other than the aggregation card type is rejected,
        // so this path cannot send goods or store cards.
        val cardType = arguments.textArg("type").ifBlank { "share_card_aggregation_page" }
        if (cardType != "share_card_aggregation_page") {
            result.error("INVALID_ARGUMENT", "聚合页分享卡片类型无效", null)
            return
        }
        // "target_id" wins here even when "id" is present, so the dialog and the payload can get
        // different IDs. For example, {"id":"a","target_id":"b"} passes "b" to the dialog and puts
        // "a" in the payload's "id".
        val infoTargetId = arguments.textArg("target_id").ifBlank { targetId }
        val title = arguments.textArg("title")
        // Summary falls back to the title, then to a fixed label when both are blank.
        val summary = arguments.textArg("summary").ifBlank { title.ifBlank { "活动聚合页" } }
        // Passed as one trimmed string; a list or other non-string value arrives as its toString
        // form.
        val images = arguments.textArg("images")
        val shareUrl = arguments.textArg("shareUrl", "share_url")
        val info = JSONObject().apply {
            put("id", targetId)
            put("title", title)
            put("description", arguments.textArg("description"))
            put("images", images)
        }
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                result.error("NO_HOST", "无法展示分享弹窗", null)
                return@runOnUiThread
            }
            try {
                ShareDialog(activity).shareChatDialog(
                    images,
                    infoTargetId,
                    cardType,
                    summary,
                    localDisplay = info,
                    shareUrl = shareUrl,
                )
                result.success(true)
            } catch (e: Exception) {
                result.error("PRESENT_MALL_AGGREGATION_PAGE_SHARE_ERROR", e.message, null)
            }
        }
    }

    /**
     * Returns the first non-empty trimmed value among the keys, treating the literal text "null"
     * as absent so the next alias is tried; a null map or no match gives "".
     */
    private fun Map<*, *>?.textArg(vararg names: String): String {
        if (this == null) return ""
        for (name in names) {
            val value = this[name] ?: continue
            val text = value.toString().trim()
            if (text.isNotEmpty() && text != "null") return text
        }
        return ""
    }

    /**
     * Missing or unparsable values become 0, which every caller treats as an invalid ID.
     */
    private fun Map<*, *>?.longArg(vararg names: String): Long {
        return optionalLong(*names) ?: 0L
    }

    // 读取可选数值；取到的字符串无法解析时返回 null。
    private fun Map<*, *>?.optionalLong(vararg names: String): Long? {
        // A null map, or one holding none of the keys, yields null so callers can choose their own
        // default.
        if (this == null) return null
        for (name in names) {
            val value = this[name] ?: continue
            // Numbers are truncated through toLong, and values of other types are skipped in
            // favour of the next alias.
            when (value) {
                is Number -> return value.toLong()
                is String -> {
                    val text = value.trim()
                    if (text.isEmpty()) continue
                    // Tries a whole number first, then a decimal truncated toward zero; for
                    // example, "3.7" gives 3. A non-empty string that parses as neither returns
                    // null without checking later aliases.
                    return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong()
                }
            }
        }
        return null
    }

    /**
     * Booleans pass through, and any number is true when its toInt is non-zero, so 0.5 counts as
     * false. Only "1", "true", "0" and "false" (any case) decide a string, while other strings and
     * types move on to the next key, with false as the final default.
     */
    private fun Map<*, *>?.boolArg(vararg names: String): Boolean {
        if (this == null) return false
        for (name in names) {
            when (val value = this[name]) {
                is Boolean -> return value
                is Number -> return value.toInt() != 0
                is String -> when (value.trim().lowercase()) {
                    "1", "true" -> return true
                    "0", "false" -> return false
                }
            }
        }
        return false
    }
}
