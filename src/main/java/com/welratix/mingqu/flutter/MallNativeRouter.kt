/*
 * Builds and opens Flutter routes for mall secondary pages, all launched through
 * MallSecondaryPageActivity. Each build* method trims its ID and returns the bare path when the ID
 * is blank, or otherwise the path with one encoded query pair. Each matching open* method rejects
 * a blank ID first, so only direct builder calls can produce a bare path. open passes a
 * caller-built route through unchanged.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.net.Uri

import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.tool.log.LogTools

/**
 * 原生进入商城相关 Flutter 次级页，通过 [MallSecondaryPageActivity] 打开。
 */
object MallNativeRouter {

    const val ROUTE_SHOP_ORDER = "/shop_order"
    const val ROUTE_SHOP_ORDER_DETAIL = "/shop_order_detail"
    const val ROUTE_SHOP_AFTER_SALE_DETAIL = "/shop_order_sale_service_detail_page"


    const val ROUTE_VIP_FREE_CENTER_PAGE = "/vip_free_center_page"
    const val ROUTE_SHOP_MY_COUPONS = "/shop_my_coupons"

    /**
     * 使用指定路由打开商城 Flutter 页面。
     * @param fullRoute 完整路由
     */
    fun open(context: Context, fullRoute: String) {
        // No encoding or checks are applied, so fullRoute must already hold any encoded query.
        LogTools.getInstance().debug("MallNativeRouter: open -> $fullRoute")
        MallSecondaryPageActivity.start(context, fullRoute)
    }




    /**
     * For example, " 9 " gives /shop_order_detail?orderId=9, and "" gives /shop_order_detail.
     */
    fun buildShopOrderDetailFullRoute(orderId: String): String {
        val trimmed = orderId.trim()
        if (trimmed.isEmpty()) return ROUTE_SHOP_ORDER_DETAIL
        return "$ROUTE_SHOP_ORDER_DETAIL?${Uri.encode("orderId")}=${Uri.encode(trimmed)}"
    }


    /**
     * The after-sale page takes its ID under the key id, not afterSaleId.
     */
    fun buildAfterSaleDetailFullRoute(afterSaleId: String): String {
        val trimmed = afterSaleId.trim()
        if (trimmed.isEmpty()) return ROUTE_SHOP_AFTER_SALE_DETAIL
        return "$ROUTE_SHOP_AFTER_SALE_DETAIL?${Uri.encode("id")}=${Uri.encode(trimmed)}"
    }

    /**
     * 从原生打开 Flutter 商城订单详情页。
     */
    fun openShopOrderDetail(context: Context, orderId: String) {
        // The builder trims again, which changes nothing; the early return keeps a bare detail
        // route from being launched.
        val trimmed = orderId.trim()
        if (trimmed.isEmpty()) {
            LogTools.getInstance().debug("MallNativeRouter: orderId 为空，忽略打开商城订单详情")
            return
        }
        val path = buildShopOrderDetailFullRoute(trimmed)
        LogTools.getInstance().debug("MallNativeRouter: openShopOrderDetail -> $path")
        MallSecondaryPageActivity.start(context, path)
    }

    /**
     * 从原生打开 Flutter 售后详情页（带 afterSaleId）。
     */
    fun openAfterSaleDetail(context: Context, afterSaleId: String) {
        val trimmed = afterSaleId.trim()
        if (trimmed.isEmpty()) {
            LogTools.getInstance().debug("MallNativeRouter: afterSaleId 为空，忽略打开售后详情")
            return
        }
        val path = buildAfterSaleDetailFullRoute(trimmed)
        LogTools.getInstance().debug("MallNativeRouter: openAfterSaleDetail -> $path")
        MallSecondaryPageActivity.start(context, path)
    }

    /**
     * The merchant shop route takes a merchantId query, so merchantId 15 gives
     * /user_list?merchantId=15.
     */
    const val ROUTE_SHOP_MARKT = "/user_list"

    fun buildShopMarktFullRoute(merchantId: String): String {
        val trimmed = merchantId.trim()
        if (trimmed.isEmpty()) return ROUTE_SHOP_MARKT
        return "$ROUTE_SHOP_MARKT?${Uri.encode("merchantId")}=${Uri.encode(trimmed)}"
    }

    /**
     * 从原生打开 Flutter 商家店铺页 。
     * @param context
     * @param merchantId 商家ID，必传非空。
     */
    fun openShopMarkt(context: Context, merchantId: String) {
        val trimmed = merchantId.trim() // 去除首尾空白
        if (trimmed.isEmpty()) { // 仅校验 merchantId 非空
            LogTools.getInstance().debug("MallNativeRouter: merchantId 为空，忽略打开商家店铺")
            return
        }
        // 用去除空白后的 ID 构建路径
        val path = buildShopMarktFullRoute(trimmed)
        LogTools.getInstance().debug("MallNativeRouter: openShopMarkt -> $path")
        MallSecondaryPageActivity.start(context, path)
    }
}
