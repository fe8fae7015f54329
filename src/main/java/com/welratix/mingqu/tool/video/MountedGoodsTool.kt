/*
 * Turns the mounted_goods JSON attached to a work into a shop bar with a title, a sales count and
 * a click that opens the product detail sheet. Both public binders go through bindShopBar, which
 * either hides the bar or fills it and hands off to bindClick. bindClick reports the click for the
 * work and calls openProductDetail, which builds a room context holding only the author's user id.
 * The comment variant also shows up to two service-guarantee labels, with a divider that appears
 * only when both labels are present.
 */
package com.welratix.mingqu.tool.video

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ClickUtils

object MountedGoodsTool {

    /**
     * Entry-source codes forwarded to openProductDetailSheet; both binders here pass ENTRY_VIDEO.
     */
    const val ENTRY_SHOWCASE = "3"
    const val ENTRY_VIDEO = "4"

    /**
     * Returns the mounted_goods object only when its goods_id is neither blank nor "0"; null data
     * yields null.
     */
    fun resolve(data: JSONObject?): JSONObject? {
        data ?: return null
        val mountedGoods = JsonTools.getData(data, "mounted_goods")
        val goodsId = JsonTools.getDataInt(mountedGoods, "goods_id")
        if (goodsId.isBlank() || goodsId == "0") return null
        return mountedGoods
    }

    /**
     * Same rules as resolve, used by the comment path.
     */
    fun resolveForComment(data: JSONObject?): JSONObject? {
        return resolve(data)
    }

    /**
     * Non-numeric and non-positive counts both show zero, e.g. "abc" parses to 0 and gives the
     * zero text, while 12000 goes through NumberTool.formatNumber.
     */
    fun formatSalesText(salesCount: String): String {
        val sales = salesCount.toIntOrNull() ?: 0
        return if (sales <= 0) {
            "已售0"
        } else {
            "已售${NumberTool.formatNumber(sales)}"
        }
    }

    /**
     * Resolves goods from the raw work data itself, applies the dark stroke, and lets the caller
     * veto opening at click time through canOpen.
     */
    fun bindVideoTitleShop(
        layout: View?,
        tvName: TextView?,
        tvSale: TextView?,
        data: JSONObject?,
        activity: Context?,
        request: MyNetRequest,
        workId: String,
        authorUserId: String,
        canOpen: () -> Boolean,
    ) {
        bindShopBar(
            layout = layout,
            tvName = tvName,
            tvSale = tvSale,
            goods = resolve(data),
            activity = activity,
            request = request,
            workId = workId,
            authorUserId = authorUserId,
            entrySource = ENTRY_VIDEO,
            applyDarkStyle = true,
            canOpen = canOpen,
        )
    }

    /**
     * Takes goods that are already resolved, uses no dark style and the default canOpen that
     * always returns true, and then binds the guarantee labels.
     */
    fun bindCommentShop(
        layout: View?,
        tvName: TextView?,
        tvSale: TextView?,
        tvLabelOne: TextView?,
        tvLabelTwo: TextView?,
        viewLabelLine: View?,
        goods: JSONObject?,
        activity: Context?,
        request: MyNetRequest,
        workId: String,
        authorUserId: String,
    ) {
        bindShopBar(
            layout = layout,
            tvName = tvName,
            tvSale = tvSale,
            goods = goods,
            activity = activity,
            request = request,
            workId = workId,
            authorUserId = authorUserId,
            entrySource = ENTRY_VIDEO,
            applyDarkStyle = false,
        )
        bindServiceGuaranteeLabels(
            tvLabelOne = tvLabelOne,
            tvLabelTwo = tvLabelTwo,
            viewLabelLine = viewLabelLine,
            goods = goods,
        )
    }

    fun openProductDetail(
        context: Context,
        goodsId: String,
        authorUserId: String,
        workId: String = "",
        entrySource: String = ENTRY_VIDEO,
    ) {
        // Ids that do not parse or are not positive, such as "" or "-1", are ignored silently.
        val productId = goodsId.toIntOrNull() ?: return
        if (productId <= 0) return
        LiveDeliveryNativeRouter.openProductDetailSheet(
            context = context,
            productId = productId,
            entrySource = entrySource,
            videoId = workId,
            liveRoom = workAuthorRoomContext(authorUserId),
        )
    }

    /** 作品挂车：仅带作者 userId，房间与主播信息留空 */
    fun workAuthorRoomContext(userId: String): LiveDeliveryNativeRouter.LiveRoomContext {
        return LiveDeliveryNativeRouter.liveRoomContext(
            anchorUserId = userId,
            anchorNickname = "",
            liveId = "",
        )
    }

    private fun bindShopBar(
        layout: View?,
        tvName: TextView?,
        tvSale: TextView?,
        goods: JSONObject?,
        activity: Context?,
        request: MyNetRequest,
        workId: String,
        authorUserId: String,
        entrySource: String,
        applyDarkStyle: Boolean,
        canOpen: () -> Boolean = { true },
    ) {
        // Without a layout there is nothing to bind, so the call does nothing.
        layout ?: return
        // Hides the bar and clears any listener from an earlier binding so a hidden bar cannot be
        // clicked.
        if (goods == null) {
            AppView.setGone(layout, true)
            layout.setOnClickListener(null)
            layout.isClickable = false
            return
        }
        // The stroke is applied only in dark style; the light path leaves the background as it is.
        if (applyDarkStyle) {
            DrawableTool.strokeRound(layout, "#4D1C1C1E", 4f)
        }
        AppView.setGone(layout, false)
        tvName?.text = JsonTools.getDataStr(goods, "promote_title")
        tvSale?.text = formatSalesText(JsonTools.getDataInt(goods, "sales_count"))
        bindClick(
            layout = layout,
            goods = goods,
            activity = activity,
            request = request,
            workId = workId,
            authorUserId = authorUserId,
            entrySource = entrySource,
            canOpen = canOpen,
        )
    }

    private fun bindClick(
        layout: View,
        goods: JSONObject,
        activity: Context?,
        request: MyNetRequest,
        workId: String,
        authorUserId: String,
        entrySource: String,
        canOpen: () -> Boolean,
    ) {
        val goodsId = JsonTools.getDataInt(goods, "goods_id")
        // The bar stays visible but is made unclickable when there is no usable goods id or no
        // Context to open from.
        if (goodsId.isBlank() || goodsId == "0" || activity == null) {
            layout.setOnClickListener(null)
            layout.isClickable = false
            return
        }
        // Debounced so repeated taps open one sheet; canOpen is checked on each tap rather than at
        // bind time, and the click is reported only when a workId exists.
        ClickUtils.applySingleDebouncing(layout) {
            if (!canOpen()) return@applySingleDebouncing
            if (workId.isNotEmpty()) {
                VideoRequest.clickGoods(request, workId)
            }
            openProductDetail(
                context = activity,
                goodsId = goodsId,
                authorUserId = authorUserId,
                workId = workId,
                entrySource = entrySource,
            )
        }
    }

    private fun bindServiceGuaranteeLabels(
        tvLabelOne: TextView?,
        tvLabelTwo: TextView?,
        viewLabelLine: View?,
        goods: JSONObject?,
    ) {
        // Holds at most two names; the first goes to label one and the second to label two, with
        // missing ones hidden.
        val names = parseServiceGuaranteeNames(goods)
        bindGuaranteeLabel(tvLabelOne, names.getOrNull(0))
        bindGuaranteeLabel(tvLabelTwo, names.getOrNull(1))
        // The divider shows only when both labels have text, so it never sits beside a single
        // label.
        val showDivider = names.size >= 2 && names[0].isNotBlank() && names[1].isNotBlank()
        AppView.setGone(viewLabelLine, !showDivider)
    }

    private fun bindGuaranteeLabel(tv: TextView?, text: String?) {
        tv ?: return
        // A null or blank name hides the label instead of leaving stale text visible.
        if (text.isNullOrBlank()) {
            AppView.setGone(tv, true)
            return
        }
        tv.text = text
        AppView.setGone(tv, false)
    }

    private fun parseServiceGuaranteeNames(goods: JSONObject?): List<String> {
        goods ?: return emptyList()
        val list = JsonTools.getList(goods, "goods_service_guarantee")
        if (list.isEmpty()) return emptyList()
        // Blank and null entries are dropped before take(2), e.g. [{name:""}, "A", {name:"B"},
        // "C"] gives ["A", "B"].
        return list.mapNotNull { parseServiceGuaranteeName(it) }.take(2)
    }

    /**
     * A JSONObject contributes its name field and any other non-null value its toString(); a blank
     * result becomes null.
     */
    private fun parseServiceGuaranteeName(item: Any?): String? {
        when (item) {
            is JSONObject -> {
                val name = JsonTools.getDataStr(item, "name")
                return name.takeIf { it.isNotBlank() }
            }
            null -> return null
            else -> {
                val text = item.toString()
                return text.takeIf { it.isNotBlank() }
            }
        }
    }
}
