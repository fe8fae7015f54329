/*
 * Opens a merchant's shopping or group-buy store page from chat through the native routers. A
 * blank shop id returns false without navigating, so the caller can handle it.
 */
package com.welratix.mingqu.tuichat.bridge

import android.content.Context
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.flutter.MallNativeRouter
import com.tencent.qcloud.tuikit.timcommon.bridge.MerchantShopBridge

/**
 * 商户店铺跳转桥接（TIMCommon MerchantShopBridge.Handler）。
 * 实现体引用 [MallNativeRouter]/[GroupBuyNativeRouter]。
 */
object MerchantShopBridgeHandler : MerchantShopBridge.Handler {

    override fun openShoppingShop(context: Context, shopId: String): Boolean {
        if (shopId.isBlank()) return false
        MallNativeRouter.openShopMarkt(context, shopId)
        return true
    }

    override fun openGroupBuyShop(context: Context, shopId: String): Boolean {
        if (shopId.isBlank()) return false
        GroupBuyNativeRouter.openGroupBuyStore(context, shopId, true)
        return true
    }
}
