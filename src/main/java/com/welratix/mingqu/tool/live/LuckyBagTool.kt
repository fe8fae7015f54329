/*
 * Turns lucky-bag JSON records into display text, colors and request parameters for a live room,
 * reading every field through JsonTools. The status, target and condition codes arrive as strings
 * from getDataInt and are compared with the string constants. audienceAction reduces a record's
 * flags to one AudienceAction. That value then drives the button text, enabled state, hint and
 * fan-club cost, and canJoin tests it for JOIN. Time helpers send draw_at through parseDateTime
 * into remainingMillis, which formatMmSs, recordStatusText and isEnded use. The only shared state
 * is the immutable HH_MM formatter, and the time results depend on the device clock and zone.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.welratix.mingqu.tool.value.Arith
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * 直播间福袋展示公共能力：
 * - 状态/选项名称与颜色；
 * - 观众侧可参与属性解析；
 * - 参与文案、已参与态格式化；
 * - 开奖结果与开奖记录文本；
 * - 选项列表数据构造。
 */
object LuckyBagTool {
    /**
     * Target and condition codes are strings because the values read from the JSON are compared as
     * strings.
     */
    const val TARGET_ALL = "1"
    const val TARGET_FANS = "2"
    const val CONDITION_COMMENT = "1"
    const val CONDITION_SHARE = "2"
    const val SCOPE_SESSION = "session"
    const val SCOPE_CUMULATIVE = "cumulative"

    /** 福袋进行中。 */
    const val STATUS_ONGOING = 1

    /** 福袋已开奖。 */
    const val STATUS_DRAWN = 2

    /** 福袋已取消。 */
    const val STATUS_CANCELLED = 3

    /** 粉丝团已点亮。 */
    const val FAN_LIT = "lit"

    /** 粉丝团已加入未点亮。 */
    const val FAN_DIM = "dim"

    /** 未加入粉丝团。 */
    const val FAN_NOT_JOINED = "not_joined"

    /**
     * audienceActionEnabled leaves JOINED, JOINED_FAN, LIT_SUCCESS, BLOCKED and DRAWN disabled as
     * outcome states, and the other five are clickable steps.
     */
    enum class AudienceAction {
        JOINED,
        JOINED_FAN,
        LIT_SUCCESS,
        BLOCKED,
        DRAWN,
        COMMENT,
        SHARE,
        JOIN_FAN,
        LIGHT_FAN,
        JOIN,
    }

    /** 参与范围文案。 */
    fun joinTargetText(target: String): String = when (target) {
        // Any value other than TARGET_FANS, including an empty string, falls back to the
        // all-viewers text.
        TARGET_FANS -> "仅粉丝团可参与"
        else -> "所有观众可参与"
    }

    /** 参与条件文案。 */
    fun joinConditionText(condition: String): String = when (condition) {
        // Unknown or empty conditions read as comment here, but as share in joinConditionTag and
        // audienceConditionLabel.
        CONDITION_SHARE -> "分享直播间"
        else -> "评论口令参与"
    }

    /** 参与条件随包标签。 */
    fun joinConditionTag(condition: String, password: String): String = when (condition) {
        CONDITION_COMMENT -> "评论口令：$password"
        else -> "分享直播间"
    }

    /** 观众侧参与条件标签文案。 */
    fun audienceConditionLabel(condition: String, password: String): String = when (condition) {
        CONDITION_COMMENT -> "发送评论: $password"
        else -> "分享直播间"
    }

    fun conditionStatusText(met: Boolean): String = if (met) "已达成" else "未完成"

    /** 条件行标签颜色。 */
    fun conditionLabelColor(met: Boolean): String = if (met) "#FE3469" else "#666666"

    fun conditionStatusColor(met: Boolean): String = if (met) "#FE3469" else "#333333"

    /** 是否仅粉丝团可参与福袋。 */
    fun isFansOnly(target: String): Boolean = target == TARGET_FANS

    /** join_type：1=评论口令，2=分享直播间。 */
    fun joinType(data: JSONObject?): Int =
        if (JsonTools.getDataInt(data, "join_condition") == CONDITION_SHARE) 2 else 1

    /**
     * 构造参与参数；lucky_bag_id 无效时返回 null。
     */
    fun joinParams(data: JSONObject?): Map<String, Any?>? {
        // A missing or non-numeric id becomes 0, so it is rejected together with zero and negative
        // ids.
        val id = JsonTools.getDataInt(data, "lucky_bag_id").toIntOrNull() ?: 0
        if (id < 1) return null
        val joinType = joinType(data)
        return linkedMapOf<String, Any?>(
            "lucky_bag_id" to id,
            "join_type" to joinType,
        ).apply {
            // Only comment joins carry password, and linkedMapOf keeps the key order lucky_bag_id,
            // join_type, password.
            if (joinType == 1) {
                this["password"] = JsonTools.getDataStr(data, "password")
            }
        }
    }

    fun audienceActionText(action: AudienceAction): String = when (action) {
        AudienceAction.JOINED -> "已参与"
        AudienceAction.JOINED_FAN -> "加入粉丝团成功"
        AudienceAction.LIT_SUCCESS -> "点亮粉丝团成功"
        AudienceAction.BLOCKED -> "无法参与"
        AudienceAction.DRAWN -> "已开奖"
        AudienceAction.JOIN_FAN -> "加入粉丝团"
        AudienceAction.LIGHT_FAN -> "送出“点亮粉丝团”专属礼物"
        AudienceAction.COMMENT -> "一键发表评论"
        AudienceAction.SHARE -> "去分享"
        AudienceAction.JOIN -> "参与福袋"
    }

    fun audienceActionEnabled(action: AudienceAction): Boolean = when (action) {
        AudienceAction.COMMENT,
        AudienceAction.SHARE,
        AudienceAction.JOIN_FAN,
        AudienceAction.LIGHT_FAN,
        AudienceAction.JOIN -> true
        else -> false
    }

    /**
     * 粉丝团状态：优先读 fan_club_gift.member_status，其次 is_fans_member/target_passed。
     */
    fun fanMemberStatus(data: JSONObject): String {
        // A non-empty member_status is returned as it is, even if it matches none of the FAN_
        // constants.
        val direct = JsonTools.getDataStr(fanClubGift(data), "member_status")
        if (direct.isNotEmpty()) return direct
        val isMember = JsonTools.getDataBool(data, "is_fans_member")
        val targetPassed = JsonTools.getDataBool(data, "target_passed")
        return when {
            // For example, is_fans_member true with target_passed false gives FAN_DIM.
            isMember && targetPassed -> FAN_LIT
            isMember -> FAN_DIM
            else -> FAN_NOT_JOINED
        }
    }

    /** 是否已加入未点亮粉丝团。 */
    fun isFanDim(data: JSONObject): Boolean = fanMemberStatus(data) == FAN_DIM

    /** 粉丝团专属礼物配置。 */
    fun fanClubGift(data: JSONObject): JSONObject = JsonTools.getData(data, "fan_club_gift")

    /**
     * 加入粉丝团按钮的花费文案：优先 fan_club_gift.tip，其次 gift.coin_price。
     * @param action 当前按钮动作。
     */
    fun fanClubCostText(data: JSONObject, action: AudienceAction): String? {
        // Returns null for any other action and for a missing gift config. With no tip, a
        // coin_price of "30" gives "(30鸣钻)", while an empty price or "0" gives null.
        if (action != AudienceAction.JOIN_FAN) return null
        val fanClubGift = fanClubGift(data)
        if (fanClubGift.isEmpty()) return null
        val tip = JsonTools.getDataStr(fanClubGift, "tip")
        if (tip.isNotEmpty()) return tip
        val gift = JsonTools.getData(fanClubGift, "gift")
        val coinPrice = JsonTools.getDataInt(gift, "coin_price")
        return if (coinPrice.isNotEmpty() && coinPrice != "0") "(${coinPrice}鸣钻)" else null
    }

    /**
     * 参与按钮下方提示；粉丝团未点亮时引导点亮。
     */
    fun audienceHint(action: AudienceAction): String? = when (action) {
        AudienceAction.LIGHT_FAN -> "粉丝团勋章已熄灭，恢复点亮后可参与"
        else -> null
    }

    /**
     * 观众侧参与动作（优先级）：is_joined → is_blocked → 非进行中 → 条件/粉丝团判断（status == 1）。
     */
    fun audienceAction(data: JSONObject, lastFanAction: AudienceAction? = null): AudienceAction {
        // The branch order below is the priority. lastFanAction lets a caller show the fan step it
        // just completed before the server flags change.
        val isJoined = JsonTools.getDataBool(data, "is_joined")
        val isBlocked = JsonTools.getDataBool(data, "is_blocked")
        val status = JsonTools.getDataInt(data, "status")
        val joinTarget = JsonTools.getDataInt(data, "join_target")
        // Bags that are not fans-only count as passing the target, whatever target_passed says.
        val targetPassed = isFansOnly(joinTarget).not() || JsonTools.getDataBool(data, "target_passed")
        val conditionMet = JsonTools.getDataBool(data, "condition_met")
        val joinCondition = JsonTools.getDataInt(data, "join_condition")
        val fanDim = isFanDim(data)

        when {
            isJoined -> {
                // For a joined fans-only bag whose medal is dim, the result is LIT_SUCCESS even
                // without lastFanAction. A joined fans-only bag that is lit gives JOINED_FAN.
                if (lastFanAction == AudienceAction.LIGHT_FAN || (isFansOnly(joinTarget) && fanDim)) {
                    return AudienceAction.LIT_SUCCESS
                } else if (lastFanAction == AudienceAction.JOIN_FAN || isFansOnly(joinTarget)) {
                    return AudienceAction.JOINED_FAN
                }
                return AudienceAction.JOINED
            }
            isBlocked -> return AudienceAction.BLOCKED
            // Any status other than "1", including cancelled "3" and an empty value, is reported
            // as DRAWN.
            status != "1" -> return AudienceAction.DRAWN
            lastFanAction == AudienceAction.LIGHT_FAN && targetPassed -> return AudienceAction.LIT_SUCCESS
            lastFanAction == AudienceAction.JOIN_FAN && targetPassed -> return AudienceAction.JOINED_FAN
            // The condition is checked before fan membership, so a non-member on a fans-only
            // comment bag sees COMMENT first and JOIN_FAN only after condition_met is true.
            !conditionMet -> return when (joinCondition) {
                CONDITION_COMMENT -> AudienceAction.COMMENT
                else -> AudienceAction.SHARE
            }
            !targetPassed -> return when {
                fanDim -> AudienceAction.LIGHT_FAN
                else -> AudienceAction.JOIN_FAN
            }
            else -> return AudienceAction.JOIN
        }
    }

    /**
     * Calls audienceAction without lastFanAction, so only the record's own flags decide the
     * result.
     */
    fun canJoin(data: JSONObject): Boolean = audienceAction(data) == AudienceAction.JOIN

    /**
     * Trailing zeros are stripped from the product, so "1.50" and "4" give "6".
     */
    fun totalCoin(perCoin: String, winnerCount: String): String =
        Arith.mul(perCoin, winnerCount).stripTrailingZeros().toPlainString()

    /**
     * The enlarged range starts after the two characters "总 " and spans the total's length, so
     * only the number is resized.
     */
    fun spanTotalCoin(total: String): CharSequence =
        TextViewUtils.setSpanSize("总 $total 鸣钻", 16, 2, total.length + 2)

    /** 已加入列表 section：共 X 鸣钻。 */
    fun joinedTitle(total: String): String = "共 $total 鸣钻"

    /** 已加入列表 section：N个福袋 | M人已参与。 */
    fun joinedMeta(winnerCount: String, participantCount: String): String =
        "${winnerCount}个福袋 | ${participantCount}人已参与"

    /** 倒计时格式 mm:ss（用于已加入列表）。 */
    fun joinedCountdown(millis: Long): String = "倒计时 ${formatMmSs(millis)}"

    /** 本地或接口已参与，或当前用户中奖时展示开奖结果。 */
    fun shouldShowDrawResult(data: JSONObject?, userId: String, localJoined: Boolean): Boolean {
        return localJoined || JsonTools.getDataBool(data, "is_joined") || isWinner(data, userId)
    }

    fun isWinner(data: JSONObject?, userId: String): Boolean {
        // A blank userId never wins. Ids are compared through toString, so numeric and string ids
        // in winner_user_ids both match.
        if (userId.isBlank()) return false
        val winnerIds = JsonTools.getList(data, "winner_user_ids")
        for (i in 0 until winnerIds.size) {
            if (winnerIds[i]?.toString() == userId) return true
        }
        return false
    }

    /** 开奖页底部文案：N人已参与，查看幸运观众 >。 */
    fun resultMeta(participantCount: String): String = "${participantCount}人已参与，查看幸运观众 >"

    /**
     * 福袋记录状态文案：进行中（status=1）时根据 countdown 展示剩余倒计时或开奖时间；
     * 否则展示「已取消」「有退回」或「已开奖」。
     */
    fun recordStatusText(
        status: String,
        refund: Int,
        drawAt: String,
        countdown: Boolean = false,
    ): String = when {
        // An ongoing bag shows mm:ss left when countdown is set, otherwise its draw time. For
        // every other status, a positive refund shows "有退回" ahead of "已开奖".
        status == "1" -> {
            if (countdown) formatMmSs(remainingMillis(drawAt))
            else formatDrawAt(drawAt)
        }
        status == "3" -> "已取消"
        refund > 0 -> "有退回"
        else -> "已开奖"
    }

    fun bindRecordStatus(tv: TextView, status: String, refund: Int, drawAt: String, countdown: Boolean = false) {
        tv.text = recordStatusText(status, refund, drawAt, countdown)
        tv.setTextColor(recordStatusColor(status, refund))
    }

    /**
     * Cancelled is grey and drawn with no refund is pink. Ongoing, refunded and unknown statuses
     * fall to the dark default.
     */
    fun recordStatusColor(status: String, refund: Int): Int = when {
        status == "3" -> Color.parseColor("#999999")
        status == "2" && refund <= 0 -> Color.parseColor("#FE3469")
        else -> Color.parseColor("#FF333333")
    }

    fun isOngoing(status: String): Boolean = status == "1"

    /**
     * 将第一个进行中的福袋置顶，其余进行中的福袋排在列表末尾。
     */
    fun pinOngoingFirst(list: List<JSONObject>): List<JSONObject> {
        // Order inside each group is kept. For example, [B done, A ongoing, C ongoing, D done]
        // becomes [A, B, D, C].
        val ongoing = ArrayList<JSONObject>()
        val others = ArrayList<JSONObject>(list.size)
        for (item in list) {
            if (isOngoing(JsonTools.getDataInt(item, "status"))) ongoing.add(item) else others.add(item)
        }
        val sorted = ArrayList<JSONObject>(list.size)
        if (ongoing.isNotEmpty()) sorted.add(ongoing[0])
        sorted.addAll(others)
        if (ongoing.size > 1) sorted.addAll(ongoing.subList(1, ongoing.size))
        return sorted
    }

    /**
     * 数据为空、lucky_bag_id 为 0、非进行中或已到开奖时间时视为已结束。
     */
    fun isEnded(data: JSONObject?): Boolean {
        // remainingMillis returns 0 for an unparsable or past draw_at, so an ongoing bag with a
        // bad draw time also counts as ended.
        if (data.isNullOrEmpty()) return true
        if (JsonTools.getDataInt(data, "lucky_bag_id") == "0") return true
        val status = JsonTools.getDataInt(data, "status")
        if (!isOngoing(status)) return true
        return remainingMillis(JsonTools.getDataStr(data, "draw_at")) <= 0L
    }

    /** 数值部分字号设为 20，单位保持原大小 */
    fun spanCount(data: String, unit: String): SpannableStringBuilder {
        // Characters 0 until data.length get size 20, and the unit after them is unchanged.
        val full = data + unit
        return TextViewUtils.setSpanSize(full, 20, 0, data.length)
    }

    /** ≥60 秒按「N分钟」，否则「N秒」 */
    fun countdownText(seconds: String): String {
        // Minutes are floored, so "125" gives "2分钟", while "59" keeps the raw string and gives
        // "59秒".
        val secs = seconds.toInt()
        val minutes = secs / 60
        return if (minutes > 0) "${minutes}分钟" else "${seconds}秒"
    }

    /** 时:分 格式。 */
    private val HH_MM = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())

    fun formatStartedAt(raw: String): String {
        val dt = parseDateTime(raw) ?: return raw
        // Month and day are not zero-padded, giving for example "3-7 09:05发起". Unparsable input is
        // returned unchanged.
        return "${dt.monthValue}-${dt.dayOfMonth} ${dt.format(HH_MM)}发起"
    }

    fun formatDrawAt(raw: String): String {
        val dt = parseDateTime(raw) ?: return raw
        return "${dt.format(HH_MM)} 后开奖"
    }

    fun remainingMillis(drawAt: String): Long {
        // Both an unparsable time and a time already past give 0.
        val epoch = parseDateTime(drawAt)?.toInstant()?.toEpochMilli() ?: return 0L
        return (epoch - System.currentTimeMillis()).coerceAtLeast(0L)
    }

    fun formatMmSs(millis: Long): String {
        // Minutes are not capped at 59: 3,725,000 ms is 3725 s, which gives "62:05". Negative
        // input shows as "00:00".
        val totalSeconds = (millis / 1000L).coerceAtLeast(0L)
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun parseDateTime(raw: String): OffsetDateTime? {
        if (raw.isBlank()) return null
        // Tries ISO-8601 with an offset first, then "yyyy-MM-dd HH:mm:ss" read in the device's
        // zone. Any other form gives null.
        return runCatching { OffsetDateTime.parse(raw) }.getOrNull()
            ?: runCatching {
                LocalDateTime.parse(raw, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atZone(ZoneId.systemDefault())
                    .toOffsetDateTime()
            }.getOrNull()
    }

    /**
     * Builds one {value, name} object per value in input order, with name produced by mapper, such
     * as joinTargetText.
     */
    fun optionItems(
        values: List<String>,
        mapper: (String) -> String,
    ): List<JSONObject> = values.map { value ->
        JSONObject().apply {
            put("value", value)
            put("name", mapper(value))
        }
    }
}
