/*
 * One parsed share link: business, target, id and optional goods id.
 */
package com.welratix.mingqu.tool.share

data class ShareDeepLink(
    val biz: String,
    val target: String,
    val id: String,
    val goodsId: String? = null
)
