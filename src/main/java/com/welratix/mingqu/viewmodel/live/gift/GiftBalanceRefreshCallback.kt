/*
 * Wraps a GiftView as a no-argument function that triggers its balance refresh after recharge.
 */
package com.welratix.mingqu.viewmodel.live.gift

import com.welratix.mingqu.viewmodel.live.GiftView

internal class GiftBalanceRefreshCallback(
    private val giftView: GiftView,
) : () -> Unit {
    override fun invoke() {
        giftView.scheduleGiftBalanceRefreshAfterRecharge()
    }
}
