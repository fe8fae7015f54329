/*
 * Holds the fixed bill order-source filter options and looks up their labels by API code, falling
 * back when a code is unknown.
 */
package com.welratix.mingqu.tool.ds

/**
 * 账单「订单来源」筛选项（全部、直播、橱窗、视频）。
 */
object BillOrderSourceType {

    data class Item(
        val name: String,
        val filterText: String,
        val apiValue: String
    )

    /**
     * The "全部" entry carries an empty API code, so it sends no source value.
     */
    val items: List<Item> = listOf(
        Item("全部", "全部订单", ""),
        Item("直播", "直播", "2"),
        Item("橱窗", "橱窗", "3"),
        Item("视频", "视频", "4")
    )

    fun filterText(apiValue: String): String {
        /**
         * Any unmatched code falls back to "全部订单", the same label the empty code gets.
         */
        return items.firstOrNull { it.apiValue == apiValue }?.filterText ?: "全部订单"
    }

    /** 订单来源编号 → 中文说明：2-直播、3-橱窗、4-视频；空编号不匹配，返回空串。 */
    fun name(apiValue: String): String {
        return items.firstOrNull { it.apiValue.isNotEmpty() && it.apiValue == apiValue }?.name.orEmpty()
    }
}
