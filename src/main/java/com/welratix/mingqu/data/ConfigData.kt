/*
 * Process-wide holder for cached settings and consumption-level data. Each string setting keeps an
 * in-memory copy over SPStaticUtils storage: getters read storage only while the copy is empty,
 * and setters write storage and then the copy. setConsumeLevels must run before the level lookups
 * return more than empty defaults, and getLevelInfo writes its chosen level back into
 * UserInfo.level.
 */
package com.welratix.mingqu.data

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.SPStaticUtils

object ConfigData {

    /**
     * Empty means not loaded, so an empty stored value is read again on every get.
     */
    private var giftsTime = ""
    fun getGiftsTime():String {
        if (giftsTime == "") {
            giftsTime = SPStaticUtils.getString("giftsTime","")
        }
        return  giftsTime
    }

    fun setGiftsTime(value:String){
        SPStaticUtils.put("giftsTime", value)
        giftsTime = value
    }

    private var regionTime = ""
    fun getRegionTime():String {
        if (regionTime == "") {
            regionTime = SPStaticUtils.getString("regionTime","")
        }
        return  regionTime
    }

    fun setRegionTime(value:String){
        SPStaticUtils.put("regionTime", value)
        regionTime = value
    }

    private var regionJson = ""
    fun getRegionJson():String {
        if (regionJson == "") {
            regionJson = SPStaticUtils.getString("regionJson","")
        }
        return  regionJson
    }

    fun setRegionJson(value:String){
        SPStaticUtils.put("regionJson", value)
        regionJson = value
    }


    //消费等级数据（用于进度条计算）
    private var levelsList: List<JSONObject> = mutableListOf()
    // 等级图标映射表
    private val levelIconMap: MutableMap<String, String> = mutableMapOf()

    // 等级信息数据结构
    data class LevelInfo(
        val levelIcon: String,
        val nextLevelExp: String,
        val progressPercent: String,
    )

    /**
     * 初始化等级数据接口
     */
    fun setConsumeLevels(levelsArray: JSONArray) {
        // Each call replaces the list, and levelIconMap is keyed by level, so a duplicate level
        // keeps the icon of its last entry.
        levelsList = JsonTools.toLists(levelsArray)
        levelsList.forEach {
            val level = JsonTools.getDataInt(it, "level")
            val icon = JsonTools.getDataStr(it, "icon")
            levelIconMap[level] = icon
        }
    }

    /**
     * 根据等级获取图标url
     */
    fun getLevelIcon(level: String): String {
        // Unknown levels, including any requested before setConsumeLevels, yield an empty string.
        return levelIconMap[level] ?: ""
    }

    /**
     * 核心方法：根据当前经验计算等级信息
     */
    fun getLevelInfo(currentExp: String): LevelInfo {
         val level = UserInfo.level
        // 1. 基础校验

        val currentLevel = level
        // Without level data, or when UserInfo.level matches no entry, the result is an empty icon
        // with "0" text and "0" progress.
        if (levelsList.isEmpty()) {
            return LevelInfo("","0","0")
        }

        // 2. 找到当前等级索引
        val currentIndex = levelsList.indexOfFirst {
            JsonTools.getDataInt(it, "level") == currentLevel
        }
        if (currentIndex == -1) {
            return LevelInfo("","0","0")
        }
        // 3. 找到目标等级索引（大于当前经验的第一个等级）
        val targetIndex = (currentIndex until levelsList.size)
            .firstOrNull { Arith.compareTheSize(currentExp,JsonTools.getDataInt(levelsList[it], "max_amount")) <0 }
            .let { it ?: (levelsList.size - 1) }

        // 4. 获取关键数据
        val targetLevelData = levelsList[targetIndex]
        // targetIndex starts at the stored level and only moves forward, falling back to the last
        // entry, so this method can raise UserInfo.level but never lower it.
        val targetLevel = JsonTools.getDataInt(targetLevelData, "level")
        val minAmount =  JsonTools.getDataInt(targetLevelData, "min_amount")
        val maxAmount =  JsonTools.getDataInt(targetLevelData, "max_amount")
        // This is the next entry's min_amount, or this entry's own max_amount on the last level.
        val nextMaxAmount = if (targetIndex < levelsList.size - 1) {
            JsonTools.getDataInt(levelsList[targetIndex+1], "min_amount")
        } else {
            maxAmount
        }


        val exp = Arith.sub(currentExp,nextMaxAmount).toString()
        val nextLevelExp = Arith.sub(minAmount,currentExp).toString()
        val quantity = Arith.sub(minAmount,nextMaxAmount).toString()
        val percentarithmetic = Arith.mul(nextLevelExp,"100").toString()
        val percent = Arith.div(quantity,percentarithmetic,0).toString()
        val levelIcon = JsonTools.getDataStr(targetLevelData, "icon")
        // 更新全局用户信息中的当前等级
        UserInfo.level = targetLevel

        // UserInfo.level was overwritten just above, so the next call starts its search from
        // targetLevel.
        var nextText = ""
        var progress = percent

        // The last entry is chosen both when currentExp falls within it and when nothing matched;
        // either way progress is forced to "100".
        if (targetIndex==levelsList.size-1) {
            nextText = "恭喜您，当前已达到最高等级"
            progress = "100"
        }else {
            nextText = "距离${Arith.add(targetLevel,"1")}级还需${exp}鸣钻"
        }

        return LevelInfo(
            levelIcon = levelIcon,
            nextLevelExp = nextText,
            progressPercent = progress
        )
    }

}
