/*
 * Runs a live room's gift panel and the two on-screen gift banners, and posts gifts to the server.
 * setGiftListView must run first, because it creates the request object, stores both bindings and
 * wires clicks, long-press sending, sort buttons, the gift pages and the two banner timers. A send
 * fills shared fields and the combo counter in sendGift, requestData(3) posts them, and onReceive
 * broadcasts the result and updates balance and level. Gift messages given to liveGift pass
 * through comparisonOrbits, which updates a banner showing the same combo, fills a free one, or
 * queues the gift. When a banner's timer ends, hideGift moves its data into the room and remoGift
 * shows the next queued gift.
 */
package com.welratix.mingqu.viewmodel.live

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.fragment.live.gift.LiveGiftFragment
import com.welratix.mingqu.viewmodel.live.gift.GiftBalanceRefreshCallback
import com.welratix.mingqu.viewmodel.live.gift.GiftLevelCallback
import com.welratix.mingqu.viewmodel.live.gift.GiftPageSplitTouchListener
import com.welratix.mingqu.viewmodel.live.gift.GiftPagerChildTouchListener
import com.welratix.mingqu.viewmodel.live.gift.RemoveOnEndListener
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import kotlin.jvm.internal.Ref
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.gift.LiveGiftListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.databinding.IncludeLiveGiftListBinding
import com.welratix.mingqu.databinding.ViewLiveGiftBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.PayDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.animation.AnimViewTool
import com.welratix.mingqu.tool.animation.AnimationTool
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.animation.LongPressTool
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.slide.SlideTool
import com.welratix.mingqu.tool.text.GradientTextHelper
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.tool.time.DateTool
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.login.VerificationCodeView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ConvertUtils
import com.tencent.qgame.animplayer.AnimView
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Gets its request results through onReceive, where model.tag is the type number that requestData
 * passed in: 1 is level, 2 is gift list, 3 is send.
 */
class GiftView(activity: FragmentActivity,
               liveDialog: LiveDialog?,
               messView: LiveMessView? = null,
               liveDetailView: LiveDetailView? = null
) : HttpListener {
    private val activity: FragmentActivity = activity
    private val liveDialog: LiveDialog? = liveDialog
    private val messView: LiveMessView? = messView
    private val liveDetailView: LiveDetailView? = liveDetailView
    /**
     * Assigned only in setGiftListView, so touching it from any other method before that throws;
     * isGiftPanelShowing checks isInitialized for this reason.
     */
    lateinit var giftListView: IncludeLiveGiftListBinding
    /**
     * Index of the adapter item whose "isVis" is "1". The click handler clears that item before
     * marking the new one, so at most one item is marked at a time.
     */
    private var lastPosition = 0
    /**
     * Created in setGiftListView; requestData called before that throws because the property is
     * not yet initialized.
     */
    private lateinit var request: MyNetRequest
    var giftListAdapter = LiveGiftListAdapter(arrayListOf())
    /**
     * Copied from the last list response's has_next. While it is false, the next list response
     * replaces the adapter contents; while true, the response is appended and scrolling to the end
     * requests another page.
     */
    var giftHasNext: Boolean = false
    /**
     * Banner binding kept so that sends started from a fragment page can play the combo effects;
     * it stays null until setGiftListView runs.
     */
    private var giftCommentBinding: IncludeLiveCommentBinding? = null
    fun setGiftListView(v: IncludeLiveCommentBinding, t: IncludeLiveGiftListBinding) {
        request = MyNetRequest(activity)
        giftCommentBinding = v
        giftListView = t
        // Progress bar animation for the combo area. When PagTool reports type 0 to this callback,
        // the combo area is hidden.
        pagGiftProgress = PagTool.startPag(activity, "gift_progress.pag", t.rlGiftBottomUp, object : PagTool.PagPlay {
            override fun onSure(type: Int, s: Any?) {
                if (type == 0) {
                    AppView.setGone(t.rlGiftArea, true)
                }
            }
        })
        // 禮物數量輔助背景樣式
        DrawableTool.strokeGradRound(t.tvGiftNumber, "#FE5A85", "#FF2760", 4f)
        // A tap sets giftNum to 1 and each long-press repeat adds one, and each then plays effects
        // and posts through giftPagView. Because requestData(3) sets giftNum back to 0 after
        // posting, every repeat posts gift_num 1 (0 becomes 1) and only countNum grows.
        LongPressTool.setLongPressWithClickAndFeedback(
            t.rlGiftArea,
            onLongPressStart = {},
            onLongPressExecute = {
                giftNum++
                giftPagView(v)
            },
            onLongPressEnd = {},
            onClick = {
                giftNum = 1
                giftPagView(v)
            }
        )
        //設置Seekbar無法拖動
        t.levelSeekbar.setOnTouchListener({ _, _ -> true })
        // Giving the panel a click listener makes it clickable, so taps on empty panel space are
        // consumed instead of reaching the views behind it.
        t.rlLiveGift.setOnClickListener {}
        // 充值按鈕樣式
        DrawableTool.strokeGradRound(t.tvTopUp, "#FEA034", "#FE3469", 28f)

        // 处理滑动冲突
        SlideTool.slidingConflict(t.recycleGiftList)

        // Single selection in the list: the old item loses "isVis" and the tapped one gains it,
        // then the hidden combo area is moved over the new item.
        giftListAdapter.setOnItemClickListener { _, _, i ->
            // 移除上一个 position 的 isVis="1"
            val lastItem = giftListAdapter.getItem(lastPosition)
            // Skipped when getItem gives null for the old index, so a stale lastPosition does not
            // stop the new item from being marked.
            if (lastItem != null) {
                lastItem.put("isVis", "0")
                giftListAdapter.set(lastPosition, lastItem)
            }
            // 选中当前 position
            val item = giftListAdapter.getItem(i)
            if (item != null) {
                item.put("isVis", "1")
                giftListAdapter.set(i, item)
            }
            lastPosition = i
            // 调整礼物区域位置
            adjustGiftAreaPosition(t.recycleGiftList, i, t.rlGiftArea)
            AppView.setGone(t.rlGiftArea, true)
        }

        // 按钮点击事件
        giftListAdapter.addOnItemChildClickListener(R.id.tv_send_gift) { _, _, i ->
            if (liveDetailView?.anchorId == UserInfo.userId) {
                // Sending is refused when the room's anchor id equals the current user id.
                ToastTool.setCenterToast("自己不能给自己送礼物")
                return@addOnItemChildClickListener
            }
            // Only ordinary gifts (gift_attr "1") open the combo area and post through
            // giftPagView; a luxury gift is posted inside sendGift by timeLag.
            sendGift(giftListAdapter.getItem(i), false)
            if (giftAttr == "1") {
                adjustGiftAreaPosition(t.recycleGiftList, i, t.rlGiftArea)
                // 礼物数量辅助背景
                DrawableTool.strokeGradRound(t.tvGiftNumber, "#FE5A85", "#FF2760", 4f)
                AppView.setGone(t.rlGiftArea, false)
                AnimationUtil.scaleIn(t.tvGiftNumber)

                giftPagView(v)
            }
        }

        // Opens recharge with the balance currently shown; GiftBalanceRefreshCallback gets this
        // instance so the balance can be refreshed afterwards.
        t.tvMzBalance.setOnClickListener {
            val num = t.tvMzBalance.text.toString()
            PayDialog(activity).rechargeDialog(num, "0", GiftBalanceRefreshCallback(this))
        }

        //给列表设置数据
        t.recycleGiftList.let { recyclerView ->
            recyclerView.adapter = giftListAdapter
            // The cast below throws ClassCastException if the layout manager set here is not a
            // LinearLayoutManager or a subclass of it.
            RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 9, 4)
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            //滑动分页事件
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    AppView.setGone(t.rlGiftArea, true)
                }

                override fun onScrollStateChanged(v: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(v, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Fires only when the last item is visible: with 20 items, itemCount - 2
                        // is 18, so only a last visible position of 19 asks for the next page.
                        if (linearLayoutManager.findLastVisibleItemPosition() > giftListAdapter.itemCount - 2) {
                            if (giftHasNext) {
                                requestData(2)
                            }
                        }
                    }
                }
            })
        }
        t.tvGiftHide.setOnClickListener {
            hideGiftListView()
        }
        // setupGiftPager hides recycleGiftList, so the list wiring above runs on a list that is
        // not displayed; the pages load and show gifts instead.
        setupGiftPager(t)
        // 礼物充值点击弹出充值框
        t.tvTopUp.setOnClickListener {
            PayDialog(activity).rechargeDialog("0", "0", GiftBalanceRefreshCallback(this))
        }
        // The three icons form a cycle: default order shows ivGiftSort, which switches to price
        // high-to-low and shows ivGiftSortDown, which switches to price low-to-high and shows
        // ivGiftSortUp, which returns to default.
        t.ivGiftSort.setOnClickListener {
            requestGiftData(1)
        }
        t.ivGiftSortDown.setOnClickListener {
            requestGiftData(2)
        }
        t.ivGiftSortUp.setOnClickListener {
            requestGiftData(0)
        }
        // When track one's timer finishes, its looping combo animations stop and the banner is
        // hidden, which hands giftData1 to the room.
        setGiftTime1(object : VerificationCodeView.CodeBack {
            override fun onSure(type: Int) {
                PagTool.stopPag(pagStart1)
                PagTool.stopPag(pagEnd1)
                hideGift(v.includeGiftOne, v, giftData1)
            }

        })
        setGiftTime2(object : VerificationCodeView.CodeBack {
            override fun onSure(type: Int) {
                PagTool.stopPag(pagStart2)
                PagTool.stopPag(pagEnd2)
                hideGift(v.includeGiftTwo, v, giftData2)
            }

        })
    }
    /**
     * Hides all three sort icons, then shows only the one that leads to the next order, and stores
     * sort and sortBy for list requests. A value outside 0..2 leaves every icon hidden and still
     * forwards the value to the pages.
     */
    private fun requestGiftData(t:Int) {
        AppView.setGone(giftListView.ivGiftSort, true)
        AppView.setGone(giftListView.ivGiftSortUp, true)
        AppView.setGone(giftListView.ivGiftSortDown, true)
        when (t) {
            0 -> {
                sort = "desc"
                sortBy = "sort"
                AppView.setGone(giftListView.ivGiftSort, false)
            }
            1 -> {
                sort = "desc"
                sortBy = "coin_price"
                AppView.setGone(giftListView.ivGiftSortDown, false)
            }
            2 -> {
                sort = "asc"
                sortBy = "coin_price"
                AppView.setGone(giftListView.ivGiftSortUp, false)
            }
        }
        // Each gift page reloads from page 1 in the new order.
        giftFragments.forEach { it.requestSort(t) }
    }

    // 隐藏礼物列表
    fun hideGiftListView() {
        val giftListView = this.giftListView
        // 调用直播间的滑动方法
        liveDetailView?.liveSlide(false)
        // The combo area is hidden before the panel slides out so it does not stay floating over
        // the room.
        AppView.setGone(giftListView.rlGiftArea, true)
        liveDetailView?.giftMoveY(2)
        AnimationUtil.outAnimation(2, giftListView.rlGiftList)
    }

    // 显示礼物列表
    fun showGiftListView(payload: String = "") {
        // Every opening resets the selection, forces default order on every page and fetches the
        // level and balance (type 1).
        lastPosition = 0
        requestGiftData(0)
        requestData(1)
        // A gift id selects that gift on the recommended page.
        if (payload.isNotBlank()) {
            giftListView.viewPagerGiftList.setCurrentItem(LiveGiftFragment.TYPE_RECOMMEND, false)
            giftFragments.getOrNull(LiveGiftFragment.TYPE_RECOMMEND)?.resetAndLoad(checkedGiftId = payload)
        }

        // 调用直播间的滑动方法
        liveDetailView?.liveSlide(true)
        AnimationUtil.inFromAnimation(2, giftListView.rlGiftList)

        // 列表布局完成后定位礼物区域
        val v = giftListView.recycleGiftList
        // Posting waits until the list has been laid out, since positioning needs the item's
        // on-screen view.
        val giftArea = giftListView.rlGiftArea
        v.post {
            if (giftListAdapter.itemCount > 0) {
                adjustGiftAreaPosition(v, lastPosition, giftArea)
            }
        }
    }

    // 调整礼物区域位置
    private fun adjustGiftAreaPosition(v: RecyclerView, i: Int, giftArea: RelativeLayout) {
        v.post {
            // 1) 找到列表里要定位的项
            val lm = v.layoutManager ?: return@post
            // findViewByPosition gives null for an item that is not laid out, such as one scrolled
            // off screen, and then the area is left where it is.
            val centerView = lm.findViewByPosition(i) ?: return@post

            // 2) 等 giftArea 完成 measure 后再定位（避免宽高仍为 0）
            giftArea.post {
                val parentView = giftArea.parent as? View ?: return@post
                val point = centerPointIn(centerView, parentView) // center(x,y) 相对 parentView
                val bottomMiddle = bottomIn(centerView, parentView) // 底部 y 相对 parentView

                // 3) 获取浮窗宽高
                val areaWidth = giftArea.measuredWidth.takeIf { it > 0 }
                    ?: giftArea.width.takeIf { it > 0 }
                    ?: giftArea.layoutParams?.width?.takeIf { it > 0 }
                    ?: return@post
                // Tries measured size, then laid-out size, then a fixed layout-param size.
                // MATCH_PARENT and WRAP_CONTENT are negative, so they fail the positive check;
                // when all three fail, nothing moves.
                val areaHeight = giftArea.measuredHeight.takeIf { it > 0 }
                    ?: giftArea.height.takeIf { it > 0 }
                    ?: giftArea.layoutParams?.height?.takeIf { it > 0 }
                    ?: return@post

                // The 20dp gap is kept only below the area: the largest top value leaves that much
                // space at the parent's bottom.
                val floatingDistance = ConvertUtils.dp2px(20f).toFloat() //悬停距离
                // 4) 计算 RelativeLayout 定位（这里就是“相对父布局”的坐标系）
                val targetX = (point.first - areaWidth / 2f)
                    .coerceIn(0f, (parentView.width - areaWidth).toFloat().coerceAtLeast(0f))
                // The value is the area's top edge: either the item's bottom minus the area
                // height, or the item's center minus half the height.
                val targetCenterY = if (giftAreaAlignItemBottom) {
                    bottomMiddle - areaHeight
                } else {
                    point.second - areaHeight / 2f
                }
                val targetY = targetCenterY
                .coerceIn(0f, (parentView.height - areaHeight - floatingDistance).toFloat().coerceAtLeast(0f))

                giftArea.x = targetX
                giftArea.y = targetY
            }
        }
    }
    // 礼物区域对齐类型
    private val giftAreaAlignItemBottom: Boolean = true

    /**
     * 计算 centerView 的“中心点”在 parentView 坐标系中的位置（相对 parentView）。
     * 返回值是中心点坐标 (x, y)。
     */
    private fun centerPointIn(centerView: View, parentView: View): Pair<Float, Float> {
        val centerLocation = IntArray(2)
        val parentLocation = IntArray(2)

        centerView.getLocationOnScreen(centerLocation)
        parentView.getLocationOnScreen(parentLocation)

        // Both views are measured in screen coordinates, so subtracting the parent's origin gives
        // parent-relative values. Example: child at (100, 400), parent at (0, 200), child 80 by
        // 120 gives center (140, 260).
        val x = (centerLocation[0] - parentLocation[0] + centerView.width / 2f)
        val y = (centerLocation[1] - parentLocation[1] + centerView.height / 2f)
        return Pair(x, y)
    }

    /**
    * 计算 bottomView 的底部在 parentView 坐标系中的 y 坐标（相对 parentView）。
    */
    private fun bottomIn(bottomView: View, parentView: View): Float {
        val bottomLocation = IntArray(2)
        val parentLocation = IntArray(2)
        bottomView.getLocationOnScreen(bottomLocation)
        parentView.getLocationOnScreen(parentLocation)
        // Example: child top at screen y 400, parent top at 200, child height 120 gives bottom 320
        // in the parent.
        val y = (bottomLocation[1] - parentLocation[1] + bottomView.height)
        return y.toFloat()
    }

    /**
     * Progress animation created in setGiftListView; giftPagView switches its file between the
     * normal and perfect versions.
     */
    private var pagGiftProgress: PAGView? = null
    /**
     * Combo count sent as count_num. A new ordinary gift sets it to 0 in sendGift, each
     * giftPagView adds one, and timeLag sets it for fan and luxury sends.
     */
    private var countNum = 0//禮物數量

    /**
     * 播放送禮特效並發送禮物
     */
    private fun giftPagView(v: IncludeLiveCommentBinding) {
        val giftListView = this.giftListView
        // Counted before choosing assets, so the first send after sendGift shows 1.
        countNum++
        val top: String
        val bottom: String
        val bottomUp: String
        // Above 10 the perfect assets play and tvGiftNumber no longer changes, so it keeps "10".
        // At exactly 11 the number is restyled and pulsed once.
        if (countNum > 10) {
            if (countNum == 11) {
                DrawableTool.strokeGradRound(giftListView.tvGiftNumber, "#FF6F5C", "#FF2760", 4f)
                AnimationUtil.scaleInOutBasic(giftListView.tvGiftNumber)
            }
            top = "gift_star_perfect.pag" // 禮物Top
            bottom = "gift_ripple_perfect.pag"  // 禮物bottom
            bottomUp = "gift_progress_perfect.pag"   // 禮物進度條
        } else {
            giftListView.tvGiftNumber.text = countNum.toString() // 送禮物数量
            top = "gift_star.pag" // 禮物Top
            bottom = "gift_ripple.pag"  // 禮物bottom
            bottomUp = "gift_progress.pag"   // 禮物進度條
        }

        // Type 1 uses a 66dp-high view and any other type 90dp; both are 120dp wide and must match
        // the containers' layout.
        addPagToContainerAndRemoveOnEnd(giftListView.rlGiftTop, top, 1)
        addPagToContainerAndRemoveOnEnd(giftListView.rlGiftBottom, bottom, 2)
        pagGiftProgress?.let { PagTool.tabPagView(activity, it, bottomUp) }
        // Each call posts one send, so every tap or long-press repeat is its own request.
        requestData(3)//送礼物
    }

    //送礼物间隔
    var specialTime = ""
    // 送礼物数据
    private var giftId = ""//禮物ID
    /**
     * Combo identifier sent as gift_flag. getFlag joins it with gift and user ids into the banner
     * key, so posts that share a flag update the same banner.
     */
    private var giftFlag = ""//禮物標識
    /**
     * Second time of the last luxury send, used by timeLag to decide whether the next luxury send
     * continues the combo.
     */
    private var luxuryTime = ""
    /**
     * Count posted as gift_num; requestData(3) resets it to 0 after building each body.
     */
    private var giftNum = 1//送禮物數量
    private var giftName = ""//禮物名字
    private var giftAttr ="1"//禮物類型（1.普通禮物；2：豪華禮物）
    private var giftIcon = ""//禮物圖標
    private var giftUrl = ""//禮物動畫地址
    private var coinPrice = ""//幣值
    private var upTime = ""//禮物更新時間
    private var playSound = "0"//是否播放音效
    /**
     * Copies the gift's fields into the shared send state that requestData(3) posts, and resets
     * the shown number and giftNum to 1. t true (fan-group sends) always posts via timeLag. An
     * ordinary gift gets a new flag and countNum 0 and posts nothing here; the caller's
     * giftPagView posts. A luxury gift posts via timeLag. Any other gift_attr posts nothing.
     */
    fun sendGift(v: JSONObject?,t: Boolean) {
        val id = JsonTools.getDataStr(v, "id")
        // Switching to another gift clears luxuryTime, so a luxury gift never continues another
        // gift's combo.
        if (id != giftId){
            luxuryTime = ""
        }
        giftId = id
        giftAttr = JsonTools.getDataStr(v, "gift_attr")
        giftName = JsonTools.getDataStr(v, "gift_name")
        giftIcon = JsonTools.getDataStr(v, "gift_img")
        giftUrl = JsonTools.getDataStr(v, "gift_animation")
        coinPrice = JsonTools.getDataStr(v, "coin_price")
        upTime = JsonTools.getDataStr(v, "updated_at")
        playSound = JsonTools.getDataInt(v, "is_play_sound")
        giftListView.tvGiftNumber.text = "1"
        giftNum = 1
        // The same value serves as a timestamp for combo gaps and as the new gift_flag.
        var secondTime = DateTool.getSecondTime()
        if (t){
            timeLag(specialTime,secondTime)
            specialTime = secondTime
        }else{
            if (giftAttr == "1"){//1.普通礼物；2：豪华礼物
                giftFlag = secondTime
                countNum = 0
            }else if (giftAttr == "2"){
                timeLag(luxuryTime,secondTime)
                luxuryTime = secondTime
            }
        }

    }

    /**
     * t is the time of the previous send in this sequence. Empty means a first send: count 1 and
     * flag s. Otherwise the gap from Arith.sub is truncated to Int; under 4 adds to the count and
     * keeps the flag, otherwise the count restarts at 1 with flag s. Example: count 3 and gap 2
     * gives 4 on the same flag; gap 10 gives 1 on a new flag. A send is always posted afterwards.
     */
    private fun timeLag(t: String, s: String) {
        if (t == ""){
            countNum = 1
            giftFlag = s
        }else{
            // The gap uses a fresh DateTool.getSecondTime() call rather than s.
            val timeLag = Arith.sub(t, DateTool.getSecondTime()).toInt()
            LogTools.getInstance().debug(String.format("======时间间隔===%d==",timeLag))
            if (timeLag<4){
                countNum++
            }else{
                countNum = 1
                giftFlag = s
            }
        }
        requestData(3)//送礼物
    }

    /**
     * @param v container
     * @param pagAssetPath pag 文件在 assets 的路径（例如 "xxx.pag"）
     */
    private fun addPagToContainerAndRemoveOnEnd(v: RelativeLayout, pagAssetPath: String, t:Int) {
        // 1) 加载 PAGFile（composition）
        val composition = PAGFile.Load(activity.assets, pagAssetPath) ?: return

        // A missing or unreadable asset makes PAGFile.Load return null and the method return
        // before a view is added.
        val height = if (t == 1){ConvertUtils.dp2px(66f)}else{ConvertUtils.dp2px(90f)}//关键是这里的要和PAGVIEW布局宽高要一样
        val metrics = activity.resources.displayMetrics
        // 2) 创建 PAGView
        val pagView = PAGView(activity)
        pagView.composition = composition
        // 3) 设定 RelativeLayout 的布局参数

        pagView.layoutParams = RelativeLayout.LayoutParams(
            ConvertUtils.dp2px(120f),
            height
        )
        // 4) add & play
        v.addView(pagView)
        // The end listener is attached after the view is in the container and playing.
        pagView.play()
        // 5) 监听动画结束并移除 view
        pagView.addListener(RemoveOnEndListener())
    }
    //禮物動畫
    fun liveGift(v: IncludeLiveCommentBinding, giftData: JSONObject, t: Int, a: AnimView, isAnim: Boolean){
        // Full-screen animation applies only to luxury gifts with isAnim set. The first one on a
        // given AnimView (tag still null) marks the view and plays at once; later ones are queued:
        // own sends (t 1) are appended to userAnimViewList, others go into animViewList ordered by
        // coin_price.
        if(JsonTools.getDataStr(giftData, "gift_attr") == "2" && isAnim){
            val list = AnimViewTool.animViewList
            if (a.tag == null){
                a.tag = "第一次播放"
                AnimViewTool.playAnimView(a, activity, giftData)
            }else{
                //去播放動畫
                if(t == 1){
                    AnimViewTool.userAnimViewList.add(giftData)
                }else{
                    sortGiftList(list, giftData)
                }
            }
        }
        // Every gift also goes to the banner tracks, whatever happened with the full-screen
        // animation.
        comparisonOrbits(v, giftData, t)
    }
    // 比较两个测道是哪个空余, 处理动画逻辑
    private fun comparisonOrbits(v: IncludeLiveCommentBinding, giftData: JSONObject, t: Int){
        // Banner routing: a gift whose key equals a track's tvName.tag updates that track's count;
        // otherwise it takes a free track (null tag), track one first. With both tracks busy, t
        // selects the handling: 1 own send, 2 someone else's, 3 an entry from the queue.
        val giftAttr = JsonTools.getDataStr(giftData, "gift_attr")
        val tag = getFlag(giftData)
        if (tag == v.includeGiftOne.tvName.tag){
            setGiftNum(v.includeGiftOne,v,giftData)
        }else if (tag == v.includeGiftTwo.tvName.tag){
            setGiftNum(v.includeGiftTwo,v,giftData)
        }else{
            if (v.includeGiftOne.tvName.tag == null){
                showGift(v.includeGiftOne,v,giftData)
            }else if(v.includeGiftTwo.tvName.tag == null){
                showGift(v.includeGiftTwo,v,giftData)
            }else{
                when(t){
                    // Own gifts are put at the front of their queue, and a track not already being
                    // force-hidden is hidden so the own gift is shown next; isOneTrack/isTwoTrack
                    // stop a second forced hide during the 300ms fade.
                    1->{
                        if (giftAttr == "1"){
                            giftList.add(0, giftData)
                        }else if(giftAttr == "2"){
                            luxuryGiftList.add(0, giftData)
                        }
                        if (!isOneTrack){//轨道1没有显示
                            isOneTrack = true
                            clearTime(true)
                            hideGift(v.includeGiftOne,v,giftData1)
                        }else if(!isTwoTrack){//轨道2没有显示
                            isTwoTrack = true
                            clearTime(false)
                            hideGift(v.includeGiftTwo,v,giftData2)
                        }
                    }

                    // Other users' gifts go through removeGiftList, which keeps only the highest
                    // count per key.
                    2->{
                        LogTools.getInstance().debug(String.format("=%d=%s=其他人送礼物显示=====",t, giftAttr))
                        if (giftAttr == "1"){
                            removeGiftList(giftList, t, tag, giftAttr, giftData)
                        }else if(giftAttr == "2"){
                            removeGiftList(luxuryGiftList, t, tag, giftAttr, giftData)
                        }
                    }
                    // A queued entry that finds both tracks busy is only logged; remoGift removes
                    // it from the queue afterwards.
                    3->{
                        LogTools.getInstance().debug(String.format("=%d=%s=轨道消失后的数据处理=====",t, giftAttr))
                    }
                }
            }

        }
    }

    /**
     * Builds the same key that setGiftNum stores in tvName.tag, as plain concatenation: gift_id
     * "12", user_id "34" and gift_flag "5" give "12345".
     */
    private fun getFlag(giftData: JSONObject): String {
        val giftId = JsonTools.getDataStr(giftData, "gift_id")
        val userId = JsonTools.getDataStr(giftData, "user_id")
        val giftFlag = JsonTools.getDataStr(giftData, "gift_flag")
        return giftId + userId + giftFlag
    }

    /**
     * 判断收到的消息是否需要移除
     */
     private fun isRemove(tag: String, giftData: JSONObject){
        val flag = JsonTools.getDataStr(giftData, "gift_flag")
        val flagNumber = flag.toInt()
        LogTools.getInstance().debug(String.format("=%s==判断收到的消息是否是过时执行移除==%d===",tag,flagNumber))
        tag.toInt()
    }

    /**
     * 移除重复数据,添加比较大的数据
     */
    private fun removeGiftList(giftList: JSONArray, t: Int, tag: String, giftAttr: String, giftData: JSONObject){
        // t 1 puts the gift at the front. Otherwise an entry with the same key keeps the higher
        // count_num: queued 3 and new 5 swaps in the new gift, queued 3 and new 2 drops it.
        // Without a match, ordinary gifts join the end and luxury gifts are placed by price in
        // luxuryGiftList.
        if (t == 1){
            giftList.add(0, giftData)
            return
        }
        for (i in 0 until giftList.size) {
            val giftInfo = giftList.getJSONObject(i)
            val entryTag = getFlag(giftInfo)
            LogTools.getInstance().debug(String.format("=%s=====标识一致判断是否丢弃本条数据=====%s===",entryTag,tag))
            if (entryTag == tag){
                val queuedCount = JsonTools.getDataInt(giftInfo, "count_num").toInt()
                val newCount = JsonTools.getDataInt(giftData, "count_num").toInt()
                LogTools.getInstance().debug(String.format("=%d=====值的判断=====%d===",queuedCount,newCount))
                if (queuedCount<newCount){
                    giftList.set(i, giftData)
                    return
                }
                return
            }
        }
        if (giftAttr == "1"){
            giftList.add(giftData)
        }else{
            sortGiftList(luxuryGiftList, giftData)
        }
    }
    /**
     * Inserts before the first entry for which Arith.compareTheSize(new price, entry price)
     * returns 1, and appends when there is no such entry.
     */
    private fun sortGiftList(giftList: JSONArray, giftData: JSONObject) {
        val coinPrice = JsonTools.getDataStr(giftData, "coin_price")
        var isPrice = false
        for (i in 0 until giftList.size) {
            val entry = giftList.getJSONObject(i)
            val entryPrice = JsonTools.getDataStr(entry, "coin_price")
            val price = Arith.compareTheSize(coinPrice, entryPrice)
            if (price == 1) {
                isPrice = true
                giftList.add(i, giftData)
                break
            }
        }
        if (!isPrice) {
            giftList.add(giftData) // 没有更低价格的礼物时追加到末尾
        }
    }
    //禮物數量輔助動畫
    private var pagStart1: PAGView? = null
    /**
     * Looping combo animations, created once per track in showGift and then reused; they are
     * started at combo 2 of the user's own gift and stopped by the track timers and giftDestroy.
     */
    private var pagEnd1: PAGView? = null
    private var pagStart2: PAGView? = null
    private var pagEnd2: PAGView? = null
    /**
     * Data of the gift on each track. hideGift writes the final count into this same object before
     * it goes to the room's message list.
     */
    private var giftData1 = JSONObject() //保存禮物數據
    private var giftData2 = JSONObject() //保存禮物數據
    /**
     * Brings an idle track in: makes the looping animations the first time the track is used,
     * styles the banner, fades it in, then fills it through setGiftNum, which finds the tag still
     * null.
     */
    private fun showGift(v: ViewLiveGiftBinding, view: IncludeLiveCommentBinding, giftData: JSONObject){

            if (v == view.includeGiftOne){
                if (pagStart1 == null && pagEnd1 == null){
                    pagStart1 = PagTool.startPagRepeat(activity,  "gift_num_left.pag", v.rlPagStart)
                    pagEnd1 = PagTool.startPagRepeat(activity,  "gift_num_right.pag", v.rlPagEnd)
                }

            }else{
                if (pagStart2 == null && pagEnd2 == null){
                    pagStart2 = PagTool.startPagRepeat(activity,  "gift_num_left.pag", v.rlPagStart)
                    pagEnd2 = PagTool.startPagRepeat(activity,  "gift_num_right.pag", v.rlPagEnd)
                }
            }
        DrawableTool.strokeRound(v.rlGift, "#4D1C1C1E", 32f)
        v.rlGiftView.alpha = 1.0f
        AnimationUtil.inFromAnimation(3, v.rlGiftView)
        setGiftNum(v, view , giftData)
    }
    private val color_2 =intArrayOf(Color.parseColor("#FE9A1F"), Color.parseColor("#FE3469"))
    /**
     * Resets the count's gradient to plain white when a banner is cleared.
     */
    private val colorWhite =intArrayOf(Color.WHITE, Color.WHITE)
    /**
     * Restarts the track's timer on each call, so a banner stays up while combo updates keep
     * coming. Fills the banner only while the tag is null, and the tag then holds the key that
     * comparisonOrbits matches against.
     */
    private fun setGiftNum(v: ViewLiveGiftBinding, view: IncludeLiveCommentBinding, giftData: JSONObject){

        val isTrackOne = v == view.includeGiftOne
        clearTime(isTrackOne)
        val userId = JsonTools.getDataStr(giftData, "user_id")
        if (v.tvName.tag == null){
            //保存禮物數據到 動畫結束后插入直播間
            if (isTrackOne){
                giftData1 = giftData
            }else{
                giftData2 = giftData
            }
            val giftId = JsonTools.getDataStr(giftData, "gift_id")
            val giftName = JsonTools.getDataStr(giftData, "gift_name")
            val giftFlag = JsonTools.getDataStr(giftData, "gift_flag")
            v.tvName.tag = giftId + userId + giftFlag
            val nickName = JsonTools.getDataStr(giftData, "nickname")
            liveDetailView?.let {
                //判断当前用户是否开启匿名
                val accountMode = it.chatAdapter.isAnonymity(userId)
                // Anonymous senders keep only the first character plus "***": nickname "abc" shows
                // "a***". Their avatar shows a toast instead of the user card.
                val giftUserName = if (accountMode) nickName.take(1) + "***" else nickName
                v.tvName.text = giftUserName
                ClickUtils.applyGlobalDebouncing(v.civAvatar) {
                    if (accountMode) {
                        ToastTool.setCenterToast("因主播设置，暂不支持查看个人资料")
                    } else {
                        liveDialog?.liveUserCard(userId)
                    }
                }
            }
            // Without a room view there is no anonymity check, so the full nickname and the user
            // card are used.
            if (liveDetailView == null) {
                v.tvName.text = nickName
                ClickUtils.applyGlobalDebouncing(v.civAvatar) {
                    liveDialog?.liveUserCard(userId)
                }
            }
            v.tvGiftName.text = "送 $giftName"
            GlideUtil.loadImage(JsonTools.getDataStr(giftData, "avatar"), v.civAvatar, R.color.transparent)
            GlideUtil.loadImage(JsonTools.getDataStr(giftData, "gift_img"), v.ivGiftIcon, R.color.transparent)
            LogTools.getInstance().debug(String.format("=%s===填充礼物的数据===%s==",giftList,giftData))
        }
        val textView = v.tvGiftNum
        // Only a larger count_num updates the display, so a message arriving late with a smaller
        // count is ignored: showing 4, a 3 is skipped and a 6 is shown. tvGiftNum must hold
        // digits, which hideGift keeps by resetting it to "1".
        val countNum = JsonTools.getDataInt(giftData, "count_num").toInt()
        if (countNum>textView.text.toString().toInt()){
            textView.text = countNum.toString()
            // The looping combo animations start only when the user's own gift reaches 2.
            if (countNum == 2 && userId == UserInfo.userId){
                 val startPagView = if (isTrackOne) pagStart1 else pagStart2
                val endPagView = if (isTrackOne) pagEnd1 else pagEnd2
                PagTool.startPag(startPagView)
                PagTool.startPag(endPagView)
                AppView.setGone(v.rlPagStart,false)
                AppView.setGone(v.rlPagEnd,false)
            }
            // The first count pops in 300ms, later counts in 500ms.
            AnimationUtil.animateScaleFromCenter(v.rlNum, if (countNum == 1) 300 else 500)
        }
    }
    /**
     * Set while an own gift is forcing a track to hide, cleared when the hide finishes; stops
     * comparisonOrbits from hiding the same track twice.
     */
    private var isOneTrack = false
    private var isTwoTrack = false
    /**
     * Ends a track's display. The 301ms delay is just longer than the 300ms fade, so the data
     * moves and the reset happen once the banner is invisible.
     */
    private fun hideGift(v: ViewLiveGiftBinding, view: IncludeLiveCommentBinding, giftData: JSONObject){
        AppView.setGone(v.rlPagStart, true)
        AppView.setGone(v.rlPagEnd, true)
        AnimationTool.fadeOutView(v.rlGiftView, 300)
        val textView = v.tvGiftNum
        textView.postDelayed({
            // The count on screen becomes the final count_num sent to the room's system handler
            // and message list.
            giftData.put("count_num", textView.text)
            // cloud_data is added only when the message lacks it, so data that already has it
            // keeps it.
            if (!giftData.containsKey("cloud_data")) {
                giftData.put("cloud_data", MsgType.cloudData())
            }
            liveDetailView?.setSystem(giftData)
            messView?.addMessageToAdapter(giftData, true)
            v.rlGiftView.alpha = 0.0f
            textView.setText("1")
            // A null tag marks the track free for comparisonOrbits and makes setGiftNum refill it.
            v.tvName.tag = null

            GradientTextHelper.setAngleGradient(v.tvX, 45f, colorWhite)
            GradientTextHelper.setAngleGradient(textView, 45f, colorWhite)
            LogTools.getInstance().debug(String.format("=%s====移除礼物的数据====%s=",giftList.size,giftData))
            if (v == view.includeGiftOne){
                isOneTrack = false
            }else{
                isTwoTrack = false
            }
            // Runs after the track is marked free, so the queued gift can take it.
            remoGift(view)
        }, 301)
    }

    // 移除礼物栈
    private fun remoGift(v: IncludeLiveCommentBinding){
        // Luxury gifts are drained before ordinary ones. The head is routed with t 3 and then
        // removed, whether or not it found a track.
        if (!luxuryGiftList.isEmpty()){
            val giftData = luxuryGiftList.getJSONObject(0)
            comparisonOrbits(v,giftData,3)
            if (!luxuryGiftList.isEmpty()) {
                luxuryGiftList.removeAt(0)
            }
        }else{
            if (!giftList.isEmpty()){
                val giftData = giftList.getJSONObject(0)
                comparisonOrbits(v,giftData,3)
            }
            if (!giftList.isEmpty()) {
                giftList.removeAt(0)
            }
        }
    }

    private var giftTime1: CountDownTime? = null
    /**
     * The timer is built once with 3 and runs only when clearTime starts it; onFinish cancels it
     * and calls back with 0.
     */
    private fun setGiftTime1(back: VerificationCodeView.CodeBack){
        giftTime1 = object : CountDownTime(3) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                giftTime1?.cancel()
                back.onSure(0)
            }
        }
    }
    private var giftTime2: CountDownTime? = null
    private fun setGiftTime2(back: VerificationCodeView.CodeBack){
        giftTime2 = object : CountDownTime(3) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                giftTime2?.cancel()
                back.onSure(0)
            }
        }
    }
    /**
     * Cancelling before start restarts the countdown from the beginning, so each update pushes the
     * banner's end further back.
     */
    private fun clearTime(isOne: Boolean){
        if(isOne){
            giftTime1?.let {
                it.cancel()
                it.start()
            }
        }else{
            giftTime2?.let {
                it.cancel()
                it.start()
            }
        }
    }
    //禮物數據
    private val giftList = JSONArray()
    /**
     * Queues of gifts waiting for a banner track; remoGift takes from this luxury queue first,
     * then from giftList.
     */
    private val luxuryGiftList = JSONArray()
    // 礼物列表参数
    private var sort = "desc"
    /**
     * Page of the next list request; onReceive moves it forward while has_next is true.
     */
    private var giftPage = 1
    private var sortBy = "sort"

    /**
     * 連接網絡請求
     * @param type 1：消費等級 2：禮物列表 3：送禮物
     */
    fun requestData(type:Int) {
        val hashMap: HashMap<String, Any> = HashMap()
        // Type 1 is a GET with no parameters, type 2 a GET of 20 gifts for the current page and
        // order, type 3 a JSON POST of the send state; other values do nothing.
        when(type){
            1->{
                request.okhttpRequestGet(type, Url.consumeLevel, hashMap, this)
            }
            2->{
                hashMap["sort"] = sort
                hashMap["page"] = giftPage
                hashMap["per_page"] = "20"
                hashMap["sort_by"] = sortBy
                request.okhttpRequestGet(type, Url.giftList, hashMap, this)
            }
            3->{
                hashMap["gift_id"] = giftId
                hashMap["gift_num"] = giftNum
                hashMap["gift_name"] = giftName
                hashMap["gift_attr"] = giftAttr
                hashMap["gift_img"] = giftIcon
                // Empty optional fields are left out of the body rather than sent as empty
                // strings.
                if (giftUrl!=""){
                    hashMap["gift_animation"] = giftUrl
                }
                hashMap["live_id"] = LiveIMTool.liveId
                hashMap["count_num"] = countNum
                hashMap["coin_price"] = coinPrice
                if (upTime!=""){
                    hashMap["updated_at"] = upTime
                }
                hashMap["gift_flag"] = giftFlag

                LogTools.getInstance().debug(String.format("==%d=====送礼物的数量=====%d=",countNum, giftNum))
                request.jsonRequestPosts(type, Url.giftSend, hashMap, this)
                // The map already holds the old count, so resetting here only changes the next
                // send.
                giftNum = 0//送禮物數量
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(String.format("%s--GiftView--%s",model.tag.toString(),
            jsonObject.toString()
        ))
        // Only a code of 0 runs the success paths; any other code closes the panel.
        if (DataRequest.getCode(jsonObject) == 0){
            when(model.tag){
                // The level data is handed to GiftLevelCallback with false, the same isRedPacket
                // value that handleLevel takes.
                1->{//消費等級
                    GiftLevelCallback(this).invoke(JsonTools.getData(jsonObject, "data"), false)
                }
                2->{//禮物列表刷新
                    val data = JsonTools.getData(jsonObject, "data")
                    val list = JsonTools.getList(data, "list")
                    // Page 1 always replaces the list. Example: page 1 with has_next "true"
                    // replaces the list and sets giftPage to 2; the next scroll to the end
                    // requests page 2, and that is appended.
                    if (giftPage == 1) {
                        // 如果是第一页数据，则将listData清空，否则请求到下一页的数据会往集合中追加
                        giftHasNext = false
                    }
                    if (!giftHasNext){
                        giftListAdapter.submitList(JsonTools.toLists(list))
                    }else{
                        giftListAdapter.addAll(JsonTools.toLists(list))
                    }

                    //默认第一个选中初始化
                    if (giftPage == 1 && giftListAdapter.itemCount > 0) {
                            // A first page starts with item 0 selected and the combo area placed
                            // over it but hidden.
                            var item: JSONObject? =
                                giftListAdapter.items[0]

                        // 设置新位置的 isVis
                            item?.put("isVis", "1")

                            giftListAdapter.set(0, item!!)
                            lastPosition = 0

                        giftListView.recycleGiftList.post({
                            val giftArea = giftListView.rlGiftArea
                            adjustGiftAreaPosition(
                                giftListView.recycleGiftList, lastPosition, giftArea
                            )
                            AppView.setGone(giftArea, true)
                        })
                    }

                    // Anything other than "true" in has_next, including a missing value, ends
                    // paging.
                    giftHasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
                    if (giftHasNext) {
                        //页码+1
                        giftPage++
                    }
                }
                3->{//送礼物
                    // model.params is the posted body parsed back, so the room message carries
                    // exactly what was posted, plus is_play_sound.
                    val giftMessage = JSONObject.parseObject(model.params)
                    giftMessage["is_play_sound"] = playSound
                    liveDetailView?.sendMsg("live_gift", giftMessage)
                    val data = JsonTools.getData(jsonObject, "data")
                    val totalSpending = JsonTools.getDataStr(data, "total_spending")
                    val balanceAfter = JsonTools.getDataStr(data, "user_balance_after")
                    giftListView.tvMzBalance.text = balanceAfter
                    // Level, progress and balance are rebuilt from total_spending and
                    // user_balance_after in the response, so no separate level request is needed
                    // after a send.
                    val model = ConfigData.getLevelInfo(totalSpending)
                    giftListView.tvLevelTitle.text = model.nextLevelExp
                    GlideUtil.loadImage(model.levelIcon, giftListView.ivLevel, R.color.transparent)
                    giftListView.levelSeekbar.progress = model.progressPercent.toInt()
                }
            }
        }else{
            hideGiftListView()

            // Only code "1001" opens a recharge; other codes just close the panel.
            if (JsonTools.getDataStr(jsonObject,"code") == "1001"){
                // Asked from the full-screen window, the recharge opens in the portrait room it returns to.
                if (liveDetailView != null && CurrentLiveRoomManager.requestPortraitRecharge(liveDetailView,
                        giftListView.tvMzBalance.text.toString(), coinPrice)) return
                // isRecharge is set before the dialog opens and cleared by its callback, so
                // repeated responses do not stack recharge dialogs.
                val payDialog = PayDialog(activity)
                if (!isRecharge){
                    isRecharge = true
                    payDialog.rechargeDialog(giftListView.tvMzBalance.text.toString(), coinPrice){
                        isRecharge = false
                    }
                }
            }
        }
    }

    /**
     * true while the recharge dialog opened here is showing.
     */
    private var isRecharge = false
    /**
     * Stops banner animations and timers, empties both queues and both AnimViewTool lists. It
     * reads giftListView, so it needs setGiftListView to have run.
     */
    fun giftDestroy(){
        val giftListView = this.giftListView
        liveDetailView?.liveSlide(false)
        liveDetailView?.clearGiftView()
        AppView.setGone(giftListView.rlGiftArea, true)
        AppView.setGone(giftListView.rlGiftList, true)
        pagStart1?.stop()
        pagStart2?.stop()
        pagEnd1?.stop()
        pagEnd2?.stop()
        giftTime1?.cancel()
        giftTime2?.cancel()
        giftList.clear()
        luxuryGiftList.clear()
        AnimViewTool.userAnimViewList.clear()
        AnimViewTool.animViewList.clear()
    }

    /**
     * Failed requests leave the panel and banners as they are.
     */
    override fun onFailure(info: String?) {

    }

    // 礼物分页：推荐礼物与粉丝团礼物，每页一个 LiveGiftFragment
    private val giftFragments = mutableListOf<LiveGiftFragment>()
    /**
     * Latest fans-page data; its member_status decides the join bar and its texts. Empty gives the
     * "join" texts, any other value except "lit" gives the "light up" texts.
     */
    private var fansGroupGiftData = JSONObject()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks in scheduleGiftBalanceRefreshAfterRecharge
     * can cancel a pending refresh.
     */
    private val balanceRefresh = Runnable { requestData(1) }

    /**
     * Rebuilds both pages on each call and binds them to this instance. Lookups by type
     * (getOrNull, setCurrentItem) need each type constant to equal the index it is added at. A
     * page loads when it is selected. The touch listener goes on the ViewPager2's internal
     * RecyclerView, its first child, with holders for start position and state and the system
     * touch slop.
     */
    private fun setupGiftPager(t: IncludeLiveGiftListBinding) {
        // The pages request and hold the gift lists; the single list below them is not used.
        AppView.setGone(t.recycleGiftList, true)
        giftFragments.clear()
        giftFragments += LiveGiftFragment.newInstance(LiveGiftFragment.TYPE_RECOMMEND)
        giftFragments += LiveGiftFragment.newInstance(LiveGiftFragment.TYPE_FANS_GROUP)
        giftFragments.forEach { it.bindGiftView(this) }
        val pager = t.viewPagerGiftList
        pager.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount(): Int = giftFragments.size
            override fun createFragment(position: Int): Fragment = giftFragments[position]
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                AppView.setGone(t.rlGiftArea, true)
                giftFragments.getOrNull(position)?.loadIfNeeded()
            }
        })
        (pager.getChildAt(0) as? RecyclerView)?.addOnItemTouchListener(
            GiftPageSplitTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.BooleanRef(), this,
                ViewConfiguration.get(activity).scaledTouchSlop)
        )
    }

    /**
     * Applies the flag to every ancestor up to the root, so no scrolling parent takes the gesture
     * from a gift list.
     */
    fun requestAllParentsDisallowIntercept(view: View, disallow: Boolean) {
        var parent = view.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    /** 消费等级与余额；isRedPacket 时只刷新等级，不动余额区。 */
    fun handleLevel(data: JSONObject, isRedPacket: Boolean) {
        val icon = JsonTools.getDataStr(data, "level_icon")
        val name = JsonTools.getDataStr(data, "next_level")
        val price = JsonTools.getDataStr(data, "coin_needed")
        // A progress value that is not a number shows as 0.
        val num = JsonTools.getDataInt(data, "progress_percent").toIntOrNull() ?: 0
        GlideUtil.loadImage(icon, giftListView.ivLevel, R.mipmap.ic_level_zero)
        // An empty next_level shows the top-level message instead of the remaining coin amount.
        giftListView.tvLevelTitle.text = if (name.isEmpty()) "恭喜您，当前已达到最高等级" else "距离${name}级还需${price}鸣钻"
        giftListView.levelSeekbar.progress = num
        if (isRedPacket) return
        val coin = JsonTools.getDataInt(data, "coin")
        // A coin balance of "0" shows the top-up button and hides the balance row; any other value
        // does the opposite.
        AppView.setGone(giftListView.tvTopUp, coin != "0")
        AppView.setGone(giftListView.rlMzBalance, coin == "0")
        giftListView.tvMzBalance.text = coin
    }

    /** 充值回来后稍等再刷新余额，给支付结果留出入账时间。 */
    fun scheduleGiftBalanceRefreshAfterRecharge() {
        // Removing a pending refresh first means several calls within a second produce one
        // request, a second after the last call.
        mainHandler.removeCallbacks(balanceRefresh)
        mainHandler.postDelayed(balanceRefresh, 1000)
    }

    /**
     * False before setGiftListView, so calls that come early do nothing instead of throwing.
     */
    private fun isGiftPanelShowing(): Boolean =
        ::giftListView.isInitialized && giftListView.rlGiftList.visibility == View.VISIBLE

    fun refreshFansGroupGiftListIfShowing() {
        if (!isGiftPanelShowing()) return
        giftFragments.getOrNull(LiveGiftFragment.TYPE_FANS_GROUP)?.resetAndLoad(preserveSelectedGift = true)
    }

    /** 粉丝团任务：送出任务指定的礼物一次。 */
    fun sendFansTaskGift(body: JSONObject) {
        // The true path always posts at once through timeLag; this path has no self-gift check.
        sendGift(body, true)
    }

    /** 加入粉丝团（14）或点亮徽章（15）的礼物，直接送出一份。 */
    fun sendFansEntranceDialog(type: Int, gift: JSONObject, fromLuckyBag: Boolean = false) {
        // type and fromLuckyBag are only logged; both kinds send the gift once in the same way.
        LogTools.getInstance().debug("粉丝团入团礼物 type=$type fromLuckyBag=$fromLuckyBag")
        if (liveDetailView?.anchorId == UserInfo.getUserId()) {
            ToastTool.setCenterToast("自己不能给自己送礼物")
            return
        }
        sendGift(gift, true)
    }

    /**
     * Each page's list gets a touch listener that can stop ancestors of the pager from
     * intercepting, using requestAllParentsDisallowIntercept.
     */
    fun attachGiftRecyclerFromFragment(type: Int, recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            GiftPagerChildTouchListener(ViewConfiguration.get(activity).scaledTouchSlop, this,
                giftListView.viewPagerGiftList) { view, pager, disallow ->
                view.requestAllParentsDisallowIntercept(pager, disallow)
            }
        )
    }

    /**
     * The area follows the new selection but stays hidden until a send shows it.
     */
    fun onGiftItemSelectedFromFragment(type: Int, recyclerView: RecyclerView, position: Int) {
        adjustGiftAreaPosition(recyclerView, position, giftListView.rlGiftArea)
        AppView.setGone(giftListView.rlGiftArea, true)
    }

    /**
     * Locked fan-group gifts open the join or light-up dialog instead of sending. Ordinary gifts
     * then show the combo area and post through giftPagView; luxury gifts were already posted
     * inside sendGift.
     */
    fun onGiftSendClickedFromFragment(type: Int, gift: JSONObject, position: Int, recyclerView: RecyclerView) {
        if (liveDetailView?.anchorId == UserInfo.getUserId()) {
            ToastTool.setCenterToast("自己不能给自己送礼物")
            return
        }
        if (!canSendGiftForFragment(type, gift)) {
            handleFansGroupActionClickFromFragment()
            return
        }
        sendGift(gift, false)
        if (giftAttr == "1") {
            adjustGiftAreaPosition(recyclerView, position, giftListView.rlGiftArea)
            DrawableTool.strokeGradRound(giftListView.tvGiftNumber, "#FE5A85", "#FF2760", 4f)
            AppView.setGone(giftListView.rlGiftArea, false)
            AnimationUtil.scaleIn(giftListView.tvGiftNumber)
            giftCommentBinding?.let { giftPagView(it) }
        }
    }

    /**
     * Switches to the page of the matched type without animation.
     */
    fun onGiftIdMatchedFromFragment(type: Int, giftId: String) {
        giftListView.viewPagerGiftList.setCurrentItem(type, false)
    }

    fun onGiftItemPositionReadyFromFragment(type: Int, recyclerView: RecyclerView, position: Int) {
        adjustGiftAreaPosition(recyclerView, position, giftListView.rlGiftArea)
        AppView.setGone(giftListView.rlGiftArea, true)
    }

    /**
     * Any scroll of a page hides the combo area, because its place no longer matches the item.
     */
    fun onGiftRecyclerScrolledFromFragment(recyclerView: RecyclerView, dx: Int, dy: Int) {
        AppView.setGone(giftListView.rlGiftArea, true)
    }

    /** 粉丝团礼物需已点亮的成员且礼物未锁定；推荐礼物都可送。 */
    fun canSendGiftForFragment(type: Int, gift: JSONObject): Boolean {
        // Recommended gifts, and any type other than fan group, can always be sent.
        if (type != LiveGiftFragment.TYPE_FANS_GROUP) return true
        // Example: a fan gift with member_status "lit" and no is_locked value passes; "lit" with
        // is_locked true does not.
        return JsonTools.getDataStr(gift, "member_status") == "lit" && !gift.getBooleanValue("is_locked", false)
    }

    /**
     * Empty when there is no room view or no anchor id.
     */
    fun anchorUserIdForGiftFragment(): String = liveDetailView?.anchorId.orEmpty()

    fun userAvatarForGiftFragment(): String = UserInfo.getUserAvatar()

    private fun fansMemberStatus(): String = JsonTools.getDataStr(fansGroupGiftData, "member_status")

    fun isFansGiftJoinBarVisibleForFragment(): Boolean = fansMemberStatus() != "lit"

    /**
     * An empty status asks to join; any other status other than "lit" asks to light the badge.
     */
    fun fansGiftJoinTitleForFragment(): String =
        if (fansMemberStatus().isEmpty()) "加入粉丝团，解锁专属礼物" else "点亮粉丝团徽章，解锁专属礼物"

    fun fansGiftJoinButtonTextForFragment(): String = if (fansMemberStatus().isEmpty()) "去加入" else "去点亮"

    /**
     * Opens the join dialog for an empty status and the fan-club dialog for any other status.
     */
    fun handleFansGroupActionClickFromFragment() {
        if (fansMemberStatus().isEmpty()) liveDialog?.liveFansNotDialog() else liveDialog?.liveFansClubDialog()
    }

    /**
     * Only the data object is stored; it drives the join bar texts and send checks above.
     */
    fun applyFansGroupGiftDataFromFragment(data: JSONObject, list: JSONArray) {
        fansGroupGiftData = data
    }
}
