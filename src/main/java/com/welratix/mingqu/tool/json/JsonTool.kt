/*
 * Tests whether a fastjson2 JSONArray holds a value, either by reading each index as a string or
 * by comparing the toString() of each non-null element with the target's.
 */
package com.welratix.mingqu.tool.json

import com.alibaba.fastjson2.JSONArray

object JsonTool {

    /**
     * 检查 JSONArray 中是否包含指定值（最简单的方式）
     */
    fun jsonArrayContains(list: JSONArray, s: String): Boolean {

        for (i in 0 until list.size) {
            if (list.getString(i) == s) {
                return true
            }
        }
        return false
    }

    /**
     * 检查 JSONArray 中是否包含指定值（直接使用字符串寻找）
     */
    fun jsonArrayContainsDirect(list: JSONArray, target: Any): Boolean {
        return try {
            list.any { it != null && it.toString() == target.toString() }
        } catch (e: Exception) {
            // Any exception thrown during the scan is reported as false.
            false
        }
    }
}
