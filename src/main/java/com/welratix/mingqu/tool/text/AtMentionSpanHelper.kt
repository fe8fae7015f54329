/*
 * Turns comment and title JSON into styled text on a ReadMoreTextView, making the listed
 * @nicknames it finds tappable and, for comments, optionally appending a "进入橱窗" link with an arrow
 * icon. Both entry points read the text and a user list, locate each "@nick " by its first
 * occurrence, sort the matches by offset, then rebuild the string piece by piece through SpanUtil,
 * falling back to plain text when nothing matches. Taps route through openUserHome, and comment
 * mentions and the showcase link also pass one shared debounce timestamp. A movement method is
 * installed after binding so the clickable spans receive taps.
 */
package com.welratix.mingqu.tool.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.time.DateTool
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.webtoonscorp.android.readmore.ReadMoreTextView

/**
 * 评论、列表标题简介中 @用户 的 Span 绑定。
 * 评论 atInfoKey：at_info；标题简介：at_users（user_id / nick_name 字段一致）。
 */
object AtMentionSpanHelper {

    /** 上次点击链接的秒级时间，用于点击去抖 */
    private var commentAtLinkLastTime = ""

    /**
     * 评论 / 动态 / 横幅简介：绑定 @Span；
     * 仅当 [onShowcaseClick] 非空且 [JsonTools.getDataInt] [SERIES_ITEM_SHOWCASE_BIZ_TYPE_FIELD]
     * 等于 "1" 时追加『进入橱窗』链接。
     */
     fun setAtData(
        data: JSONObject?,
        tv: ReadMoreTextView,
        onUserClick: ((String) -> Unit)? = null,
        onShowcaseClick: (() -> Unit)? = null,
    ) {
        val comment = JsonTools.getDataStr(data, "comment")
        val atInfoList = JsonTools.getList(data, "at_info")
        // The showcase decision is made once here, so both the mention path and the plain path get
        // the same callback or null.
        val showcaseCallback = resolveShowcaseClick(data, onShowcaseClick)
        if (atInfoList.isNotEmpty()) {
            bindAtSpans(
                text = comment,
                atInfoList = atInfoList,
                atInfoKey = "at_info",
                tv = tv,
                highlightColor = "#0088FF",
                withEmoji = true,
                debounceClick = true,
                onUserClick = onUserClick,
                onShowcaseClick = showcaseCallback,
            )
            // Returning keeps bindPlainComment from overwriting the spans just bound; bindAtSpans
            // falls back to bindPlainComment by itself when no nickname is found.
            return
        }
        bindPlainComment(comment, tv, showcaseCallback)
    }

    /** 仅当回调非空且 biz_type 为 "1" 时返回橱窗点击回调，否则返回 null */
    private fun resolveShowcaseClick(data: JSONObject?, onShowcaseClick: (() -> Unit)?): (() -> Unit)? =
        if (onShowcaseClick == null) null
        else if (JsonTools.getDataInt(data, SERIES_ITEM_SHOWCASE_BIZ_TYPE_FIELD) == SERIES_ITEM_BIZ_TYPE_SHOWCASE) onShowcaseClick
        else null

    /** 无 at 人列表分支：按 [showcase] 决定纯文本绑定 / 单段 builder 叠加橱窗入口 */
    private fun bindPlainComment(comment: String, tv: ReadMoreTextView, showcase: (() -> Unit)?) {
        // Without a showcase link the text is set directly and the view hides for an empty
        // comment; no movement method is installed on this path.
        if (showcase == null) {
            tv.text = if (comment.contains("[emj")) EmojiManager.toSpannable(comment, 18) else comment
            tv.visibility = if (comment.isEmpty()) View.GONE else View.VISIBLE
            return
        }
        val builder = SpanUtil.create()
        appendCommentBody(builder, comment)
        appendShowcaseEntry(builder, tv.context, showcase)
        builder.showIn(builder, tv)
        applyAtClickMovement(tv)
        // With a showcase link the view stays visible even for an empty comment, since the link
        // alone is shown.
        tv.visibility = View.VISIBLE
    }

    private fun appendCommentBody(builder: SpanUtil.SpanBuilder, comment: String) {
        // An empty comment adds nothing, so the showcase link then starts the text.
        if (comment.isEmpty()) return
        if (comment.contains("[emj")) {
            builder.addSection(EmojiManager.toSpannable(comment, 18))
        } else {
            builder.addSection(comment)
        }
    }

    /**
     * 段尾追加“进入橱窗 + 尾部箭头图标”链接，点击经 [runDebouncedLinkClick] 去抖。
     * 尾部箭头另挂一个无下划线的 ClickableSpan，承接同样的点击路由；
     * [ClickLinkLongUtil.shouldSuppressClick] 成立时忽略图标点击。
     */
    private fun appendShowcaseEntry(builder: SpanUtil.SpanBuilder, context: Context, onShowcaseClick: () -> Unit) {
        val cb = object : SpanUtil.SpanBuilder.UnderCallBack {
            // Shared by the text link and the arrow, so both taps go through the same debounce and
            // the same action.
            override fun oneBackup() = runDebouncedLinkClick(onShowcaseClick)
        }
        builder.addOnClickSection(SHOWCASE_ENTRY_TEXT, SHOWCASE_LINK_COLOR, cb)
        // The arrow takes one appended space: the image span draws over that single character and
        // a second clickable span covers the same range.
        val iconStart = builder.spanStrBuilder.length
        builder.spanStrBuilder.append(" ")
        val iconRes = R.mipmap.ic_blue_arrow
        // One size is used for width and height, so TextCenterImageSpan reports exactly this width
        // to layout.
        val sizePx = SizeUtils.dp2px(SHOWCASE_ARROW_DP.toFloat())
        // If the drawable cannot be loaded, the space stays as plain whitespace but remains
        // clickable.
        ContextCompat.getDrawable(context, iconRes)?.mutate()?.apply {
            setBounds(0, 0, sizePx, sizePx)
        }?.let { d ->
            builder.spanStrBuilder.setSpan(
                TextCenterImageSpan(d),
                iconStart,
                iconStart + " ".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        builder.spanStrBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Returns without acting when ClickLinkLongUtil reports that this tap should
                    // be suppressed.
                    if (ClickLinkLongUtil.shouldSuppressClick()) return
                    cb.oneBackup()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super is not called, so this span only removes the underline and leaves the
                    // paint color unchanged.
                    ds.isUnderlineText = false
                }
            },
            iconStart,
            builder.spanStrBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * 去抖门禁：与上次点击的秒级时间差（经 [Arith.sub]）大于 1 时才执行 [action] 并记录本次时间。
     */
    internal fun runDebouncedLinkClick(action: () -> Unit) {
        // Arith.sub gets the stored and current second timestamps, and its result truncated to Int
        // must exceed 1 for the action to run; the timestamp is updated only when it runs. Because
        // the field lives on this object, one timestamp gates every debounced mention and showcase
        // tap bound here.
        if (Arith.sub(commentAtLinkLastTime, DateTool.getSecondTime()).toInt() > 1) {
            action()
            commentAtLinkLastTime = DateTool.getSecondTime()
        }
    }

    /** 列表标题 / 简介：@ 高亮（白）并可点击跳转，无表情 */
    fun setAtDataForTitle(data: JSONObject?, tv: ReadMoreTextView, onUserClick: ((String) -> Unit)? = null) {
        val title = JsonTools.getDataStr(data, "title")
        val atUsers = JsonTools.getList(data, "at_users")
        // A non-empty at_users list takes the span path; otherwise the title is set as plain text
        // and hidden when empty.
        if (atUsers.isNotEmpty()) {
            bindTitleAtSpans(
                title = title,
                atUsers = atUsers,
                tv = tv,
                onUserClick = onUserClick,
            )
        } else {
            tv.text = title
            tv.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        // The movement method is installed for any non-empty title, including the plain-text case,
        // because bindTitleAtSpans does not install it itself.
        if (title.isNotEmpty()) {
            applyAtClickMovement(tv)
        }
    }

    /** 图标按文字垂直居中绘制的 [ReplacementSpan] */
    private class TextCenterImageSpan(private val drawable: Drawable) : ReplacementSpan() {
        /**
         * The right bound equals the width because bounds start at 0; fm is left untouched, so the
         * line height does not change.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return drawable.bounds.right
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val fm = paint.fontMetricsInt
            // Centers the icon on the text's middle: with ascent -40, descent 10 and a 48px icon,
            // the top goes to y-39, so the icon center (y-15) matches the text center
            // y+(-40+10)/2.
            val transY = y + (fm.ascent + fm.descent - drawable.bounds.bottom) / 2f
            canvas.save()
            canvas.translate(x, transY)
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    private fun applyAtClickMovement(tv: ReadMoreTextView) {
        // ClickableSpans in a TextView only respond to taps when a movement method is set; the
        // transparent highlight removes the colored background on a pressed link.
        tv.movementMethod = LongPressMovement.getInstance()
        tv.highlightColor = Color.TRANSPARENT
    }

    /** 列表标题简介：[str] 高亮白色 */
    private data class TitleAtUserInfo(
        val userId: String,
        val nickname: String,
        val str: String,
        val start: Int,
        val end: Int
    )

    private fun bindTitleAtSpans(
        title: String,
        atUsers: JSONArray,
        tv: ReadMoreTextView,
        onUserClick: ((String) -> Unit)?,
    ) {
        val atUserInfoList = mutableListOf<TitleAtUserInfo>()
        for (i in 0 until atUsers.size) {
            val atUser = atUsers.getJSONObject(i)
            val userId = JsonTools.getDataStr(atUser, "user_id")
            val nickName = JsonTools.getDataStr(atUser, "nick_name")
            val atStr = "@$nickName "
            // Only the first occurrence is used, so a nickname written twice is linked once; the
            // trailing space is part of the match, so "@Tom" at the very end with no space is not
            // found.
            val positions = getPositionsWithDetails(title, atStr)
            if (positions.isNotEmpty()) {
                val (_, start, end) = positions[0]
                atUserInfoList.add(TitleAtUserInfo(userId, nickName, atStr, start, end))
            } else {
                LogTools.getInstance().debug("未找到@用户: $atStr")
            }
        }
        /**
         * The rebuild below needs ascending starts because it slices the title from lastIndex to
         * each start; sortBy is stable, so equal starts keep their input order.
         */
        if (atUserInfoList.size > 1) {
            atUserInfoList.sortBy { it.start }
        }
        /**
         * If no nickname is found, this shows plain text under the same visibility rule as
         * setAtDataForTitle.
         */
        if (atUserInfoList.isEmpty()) {
            tv.text = title
            tv.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
            return
        }
        val spanBuilder = SpanUtil.create()
        var lastIndex = 0
        for (atUserInfo in atUserInfoList) {
            // A mention that starts before the previous one ends is skipped. For example, two
            // entries with the same nickname both start at the same offset, and only the first is
            // linked.
            if (lastIndex <= atUserInfo.start) {
                val beforeAt = title.substring(lastIndex, atUserInfo.start)
                if (beforeAt.isNotEmpty()) {
                    spanBuilder.addSection(beforeAt)
                }
                val atStart = spanBuilder.spanStrBuilder.length
                spanBuilder.addSection(atUserInfo.str)
                val atEnd = spanBuilder.spanStrBuilder.length
                spanBuilder.spanStrBuilder.setSpan(
                    ForegroundColorSpan(Color.WHITE),
                    atStart,
                    atEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanBuilder.spanStrBuilder.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            if (ClickLinkLongUtil.shouldSuppressClick()) return
                            openUserHome(atUserInfo.userId, onUserClick)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            // Set after super, so white replaces the link color that the default
                            // drawing applies.
                            ds.color = Color.WHITE
                        }
                    },
                    atStart,
                    atEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                lastIndex = atUserInfo.end
            }
        }
        /**
         * Appends the text after the last mention; nothing is added when that mention ends the
         * title.
         */
        if (lastIndex < title.length) {
            val rest = title.substring(lastIndex)
            spanBuilder.addSection(rest)
        }
        spanBuilder.showIn(spanBuilder, tv)
        tv.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 点击用户跳主页：传入 [onUserClick] 时交给回调，否则 [UserRequest.otherUser]。
     */
    internal fun openUserHome(userId: String, onUserClick: ((String) -> Unit)?) {
        // An empty user id does nothing; a given callback replaces the default
        // UserRequest.otherUser call.
        when {
            userId.isEmpty() -> return
            onUserClick != null -> onUserClick.invoke(userId)
            else -> UserRequest.otherUser(userId)
        }
    }

    /** 评论等带 at 表情的绑定模型：[str] 为高亮段 @nick，end 为高亮结束索引 */
    private data class AtUserInfo(
        val userId: String,
        val nickname: String,
        val str: String,
        val start: Int,
        val end: Int
    )

    // 获取所有子字符串位置及详细信息
    private fun getPositionsWithDetails(text: String, substring: String): List<Triple<String, Int, Int>> {
        val positions = mutableListOf<Triple<String, Int, Int>>()
        var startIndex = 0
        while (true) {
            val index = text.indexOf(substring, startIndex)
            if (index == -1) break

            positions.add(Triple(substring, index, index + substring.length))
            // The search resumes one character after each hit, so overlapping matches are all
            // reported: "aaa" searched for "aa" gives (0,2) and (1,3). Callers always pass "@"
            // plus a nickname plus a space, so the substring is never empty.
            startIndex = index + 1
        }
        return positions
    }

    private fun bindAtSpans(
        text: String,
        atInfoList: JSONArray,
        atInfoKey: String,
        tv: ReadMoreTextView,
        highlightColor: String,
        withEmoji: Boolean,
        debounceClick: Boolean,
        onUserClick: ((String) -> Unit)?,
        onShowcaseClick: (() -> Unit)? = null,
    ) {
        val atUserInfoList = mutableListOf<AtUserInfo>()
        for (i in 0 until atInfoList.size) {
            val atInfo = atInfoList.getJSONObject(i)
            val userId = JsonTools.getDataStr(atInfo, "user_id")
            val nickName = JsonTools.getDataStr(atInfo, "nick_name")
            val atStr = "@$nickName "
            val positions = getPositionsWithDetails(text, atStr)
            if (positions.isNotEmpty()) {
                val (_, start, end) = positions[0]
                atUserInfoList.add(AtUserInfo(userId, nickName, atStr, start, end))
            } else {
                LogTools.getInstance().debug("未找到@用户: $atStr")
            }
        }
        if (atUserInfoList.size > 1) {
            atUserInfoList.sortBy { it.start }
        }
        if (atUserInfoList.isEmpty()) {
            // The showcase callback is passed on, so the link still appears when no mention
            // matched.
            bindPlainComment(text, tv, onShowcaseClick)
            return
        }
        val spanBuilder = SpanUtil.create()
        var lastIndex = 0
        // Example: text "hi @Tom see" with one entry Tom finds "@Tom " at 3..8, so the builder
        // gets "hi ", the clickable "@Tom ", then "see".
        for (atUserInfo in atUserInfoList) {
            if (lastIndex <= atUserInfo.start) {
                val beforeAt = text.substring(lastIndex, atUserInfo.start)
                if (beforeAt.isNotEmpty()) {
                    // Emoji conversion runs per segment, so each piece between mentions is parsed
                    // on its own.
                    if (withEmoji && beforeAt.contains("[emj")) {
                        spanBuilder.addSection(EmojiManager.toSpannable(beforeAt, 18))
                    } else {
                        spanBuilder.addSection(beforeAt)
                    }
                }
                spanBuilder.addOnClickSection(
                    atUserInfo.str,
                    highlightColor,
                    object : SpanUtil.SpanBuilder.UnderCallBack {
                        override fun oneBackup() {
                            // Debounced taps also hide the soft keyboard before opening the
                            // profile; non-debounced taps skip both.
                            if (debounceClick) {
                                runDebouncedLinkClick {
                                    KeyboardUtils.hideSoftInput(tv)
                                    openUserHome(atUserInfo.userId, onUserClick)
                                }
                            } else {
                                openUserHome(atUserInfo.userId, onUserClick)
                            }
                        }
                    }
                )
                lastIndex = atUserInfo.end
            }
        }
        if (lastIndex < text.length) {
            val rest = text.substring(lastIndex)
            if (withEmoji && rest.contains("[emj")) {
                spanBuilder.addSection(EmojiManager.toSpannable(rest, 18))
            } else {
                spanBuilder.addSection(rest)
            }
        }
        // The showcase link goes after the whole comment, mentions included.
        onShowcaseClick?.let { appendShowcaseEntry(spanBuilder, tv.context, it) }
        spanBuilder.showIn(spanBuilder, tv)
        applyAtClickMovement(tv)
        // The view stays visible when only the showcase link would be shown.
        tv.visibility = if (text.isEmpty() && onShowcaseClick == null) View.GONE else View.VISIBLE
    }

    /**
     * Read by resolveShowcaseClick: the showcase link is offered only when this field equals
     * SERIES_ITEM_BIZ_TYPE_SHOWCASE.
     */
    private const val SERIES_ITEM_SHOWCASE_BIZ_TYPE_FIELD = "biz_type"
    private const val SERIES_ITEM_BIZ_TYPE_SHOWCASE = "1"
    /** 入口固定文案：前置 2 个半角空格 */
    private const val SHOWCASE_ENTRY_TEXT = "  进入橱窗"
    /** 入口箭头图标尺寸（dp） */
    private const val SHOWCASE_ARROW_DP = 16
    /** 入口链接色 */
    private const val SHOWCASE_LINK_COLOR = "#0088FF"

}
