/*
 * Renders live-room chat messages as styled spans in a TextView. onBindViewHolder passes each JSON
 * item to addMsgData, which maps its "type" through MsgType.liveMsgType to a category and builds
 * the span: fixed or notice text, or a level image, role badge and clickable name followed by the
 * content. getLevel continues in the image-insert callback, so name and content are appended and
 * showIn is called only after that step. Host-set fields notice, anonymousMode, userRole and
 * tvAnchorId decide the shown text and name masking, and upTime throttles name taps.
 */
package com.welratix.mingqu.adapter.live

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.text.LongPressMovement
import com.welratix.mingqu.tool.text.MentionDisplayUtil
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.time.DateTool
import com.welratix.mingqu.tool.value.Arith
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LiveChatAdapter(val activity: FragmentActivity, data: MutableList<JSONObject>) : BaseQuickAdapter<JSONObject, QuickViewHolder>(data) {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: JSONObject?
    ) {
        // Each bind rebuilds the whole span for this row's TextView from the item, since the view
        // may be reused for another row.
        addMsgData(holder.getView(R.id.tv_live_chat), item)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // Every row uses the same layout; viewType is ignored.
        return QuickViewHolder(R.layout.item_live_chat, parent)
    }

    /**
     * A parsed ARGB int used for the welcome text, the notice and message category 2.
     */
    val colorStr = Color.parseColor("#8AEEFF")
    /**
     * Semi-transparent white (alpha B3) used for entry and system content.
     */
    val gray = Color.parseColor("#B3FFFFFF")
    // Dialog results from the user card opened on a name tap: (type, payload).
    var messBack: ((Int, String) -> Unit)? = null
    // When set, a name tap opens the room's own user card instead of a new dialog.
    var onOpenUserCard: ((String) -> Unit)? = null
    /**
     * Shown for message category 1; stays empty until the host sets it.
     */
    var notice = ""
    /**
     * Only "1" enables anonymous masking in isAnonymity.
     */
    var anonymousMode = "0"
    /**
     * Only viewers whose role is "1" see masked names.
     */
    var userRole = "1"
    /**
     * Compared with the current user id to tell whether the viewer is the anchor; also passed to
     * LiveDialog.init.
     */
    var tvAnchorId = ""
    /**
     * Second-based time of the last handled name tap, used to drop rapid repeated taps.
     */
    private var upTime = ""

    fun addMsgData(tv: TextView, item: JSONObject?) {
        DrawableTool.strokeRound(tv, "#4D1C1C1E", 14f)
        // Needed so the clickable name spans react to touches.
        tv.movementMethod = LongPressMovement.getInstance()
        // 隐藏高亮背景
        tv.highlightColor = Color.TRANSPARENT
        tv.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        val builder = SpanUtil.create()
        // The raw type string is mapped to an int category; categories outside 0–9 add nothing and
        // never call showIn.
        val type = JsonTools.getDataStr(item, "type")
        MsgType.liveMsgType(type, object : MsgType.MsgBack { override fun onBack(msgType: Int) {
            when(msgType){
                0 ->{
                    builder.addForeColorSection(
                        "欢迎来到直播间！星光严禁未成年人直播或礼物消费。严禁出现违法违规、低俗色情、吸烟酗酒、人身伤害等直播内容。理性消费，如主播在直播中以不当方式诱导打赏，请谨慎辨别。切勿私下交易，以防身份财产损失，谨防网络诈骗。",
                        colorStr
                    )
                    builder.showIn(tv)
                }
                1 ->{
                    builder.addForeColorSection(notice, colorStr)
                    builder.showIn(tv)
                }
                2 ->{
                    builder.addForeColorSection(getContent(item), colorStr)
                    builder.showIn(tv)
                }
                3 ->{
                    // Here the nickname is appended as plain yellow text, not through getName, so
                    // it is neither clickable nor masked.
                    builder.addForeColorSection("恭喜 ", colorStr)
                    getLevel(item, builder, object : ImgBack {
                        override fun onBack() {
                            val name = JsonTools.getDataStr(item, "nickname")
                            val content = JsonTools.getDataStr(item, "content")
                            builder.addForeColorSection( " $name$content", Color.parseColor("#FEF11F"))
                            builder.showIn(tv)
                        }
                    })
                }
                4, 5, 6->{
                    //系统
                    getSystem(item, builder, tv)
                }
                7 ->{
                    //进入
                    getLevel(item, builder, object : ImgBack {
                        override fun onBack() {
                            // Example: the anchor sees "进入了直播间", plus "·你的粉丝" when is_fans is
                            // true; other viewers see the item's content with no fan suffix.
                            val name = if (tvAnchorId == UserInfo.getUserId() )"进入了直播间" else getContent(item)
                            val isFans = item != null && item.getBooleanValue("is_fans", false)
                            val fansStr = if (tvAnchorId == UserInfo.getUserId() && isFans) "·你的粉丝" else ""
                            builder.addForeColorSection("$name$fansStr", gray)
                            builder.showIn(tv)
                        }
                    })
                }
                8 ->{
                    getLevel(item, builder, object : ImgBack {
                        override fun onBack() {
                            val giftNum = JsonTools.getDataStr(item, "gift_name")
                            val count = JsonTools.getDataStr(item, "count_num")
                            // Example: content "送出", gift_name "玫瑰", count_num "3" gives "送出
                            // 玫瑰x3".
                            val content = "${getContent(item)} ${giftNum}x${count}"
                            builder.addForeColorSection(content, Color.parseColor("#FFCD58"))
                            builder.showIn(tv)
                        }
                    })
                }
                9 ->{
                    getLevel(item, builder, object : ImgBack {
                        override fun onBack() {
                            val content = getContent(item)
                            // The content is turned into a spannable with mention handling before
                            // it is appended after the level and name.
                            val spannable = MentionDisplayUtil.toSpannableWithMentions(content, 18)
                            builder.addSection(spannable)
                            builder.showIn(tv)
                        }
                    })
                }
            }

        } })
    }

    /**
     * Shared by categories 4, 5 and 6: level, badge and name, then the content in gray.
     */
    fun getSystem(item:JSONObject?, spanBuilder: SpanUtil.SpanBuilder, tv:TextView){
        getLevel(item, spanBuilder, object : ImgBack {
            override fun onBack() {
                val content = getContent(item)
                spanBuilder.addForeColorSection(content, gray)
                spanBuilder.showIn(tv)
            }
        })
    }

    private fun getLevel(data: JSONObject?, spanBuilder: SpanUtil.SpanBuilder, back: ImgBack):SpanUtil.SpanBuilder{
        val type = JsonTools.getDataStr(data, "type")
        val cloud_data = JsonTools.getData(data, "cloud_data")
        val level = JsonTools.getDataStr(cloud_data, "level")
        // The config icon for cloud_data's level wins; when it is empty the item's own level_icon
        // is used.
        var levelImg = ConfigData.getLevelIcon(level)
        if (levelImg == ""){
            levelImg = JsonTools.getDataStr(data, "level_icon")
        }
        LogTools.getInstance().debug("$cloud_data==等级图片==$levelImg=")
        // Everything after the level image is built inside this callback, fixing the order: image,
        // role badge, name, then the caller's content via back.onBack.
        spanBuilder.insertUrlImage(activity,levelImg, 2, "等级", object : SpanUtil.SpanBuilder.ShowInCallBack{
            override fun onBack(content: String) {

                // Role "1" adds a non-breaking space, "2" and "3" add badge images; other values
                // add nothing.
                when(JsonTools.getDataStr(cloud_data, "user_role")){
                    "1" ->{
                        spanBuilder.addSection("\u00A0")
                    }
                    "2" ->{
                        spanBuilder.addImage(activity, R.mipmap.ic_tube)
                    }
                    "3" ->{
                        spanBuilder.addImage(activity, R.mipmap.ic_host)
                    }
                }
                // Top-contribution messages show no name section.
                if (type != "live_top1_contribution"){
                    getName(data, type, spanBuilder)
                }
                back.onBack()
            }
        })
        return spanBuilder
    }

    private fun getName(data: JSONObject?, type:String,spanBuilder: SpanUtil.SpanBuilder):SpanUtil.SpanBuilder{
        // Only text messages get a colon after the name.
        val fx = if (type == "live_text_msg")":" else ""
        // Without onOpenUserCard a LiveDialog is built for the name. Its onSure passes the result on
        // to messBack, which may be null.
        val liveDialog by lazy {
            LiveDialog(activity).also {
                it.init(tvAnchorId, object : LiveDialog.DialogBack {
                    override fun onSure(type: Int, str: String) {
                        messBack?.invoke(type, str)
                    }
                })
            }
        }

        val userId = JsonTools.getDataStr(data, "user_id")
        val name = getAnonymousName(data,"nickname")
        // 防断词：
        //  - 同一 span 作用到名字+冒号区域
        //  - 名字与冒号之间插入不可见字符（WORD JOINER，U+2060），降低被排版断开的概率
        spanBuilder.addOnClickSection("${com.welratix.mingqu.tool.text.SpanUtil.preventBreakAtLetterDigitBoundary(name)}\u2060$fx ",
            "#8AEEFF", object : SpanUtil.SpanBuilder.UnderCallBack { override fun oneBackup() {
                // The gap between upTime and now, via Arith.sub, decides whether this tap is
                // handled.
                val interval = Arith.sub(upTime, DateTool.getSecondTime()).toInt()
                val title = "======间隔时间===$interval="
                LogTools.getInstance().debug(title)
                //过时拦截
                val bl = interval > 1
                // A tap runs only when the interval exceeds 1; upTime is reset only for taps that
                // get through.
                if (bl){
                    //匿名拦截
                    if (isAnonymity(userId)){
                        ToastTool.setCenterToast("因主播设置，暂不支持查看个人资料")
                    }else{
                        // onOpenUserCard takes priority; the LiveDialog fallback is used only when
                        // it is null.
                        onOpenUserCard?.invoke(userId) ?: liveDialog.liveUserCard(userId)
                    }
                    upTime = DateTool.getSecondTime()
                }
            }
        })
        return spanBuilder
    }

    fun isAnonymity(userId:String):Boolean{
        // Example: anonymousMode "1", viewer role "1", sender another user gives true; the
        // viewer's own messages are never masked.
        return anonymousMode == "1" && userId != UserInfo.getUserId() && userRole == "1"
    }


    fun getAnonymousName(data:JSONObject?, name:String):String{
        val nick = JsonTools.getDataStr(data, name)
        val userId = JsonTools.getDataStr(data, "user_id")
        if (isAnonymity(userId)) {
            // Example: "Alice" becomes "A***"; an empty nickname becomes "***".
            return nick.take(1) + "***"
        }
        return nick
    }

    private fun getContent(data:JSONObject?):String{
        LogTools.getInstance().debug("====获取内容======$data")
        return JsonTools.getDataStr(data, "content")
    }

    /**
     * Lets callers append their content only after getLevel has added the level image, badge and
     * name.
     */
    interface ImgBack{
        fun onBack()
    }
}
