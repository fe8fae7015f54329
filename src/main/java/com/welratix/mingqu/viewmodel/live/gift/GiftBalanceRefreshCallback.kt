package com.welratix.mingqu.viewmodel.live.gift

private class GiftBalanceRefreshCallback(
    private val giftView: GiftView,
) : () -> Unit {
    override fun invoke() {
        giftView.scheduleGiftBalanceRefreshAfterRecharge()
    }
}
