package com.welratix.mingqu.dialog.share

/**
 * 商城「分享给朋友」预览卡片数据。
 */
data class MallGoodsSharePreview(
    val imageUrl: String,
    val title: String,
    val priceFen: Long?,
    val showCouponPrice: Boolean,
)
