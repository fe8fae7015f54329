/*
 * Function object that passes a shop goods count string to the activity's updateShopGoodsCount.
 */
package com.welratix.mingqu.activity.my

class OtherHomePageActivityShopGoodsCountRef(
    private val activity: OtherHomePageActivity,
) : (String) -> Unit {

    override fun invoke(count: String) {
        activity.updateShopGoodsCount(count)
    }
}
