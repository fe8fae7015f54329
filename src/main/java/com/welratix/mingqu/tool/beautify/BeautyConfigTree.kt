/*
 * Matches config tree nodes by identity and refreshes one category from a default list without
 * replacing the category object. Scalar fields are overwritten, and the features array and each
 * node's options are synced recursively. Nodes that match by identity are updated rather than
 * replaced, so references held elsewhere stay in the tree.
 */
package com.welratix.mingqu.tool.beautify

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 配置树节点的稳定身份识别与原地同步。
 */
object BeautyConfigTree {

    /**
     * A non-empty key wins over the name, so {key:"k1"} gives "key:k1"; the prefixes stop a key
     * from colliding with an equal name.
     */
    fun identity(data: JSONObject): String {
        val key = JsonTools.getDataStr(data, "key")
        return if (key.isNotEmpty()) {
            "key:$key"
        } else {
            "name:${JsonTools.getDataStr(data, "name")}"
        }
    }

    fun findByIdentity(array: JSONArray, identity: String): JSONObject? {
        for (i in 0 until array.size) {
            val item = array.getJSONObject(i)
            if (identity(item) == identity) {
                return item
            }
        }
        return null
    }

    /**
     * 用 dList 中同身份（找不到时取同下标）的分类原地刷新 currentList[currentIndex]；返回是否成功。
     */
    fun resetCategoryInPlace(currentList: JSONArray, dList: JSONArray, currentIndex: Int): Boolean {
        if (currentIndex !in currentList.indices || dList.isEmpty()) {
            return false
        }
        val target = currentList.getJSONObject(currentIndex)
        // Falls back to the same index when no identity matches, and fails only if that index is
        // also out of range.
        val source = findByIdentity(dList, identity(target))
            ?: objectOrNull(dList, currentIndex)
            ?: return false
        syncCategoryInPlace(target, source)
        return true
    }

    private fun syncCategoryInPlace(target: JSONObject, source: JSONObject) {
        // Read before replaceScalarFields clears target; the synced array is then put back under
        // features.
        val dFeatures = JsonTools.getList(target, "features")
        val defFeatures = JsonTools.getList(source, "features")
        replaceScalarFields(target, source, excludeKey = "features")
        syncNodeArrayInPlace(dFeatures, defFeatures)
        target.put("features", dFeatures)
    }

    private fun syncNodeArrayInPlace(target: JSONArray, source: JSONArray) {
        // If two items share an identity, the later one wins.
        val dByIdentity = LinkedHashMap<String, JSONObject>()
        for (i in target.indices) {
            val item = target.getJSONObject(i)
            dByIdentity[identity(item)] = item
        }
        val merged = JSONArray()
        // The result follows the source order: items missing from source are dropped, and new
        // items are deep copies of the source item.
        for (i in source.indices) {
            val defItem = source.getJSONObject(i)
            val id = identity(defItem)
            val dItem = dByIdentity[id] ?: deepCopy(defItem)
            val dOptions = JsonTools.getList(dItem, "options")
            val defOptions = JsonTools.getList(defItem, "options")
            replaceScalarFields(dItem, defItem, excludeKey = "options")
            // With empty source options, dItem ends up with no options field, since
            // replaceScalarFields already cleared it.
            if (defOptions.isNotEmpty()) {
                syncNodeArrayInPlace(dOptions, defOptions)
                dItem.put("options", dOptions)
            }
            merged.add(dItem)
        }
        // Cleared and refilled so the caller's array object is kept.
        target.clear()
        target.addAll(merged)
    }

    private fun replaceScalarFields(target: JSONObject, source: JSONObject, excludeKey: String) {
        target.clear()
        for ((key, value) in source) {
            if (key != excludeKey) {
                target[key] = value
            }
        }
    }

    /**
     * The JSON string round trip means nested objects are not shared with source.
     */
    fun deepCopy(source: JSONObject): JSONObject =
        JSON.parseObject(source.toJSONString())

    private fun objectOrNull(array: JSONArray, index: Int): JSONObject? =
        if (index in array.indices) array.getJSONObject(index) else null
}
