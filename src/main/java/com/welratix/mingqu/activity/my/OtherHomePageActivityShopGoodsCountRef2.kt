/*
 * Same forwarding as OtherHomePageActivityShopGoodsCountRef: hands the count string to the
 * activity's updateShopGoodsCount.
 */
package com.welratix.mingqu.activity.my

class OtherHomePageActivityShopGoodsCountRef2(
    private val activity: OtherHomePageActivity,
) : (String) -> Unit {

    override fun invoke(count: String) {
        activity.updateShopGoodsCount(count)
    }
}
