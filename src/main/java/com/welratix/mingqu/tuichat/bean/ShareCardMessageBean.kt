/*
 * Turns the custom-element JSON of an IM message into share-card fields, and from them builds the
 * chat summary, the forward text and the reply-quote label, preview image and thumbnail.
 * onProcessMessage must run first, because it fills cardType, display and targetId, and every
 * quote method reads those fields. Private live invites take their own path. That path builds
 * display from top-level fields so the quote code reads cover and anchor the same way as for
 * share_card_live. ShareCardReplyQuoteBean calls quoteAbstract to render the reply preview.
 */
package com.welratix.mingqu.tuichat.bean

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.timcommon.util.GroupAvatarUtils
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil

/**
 * 分享卡片自定义消息（customElem）。
 */
class ShareCardMessageBean : TUIMessageBean() {
    companion object {
        /**
         * 私密直播邀请卡 type 值。详见 [isPrivateLiveInvite]。
         */
        const val LIVE_PRIVATE_INVITE = "live_private_invite"

        /**
         * 私密直播邀请卡 display.headline 文案，也是邀请卡缺省的摘要。
         */
        const val INVITE_HEADLINE = "邀请你观看直播"

        /**
         * 活动聚合页 cardType 固定值。
         */
        const val TYPE_AGGREGATION_PAGE = "share_card_aggregation_page"
    }

    var refreshGeneration: Int = 0
    var cardType: String = ""
    var summary: String = ""
    var targetId: String = ""
    var inviteCode: String = ""
    var sharerUserId: String = ""
    var display: JSONObject = JSONObject()
    /** 卡片是否仍有效。 */
    var cardValid: Boolean = true
    /** 卡片失效时的提示文案。 */
    var invalidTip: String = ""
    /**
     * Filled only for private live invites; other card types leave it empty.
     */
    var cardToken: String = ""
        private set
    /**
     * Set only in the invite branch. It feeds both getForwardText and quoteDetail, and stays empty
     * for other card types.
     */
    private var inviteAnchorName: String = ""

    /**
     * 是否是私密直播邀请卡。
     */
    val isPrivateLiveInvite: Boolean
        get() = cardType == LIVE_PRIVATE_INVITE

    /**
     * For normal cards extra holds the summary or "分享", so a blank summary shows "分享". For invites
     * extra equals summary.
     */
    override fun onGetDisplayString(): String =
        summary.ifBlank { extra ?: "" }

    /**
     * 私密直播邀请卡在合并转发里按纯文本展示。
     */
    override fun isForwardAsTextInMultiSelectOnly(): Boolean =
        isPrivateLiveInvite

    /** 私密直播邀请卡在合并转发里显示的文本，其余卡片返回 null。 */
    override fun getForwardText(): String? = when {
        // An invite with no anchor_nick_name gives "分享直播：" with nothing after the colon.
        isPrivateLiveInvite -> "分享直播：$inviteAnchorName"
        else -> null
    }

    /**
     * 提供普通特殊卡自己的回复标签。
     */
    override fun getQuoteAbstract(): String = quoteAbstract()

    /**
     * 仅部分卡片类型提供回复预览图。
     */
    override fun getQuotePreviewImage(): String? =
        if (showsQuotePreviewImage()) quotePreviewImageUrl() else null

    /**
     * 个人名片与群聊卡片的回复预览图显示为圆形。
     */
    override fun isQuotePreviewCircle(): Boolean = cardType == "share_card_user" || cardType == "share_card_group"

    /**
     * 使用分享卡自己的回复模型。
     */
    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean<*>> = ShareCardReplyQuoteBean::class.java

    /**
     * 输出类似「[分享直播]xxx」的回复标签。
     */
    fun quoteAbstract(): String = "[${quoteLabel(cardType)}]${quoteDetail().replace("\n", " ").trim().ifBlank { "" }}"

    /**
     * 映射普通特殊卡的回复前缀标签。
     */
    private fun quoteLabel(type: String): String = when (type) {
        "share_card_mall_store" -> "分享店铺"
        "share_card_mall_goods" -> "分享商品"
        "share_card_local_store" -> "分享店铺"
        "share_card_local_goods" -> "分享团购"
        "share_card_live", LIVE_PRIVATE_INVITE -> "分享直播"
        "share_card_works" -> "分享作品"
        "share_card_aggregation_page" -> "分享活动聚合页"
        "share_card_comment" -> "分享评论"
        "share_card_user" -> "分享个人名片"
        "share_card_group" -> "分享群聊"
        else -> "分享"
    }

    /**
     * 判断普通特殊卡回复是否需要预览图。
     */
    private fun showsQuotePreviewImage(): Boolean = cardType == "share_card_live"
        || isPrivateLiveInvite
        || cardType == "share_card_works"
        || cardType == "share_card_user"
        || cardType == "share_card_group"
        || cardType == "share_card_mall_goods"
        || cardType == "share_card_local_goods"
        || cardType == "share_card_mall_store"
        || cardType == "share_card_local_store"
        || cardType == "share_card_aggregation_page"

    /**
     * 获取普通特殊卡回复预览图。
     */
    private fun quotePreviewImageUrl(): String = when (cardType) {
        "share_card_live", LIVE_PRIVATE_INVITE -> JsonTools.getDataStr(display, "cover")
        "share_card_works" -> JsonTools.getDataStr(display, "cover")
        "share_card_mall_store", "share_card_local_store" -> JsonTools.getDataStr(display, "logo")
            .ifBlank { JsonTools.getDataStr(display, "image") }
        "share_card_mall_goods", "share_card_local_goods" -> JsonTools.getDataStr(display, "image")
            .ifBlank { JsonTools.getDataStr(display, "cover") }
        "share_card_aggregation_page" -> JsonTools.getDataStr(display, "images")
        "share_card_user" -> {
            JsonTools.getDataStr(display, "avatar")
        }
        "share_card_group" -> {
            // Groups prefer an explicit face_url. Without one they fall back to the locally cached
            // group conversation avatar.
            JsonTools.getDataStr(display, "face_url").ifBlank {
                val imGroupId = JsonTools.getDataStr(display, "im_group_id")
                // The cache id comes from im_group_id, or from targetId when that is blank. A null
                // lookup becomes "".
                ImageUtil.getGroupConversationAvatar(GroupAvatarUtils.getCacheId(imGroupId.ifBlank { targetId })) ?: ""
            }
        }
        else -> ""
    }

    /**
     * 仅商品/聚合页给出缩略图 URL，为空时返回 null。
     */
    override fun getQuoteThumbnailUrl(): String? = when (cardType) {
        "share_card_mall_goods", "share_card_aggregation_page", "share_card_local_goods" ->
            quotePreviewImageUrl().ifBlank { null }
        else -> null
    }

    /**
     * 获取普通特殊卡回复详情文本。
     */
    private fun quoteDetail(): String = when (cardType) {
        "share_card_comment" -> JsonTools.getDataStr(display, "content")
        "share_card_works" -> JsonTools.getDataStr(JsonTools.getData(display, "author"), "nick_name")
        "share_card_live" -> JsonTools.getDataStr(JsonTools.getData(display, "anchor"), "nick_name")
        // This reads the stored field, not display.anchor.nick_name, although the invite branch
        // writes the same value to both.
        LIVE_PRIVATE_INVITE -> inviteAnchorName
        "share_card_user" -> JsonTools.getDataStr(display, "nick_name")
        "share_card_group" -> JsonTools.getDataStr(display, "name")
        "share_card_mall_store", "share_card_local_store" -> JsonTools.getDataStr(display, "name")
        "share_card_mall_goods", "share_card_aggregation_page", "share_card_local_goods" ->
            JsonTools.getDataStr(display, "title")
        else -> ""
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val customElem = v2TIMMessage.customElem
        val raw = customElem?.data?.toString(Charsets.UTF_8) ?: ""
        // A missing, empty or malformed payload yields an empty object. Every string field then
        // reads as "", so cardType falls through to the generic "分享" label and no preview image.
        val json = runCatching { JSONObject.parseObject(raw) }.getOrNull() ?: JSONObject()

        // cardType 先解析：私密直播邀请卡使用 live_record_id 作为 targetId，并由顶层字段拼出 display。
        val cardType = JsonTools.getDataStr(json, "type")
        // This is stored before branching because all quote and forward methods switch on
        // cardType.
        this.cardType = cardType
        val isInvite = cardType == LIVE_PRIVATE_INVITE

        // The invite branch returns early. inviteCode, sharerUserId, cardValid and invalidTip
        // therefore keep whatever values they already had.
        if (isInvite) {
            this.targetId = JsonTools.getDataStr(json, "live_record_id")
            cardToken = JsonTools.getDataStr(json, "card_token")
            inviteAnchorName = JsonTools.getDataStr(json, "anchor_nick_name")
            val contentRaw = JsonTools.getDataStr(json, "content")
            // A blank content falls back to the headline, e.g. "" becomes "邀请你观看直播".
            this.summary = if (contentRaw.isBlank()) INVITE_HEADLINE else contentRaw
            val display = JSONObject().apply {
                put("cover", JsonTools.getDataStr(json, "cover"))
                put("title", JsonTools.getDataStr(json, "title"))
                put("headline", INVITE_HEADLINE)
                // Invites are always marked as live; nothing in the payload is checked.
                put("is_living", true)
                put("anchor", JSONObject().apply {
                    put("id", JsonTools.getDataStr(json, "anchor_user_id"))
                    put("nick_name", inviteAnchorName)
                    // The avatar comes from the sender's faceUrl on the message, not from the
                    // JSON.
                    put("avatar", v2TIMMessage.faceUrl ?: "")
                })
            }
            this.display = display
            // Making extra equal to summary keeps onGetDisplayString consistent with the invite
            // summary.
            this.extra = this.summary
            return
        }
        this.summary = JsonTools.getDataStr(json, "summary")
        this.targetId = JsonTools.getDataStr(json, "target_id")
        this.display = JsonTools.getData(json, "display")

        // invite_code / sharer_user_id 顶层为空时回退到 display 内的同名字段。
        val conId = JsonTools.getDataStr(json, "invite_code").ifBlank {
            // An example: top-level "invite_code":"" with display.invite_code "A1" gives
            // inviteCode "A1".
            JsonTools.getDataStr(display, "invite_code")
        }
        val shareUserId = JsonTools.getDataStr(json, "sharer_user_id").ifBlank {
            JsonTools.getDataStr(display, "sharer_user_id")
        }

        this.inviteCode =   conId
        this.sharerUserId = shareUserId

        // When the key is absent the previous value stays, which is true on a new bean.
        if (json.containsKey("valid")) {
            this.cardValid = parseCardValid(json.get("valid"))
        }
        this.invalidTip = JsonTools.getDataStr(json, "invalid_tip")

        // Keeps the display fallback non-empty when summary is blank.
        this.extra = summary.ifBlank { "分享" }
    }

    /**
     * 容错解析 [valid] 字段：布尔、数字与字符串（"true" / "1"）归一。
     */
    private fun parseCardValid(raw: Any?): Boolean {
        // Some inputs and results: true gives true; 2 gives true; 0 gives false; " TRUE " gives
        // true after trim; "1" gives true; "yes" gives false; null gives false.
        return when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            else -> {
                val s = raw?.toString()?.trim() ?: ""
                s.equals("true", ignoreCase = true) || s == "1"
            }
        }
    }


    /**
     * Forwarding is allowed for every card type, including ones marked invalid.
     */
    override fun isEnableForwardAction(): Boolean = true
}
