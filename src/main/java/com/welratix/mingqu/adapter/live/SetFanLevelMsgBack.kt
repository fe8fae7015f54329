/*
 * Works out the fan-club name and level of a live chat message once its numeric type is known, and
 * writes both into the shared Ref holders. Types 29, 28 and 37 read the nested fan_club object,
 * and every other type reads the object from messageFanClubMember. A positive level adds a
 * fan-group badge span, and the message finishes later through SetFanLevelShowInCallBack (setMP,
 * then back.onBack). Otherwise the message finishes here at once.
 */
package com.welratix.mingqu.adapter.live

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.SpanUtil
import com.blankj.utilcode.util.SizeUtils
import kotlin.jvm.internal.Ref

class SetFanLevelMsgBack(
    private val data: JSONObject,
    private val fanClubName: Ref.ObjectRef<String>,
    private val fanClubLevel: Ref.IntRef,
    private val adapter: LiveChatAdapter,
    private val spanBuilder: SpanUtil.SpanBuilder,
    private val cloudData: JSONObject,
    private val type: String?,
    private val back: LiveChatAdapter.ImgBack,
    private val bindTv: TextView,
    private val bindSeq: Int
) : MsgType.MsgBack {
    override fun onBack(msgType: Int) {
        when (msgType) {
            29, 28, 37 -> {
                val member = JsonTools.getData(data, "fan_club")
                val levelStr = JsonTools.getDataStr(member, "intimacy_level")
                // A missing or non-numeric level becomes 0, which leads to the no-badge branch.
                val level = levelStr.toIntOrNull() ?: 0
                fanClubName.element = JsonTools.getDataStr(member, "club_short_name")
                val showLevel = JsonTools.getDataStr(member, "medal_status") == "1"
                // Type 28 keeps any parsed level whatever the medal_status is. For example, level
                // 3 with medal_status "0" gives 3 for type 28 but 0 for types 29 and 37.
                fanClubLevel.element = if (msgType == 28 || (showLevel && level > 0)) level else 0
            }

            else -> {
                val obj = adapter.messageFanClubMember(data)
                fanClubName.element = JsonTools.getDataStr(obj, "fan_club_name")
                val isShow = JsonTools.getDataStr(obj, "fan_club_medal_status") == "1"
                val levelStr = JsonTools.getDataStr(obj, "fan_club_intimacy_level")
                val level = levelStr.toIntOrNull() ?: 0
                fanClubLevel.element = if (isShow && level > 0) level else 0
            }
        }
        if (fanClubLevel.element > 0) {
            spanBuilder.addSection(" ")
            val px = SizeUtils.dp2px(16f)
            val size = SizeUtils.sp2px(9f).toFloat()
            val res = AppData.getResourceBadges(1, 6, fanClubLevel.element, 1)
            // Levels above 10 take the high background, so 11 gets it and 10 gets the low one.
            val bg = if (fanClubLevel.element > 10) ContextCompat.getDrawable(adapter.context, R.drawable.bgd_audience_level_high) else ContextCompat.getDrawable(adapter.context, R.drawable.bgd_audience_level_low)
            // A non-empty name is followed by two spaces, and a missing name gives empty content,
            // so the argument after 10 becomes 10 instead of 5.
            val content = if (fanClubName.element != "") (fanClubName.element + "  ") else ""
            spanBuilder.fanGroup(adapter.activity, res, content, bg!!, -1, size, px, px, 10, if (content.isBlank()) 10 else 5, 2, "", SetFanLevelShowInCallBack(adapter, data, spanBuilder, cloudData, type, back), bindTv, bindSeq)
        } else {
            adapter.setMP(data, spanBuilder, cloudData, type!!)
            back.onBack()
        }
    }
}
