/*
 * Forwards requests to open a shopping shop or a group-buy shop to a single statically registered
 * Handler, which each registerHandler call replaces. Both open methods return false without
 * calling the handler when none is registered or the context is null; otherwise they return the
 * handler's result, with shopId passed through unchecked.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

import android.content.Context;

public final class MerchantShopBridge {

    private static Handler handler;

    private MerchantShopBridge() {}

    public static void registerHandler(Handler h) {
        handler = h;
    }

    public static boolean openShoppingShop(Context context, String shopId) {
        if (handler == null || context == null) {
            return false;
        }
        return handler.openShoppingShop(context, shopId);
    }

    public static boolean openGroupBuyShop(Context context, String shopId) {
        if (handler == null || context == null) {
            return false;
        }
        return handler.openGroupBuyShop(context, shopId);
    }

    public interface Handler {
        boolean openShoppingShop(Context context, String shopId);

        boolean openGroupBuyShop(Context context, String shopId);
    }
}
