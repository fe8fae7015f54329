/*
 * Builds and shows the live-room pop-ups: a right-side panel with room recommendations and watch
 * history, the audience list, a user info card, moderation menus, follow prompts and a barrage
 * options sheet. Callers set the anchor and callback with init, then call audienceList or
 * liveUserCard. Those send GET requests tagged 1 or 2, and onReceive opens the matching dialog
 * from the response data. Follow, blacklist, manager and mute actions send requests tagged 3 to 9
 * through the same listener. Results go back to the host through DialogBack.onSure with a numeric
 * type code. The follow widgets and follow flags are class fields shared by the latest user card,
 * setFollowState and the tag 3 response.
 */
package com.welratix.mingqu.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.LiveAudienceAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.ConfigData
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.fragment.live.LiveRoomRecommendFragment
import com.welratix.mingqu.fragment.live.LiveWatchHistoryFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.BarUtils
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * One instance serves one activity and one anchor, and acts as the HttpListener for every request
 * it sends, so request tags decide which dialog or toast follows a response.
 */
class LiveDialog(private val activity: FragmentActivity) : HttpListener {
    /**
     * Stays empty until init runs. It is sent as anchor_user_id on every request and compared with
     * user ids to tell the anchor apart.
     */
    private var anchorId = ""
    /**
     * The follow views are reassigned each time a user card opens, so later follow results restyle
     * the most recently opened card.
     */
    private var ivFollow: ImageView? = null
    private var tvFollow: TextView? = null
    private var layoutFollow: LinearLayout? = null
    /**
     * Taken from is_store when another user's card opens, and flipped only when a follow request
     * succeeds. liveFollow reads it to choose between "follow" and "unfollow".
     */
    private var isFollow = false
    private var isFans = false
    private var isAnonymous = false
    private var callBack: DialogBack? = null
    /**
     * Also serves as the "panel is open" flag: moreLive fills it and its dismiss listener clears
     * it.
     */
    private val mFragments = ArrayList<BaseFragment<*>>()
    private var request: MyNetRequest = MyNetRequest(activity)
    /**
     * Public and replaced on every audience response, so it holds the most recent audience dialog.
     */
    var audienceDialog: LDialog? = null
    /**
     * Must run before the user card or moderation requests are sent, because they read anchorId,
     * and dialog actions report through the callback stored here.
     */
    fun init(anchorId: String, back: DialogBack) {
        this.anchorId = anchorId
        callBack = back
    }

    /**
     * Read only when the audience adapter is built, so a change affects the next audience list and
     * not one already showing.
     */
    fun setAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    /**
     * 打开右侧栏
     *
     * @param liveId
     */
    fun moreLive(liveId: String) {
        // Returns early while the panel's fragments exist, so a second call cannot stack a second
        // panel over an open one.
        if (mFragments.isNotEmpty()) {
            return
        }
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_record)
        dialog.setGravity(Gravity.RIGHT)
        dialog.setAnimations("right")
        dialog.setOnTouchOutside(true)
        // A mask value of 0 keeps the area outside the right-side panel uncovered.
        dialog.setMaskValue(0f)
        val tbRecord = dialog.getView<CommonTabLayout>(R.id.tab_record)
        val slWatchHistory = dialog.getView<SwipeRevealLayout>(R.id.sl_watch_history)
        val viewPager = dialog.getView<ViewPager2>(R.id.viewPager2_name)
        val ivDelete = dialog.getView<ImageView>(R.id.iv_delete)
        val tvCancel = dialog.getView<TextView>(R.id.tv_cancel)
        slWatchHistory.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout?) {

            }

            override fun onClosed(view: SwipeRevealLayout?) {
            }

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                // 滑动接近关闭时关闭弹窗
                if (slideOffset.toString().contains("0.9")) {
                    dialog.dismiss()
                }
            }

        })
        // Both page fragments are created anew on each open and passed to the pager in the order
        // recommendations, then watch history, which matches the tab titles below.
        val watchHistoryFragment = LiveWatchHistoryFragment() // 观看记录

        // 直播推荐
        val liveRecommendFragment = LiveRoomRecommendFragment()
        val bundle = Bundle()
        bundle.putString("id", liveId)
        // The recommendations page reads the current live id from the "id" argument.
        liveRecommendFragment.arguments = bundle
        // The casts at mFragments[0] and mFragments[1] below rely on this add order.
        mFragments.add(liveRecommendFragment)
        mFragments.add(watchHistoryFragment)
        (mFragments[0] as LiveRoomRecommendFragment).setBack(object : com.welratix.mingqu.dialog.live.room.LiveDialog.DialogBack {
            override fun onSure(type: Int, str: String) {
                dialog.dismiss()
            }
        })
        (mFragments[1] as LiveWatchHistoryFragment).setBack(object : com.welratix.mingqu.dialog.live.room.LiveDialog.DialogBack {
            override fun onSure(type: Int, str: String) {
                dialog.dismiss()
            }

        })
        // The history fragment reports its delete mode: while deleting, the trash icon hides and
        // the cancel text shows, and the reverse when it leaves delete mode.
        watchHistoryFragment.setTopButtonCallback(object : LiveWatchHistoryFragment.TopButtonCallback {
            override fun updateTopButtonVisibility(isDeleteMode: Boolean) {
                ivDelete.visibility = if (isDeleteMode) View.GONE else View.VISIBLE
                tvCancel.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
            }
        })
        // The trash icon enters delete mode and the cancel text leaves it.
        ivDelete.setOnClickListener { watchHistoryFragment.deleteRecord(true) }
        tvCancel.setOnClickListener { watchHistoryFragment.deleteRecord(false) }
        // With state saving off, the pager does not restore old page state into the fresh
        // fragments created on each open.
        viewPager.isSaveEnabled = false
        // With two fragments this is 1, so the page not on screen stays created and swiping does
        // not rebuild it.
        viewPager.offscreenPageLimit = mFragments.size - 1
        val adapter = ViewPagerAdapter(
            activity.supportFragmentManager,
            activity.lifecycle,
            mFragments
        )
        viewPager.adapter = adapter
        val itArray = arrayOf("直播推荐", "观看记录")
        AppView.tabInit(itArray, tbRecord, viewPager, false)
        // Only the history page (position 1) shows the delete controls. Switching to
        // recommendations first takes history out of delete mode and then hides both buttons.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 1) {
                    ivDelete.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                } else {
                    watchHistoryFragment.deleteRecord(false)
                    ivDelete.visibility = View.GONE
                    tvCancel.visibility = View.GONE
                }

            }
        })

        dialog.show()
        // The status bar and the dialog's navigation bar get the panel's dark color after show(),
        // which is when the window is used with a non-null assertion. The dismiss listener below
        // restores the activity bars.
        BarUtils.setStatusBarColor(activity, Color.parseColor("#1C1C1E"))
        BarUtils.setNavBarColor(dialog.window!!, Color.parseColor("#1C1C1E"))
        dialog.setOnDismissListener { di ->
            BarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
            BarUtils.setNavBarColor(activity, Color.parseColor("#1C1C1E"))
            // Clearing the list on dismiss lets the next moreLive call build the panel again.
            mFragments.clear()
        }
    }

    /**
     * 观众列表
     *
     * @param data
     */
    private fun liveAudienceDialog(data: JSONObject){
        audienceDialog = SwitchData.initDialog(activity, R.layout.dialog_live_audience)
        audienceDialog?.apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val recycleAudience = getView<RecyclerView>(R.id.recycle_audience)
            val swipeLoad = getView<SmartRefreshLayout>(R.id.swipe_load)
            val list = JsonTools.getList(data, "list")
            swipeLoad.setEnableRefresh(false)
            // Load-more is enabled only when the first page has entries, and refresh is always
            // off. A missing "list" fails the non-null assertion.
            swipeLoad.setEnableLoadMore(list!!.isNotEmpty())
            val adapter = LiveAudienceAdapter(activity, JsonTools.toLists(list)).apply {
                isAnonymous = this@LiveDialog.isAnonymous //是否匿名
                isStateViewEnable = true
                stateView = AppView.setEmptyView(activity, "暂无在线观众", "", R.mipmap.ic_no_audience)
                // In an anonymous room, tapping any viewer except yourself shows a toast and
                // stops. Otherwise the viewer id goes to the host as callback type 2.
                setOnItemClickListener { _, _, i ->
                    val itemId = JsonTools.getDataStr(getItem(i), "id")
                    val check = UserInfo.getUserId() == itemId
                    if (isAnonymous && !check) {
                        ToastTool.setCenterToast("因主播设置，暂不支持查看个人资料")
                        return@setOnItemClickListener
                    }
                    callBack?.onSure(2, itemId!!)
                }
            }
            RecyclerViewTool.setLinearLayoutManager(recycleAudience, activity, 10)
            recycleAudience.adapter = adapter
            //我的信息
            val user = JsonTools.getData(data, "user")
            // The "mine" row is shown only when the response carries a non-empty user object. The
            // block below fills it from that object.
            setGone(R.id.layout_audience_mine, user!!.isNotEmpty())
            if (user.isNotEmpty()) {
                val view = getView<View>(R.id.include_live_audience)
                //头像
                val userAvatar = JsonTools.getDataStr(user, "avatar")
                GlideUtil.loadImage(userAvatar, view.findViewById(R.id.iv_audience_header))
                //昵称
                val userNickName = JsonTools.getDataStr(user, "nick_name")
                view.findViewById<TextView>(R.id.tv_audience_name).text = userNickName
                //等级
                val userLevel = JsonTools.getDataInt(user, "consume_level")
                val levelUrl = ConfigData.getLevelIcon(userLevel!!)
                val ivLevel = view.findViewById<ImageView>(R.id.iv_audience_level)
                GlideUtil.loadLevelImage(levelUrl, ivLevel)
                //贡献值
                val userContribution = JsonTools.getDataStr(user, "contribution_format")
                view.findViewById<TextView>(R.id.tv_audience_contribution).text = userContribution
                //排名
                val rank = JsonTools.getDataStr(user, "rank")
                // Ranks 1 to 3 get their own color and a 22sp size, and any other value is grey at
                // 16sp. For example, "2" gives #FF7B07 at 22sp, and "15" gives #999999 at 16sp.
                val rankColor = when (rank) {
                    "1" -> "#FE3469"
                    "2" -> "#FF7B07"
                    "3" -> "#FED234"
                    else -> "#999999"
                }
                view.findViewById<TextView>(R.id.tv_rank).apply {
                    text = rank
                    setTextColor(Color.parseColor(rankColor))
                    textSize = when (rank) {
                        "1" -> 22f
                        "2" -> 22f
                        "3" -> 22f
                        else -> 16f
                    }
                }
                //点击个人信息
                view.setOnClickListener {
                    // Tapping your own row sends your own id as type 2, the same code a viewer tap
                    // uses.
                    callBack?.onSure(2, UserInfo.getUserId())
                }
            }
        }
    }

    /**
     * 用户信息卡片
     *
     * @param data
     */
    @SuppressLint("SetTextI18n")
    private fun liveUserCardDialog(data: JSONObject) {
        //当前用户的角色，用于权限判断
        val role = JsonTools.getDataStr(data, "current_user_role")
        val name = JsonTools.getDataStr(data, "nick_name")
        val userId = JsonTools.getDataStr(data, "id")
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_user_info)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        // Each tap closes the card first. Manage opens the moderation sheet, appoint sends the
        // name as callback type 1, and the avatar opens that user's profile unless the current
        // user is the anchor.
        dialog.setOnClickListener({ v, _ ->
            dialog.dismiss()
            when (v.id) {
                R.id.tv_user_manage -> {
                    manageMoreDialog(data, role!!)
                }

                R.id.tv_user_appoint -> {
                    callBack?.onSure(1, name!!)
                }

                R.id.civ_user -> {
                    if (UserInfo.getUserId() != anchorId) {
                        DataRequest.otherUser(userId!!)
                    } else {
                        ToastTool.setCenterToast("正在直播，无法跳转")
                    }

                }
            }
        }, R.id.tv_user_manage, R.id.tv_user_appoint, R.id.civ_user)
        dialog.show()
        dialog.setText(R.id.tv_user_name, name) //名称
        val userAvatar = JsonTools.getDataStr(data, "avatar") //头像
        GlideUtil.loadImage(userAvatar, dialog.getView(R.id.civ_user))
        dialog.setText(R.id.tv_follow_num, JsonTools.getDataStr(data, "format_total_follow"))
        dialog.setText(
            R.id.tv_user_introduce,
            JsonTools.getDataStr(data, "signature")
        )
        // 判断是否管理员
        val isManager = data.getBooleanValue("is_manager", false)
        // 系统管理员，或房管且对方不是管理员也不是主播
        val systemManage = role == "3"
        val myManage = role == "2" && !isManager && userId != anchorId
        dialog.setGone(R.id.tv_user_manage, systemManage || myManage)
        // 获取用户等级的ID
        val userLevelId = JsonTools.getDataStr(data, "consume_level")
        val userLevel = dialog.getView(R.id.iv_user_level) as ImageView
        val levelUrl = ConfigData.getLevelIcon(userLevelId!!)
        GlideUtil.loadLevelImage(levelUrl, userLevel)

        // User IP attribution
        val ip = dialog.getView(R.id.tv_my_ip) as TextView
        DrawableTool.strokeRound(ip, "#121C1C1E", 44f)
        // The city label is filled by UserInfo.getCity from the same data.
        UserInfo.getCity(ip, data)
        //性别 age
        val sexAge = dialog.getView(R.id.tv_sex_age) as TextView
        DrawableTool.strokeRound(sexAge, "#121C1C1E", 44f)
        val age = JsonTools.getDataStr(data, "age")
        val sex = JsonTools.getDataInt(data, "gender")
        var gender = ""
        // Gender code "1" maps to 男 and "2" to 女, and any other value gives no gender text. For
        // example, "2" with age "25" shows "女 | 25岁", age alone shows "25岁", and if both are empty
        // the label is hidden.
        if (sex == "1") gender = "男" else if (sex == "2") gender = "女"
        sexAge.text = if (age != "" && gender != "") "$gender | $age" + "岁" else {
            if (gender != "") gender else if (age != "") "$age" + "岁" else ""
        }
        sexAge.visibility = if (age == "" && gender == "") View.GONE else View.VISIBLE

        // UUID
        val uuid = dialog.getView(R.id.tv_mq_code) as TextView
        DrawableTool.strokeRound(uuid, "#121C1C1E", 44f)
        uuid.text = "鸣趣号:" + JsonTools.getDataStr(data, "uuid")
        // The id label is hidden whenever the current user is the anchor, whoever's card is open.
        uuid.visibility = if (anchorId == UserInfo.getUserId()) View.GONE else View.VISIBLE

        layoutFollow = dialog.getView(R.id.layout_follow) as LinearLayout
        ivFollow = dialog.getView(R.id.iv_follow_tag) as ImageView
        tvFollow = dialog.getView(R.id.tv_follow) as TextView
        val fans = JsonTools.getDataStr(data, "format_total_fans")
        val tvFollowerNumber = dialog.getView(R.id.tv_fans_num) as TextView
        tvFollowerNumber.text = fans
        // On your own card the manage and appoint entries are hidden. Role "3" also hides the
        // follow block, and for other roles the block loses its icon and opens your own profile
        // instead of following.
        if (userId == UserInfo.getUserId()) {
            dialog.setGone(R.id.tv_user_manage, false)
            dialog.setGone(R.id.tv_user_appoint, false)
            if (role == "3") {
                layoutFollow?.visibility = View.GONE
            } else {
                ivFollow?.visibility = View.GONE
                layoutFollow?.setOnClickListener {
                    DataRequest.otherUser(userId)
                }
            }
        } else {
            // For another user, both follow flags come from the response and the button is styled
            // from them before any tap.
            this.isFollow = data.getBooleanValue("is_store")
            this.isFans = data.getBooleanValue("is_fans")
            setFollowState() //粉丝
            // The fan count is a local copy changed at the time of the tap: it goes down after the
            // unfollow is confirmed and up when follow is tapped. It is separate from the follow
            // state, which changes only on a successful tag 3 response.
            var sumFans = fans
            layoutFollow?.setOnClickListener {
                if (isFollow) { // 取消关注，已关注或互关
                    cancelFollowDialog(userId!!) {
                        sumFans = NumberTool.calculateCount(sumFans, false)
                        tvFollowerNumber.text = sumFans
                    }
                } else { // 关注
                    liveFollow(userId!!)
                    sumFans = NumberTool.calculateCount(sumFans, true)
                    tvFollowerNumber.text = sumFans
                }

            }
        }

    }

    /**
     * Uses the fields set by the last card. Following gives a light outline and dark text, and not
     * following gives a pink fill and white text. The label and icon come from the four
     * isFollow/isFans combinations below.
     */
    private fun setFollowState() {
        DrawableTool.strokeRound(layoutFollow, if (isFollow) "#121C1C1E" else "#FE3469", 8f)
        tvFollow?.setTextColor(Color.parseColor(if (isFollow) "#1C1C1E" else "#FFFFFF"))
        // 未关注/未互关
        if (!isFollow && !isFans) {
            tvFollow?.text = "关注"
            ivFollow?.setImageResource(R.mipmap.ic_plus_sign)
            // 未关注/对方已关注
        } else if (!isFollow && isFans) {
            tvFollow?.text = "回关"
            ivFollow?.setImageResource(R.mipmap.ic_mutual_follow)
            ivFollow?.let { GlideUtil.setImageViewTint(it, "#FFFFFF") }
            // 已关注/未互关
        } else if (isFollow && !isFans) {
            tvFollow?.text = "已关注"
            ivFollow?.setImageResource(R.mipmap.ic_mutual_follow)
            // 已关注/已互关
        } else {
            tvFollow?.text = "互相关注"
            ivFollow?.setImageResource(R.mipmap.ic_mutual_follow)
            ivFollow?.let { ImageViewCompat.setImageTintList(it, null) }
        }
    }

    /**
     * 管理员设置
     *
     * @param data
     */
    private fun manageMoreDialog(data: JSONObject, role: String) {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_user_manage)
        val userId = JsonTools.getDataStr(data, "id")
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()
        // Whether the divider line shows depends on the viewer being role "3".
        dialog.setGone(R.id.tv_line, role == "3") // 是不是管理员
        //踢出拉黑
        val tvKickOut = dialog.getView(R.id.tv_kick_out) as TextView
        val isBlacklisted = data.getBooleanValue("is_blacklisted", false)
        tvKickOut.text = if (isBlacklisted) "取消拉黑" else "拉黑"
        // Removing a blacklist entry goes straight to type 9. Adding one first asks for
        // confirmation, and type 6 is sent only when the hint dialog returns "0".
        tvKickOut.setOnClickListener {
            dialog.dismiss()
            if (isBlacklisted) { //取消拉黑
                requestData(9, userId!!)
            } else { //拉黑
                val hintBean = DialogBean(
                    2,
                    "拉黑提示",
                    "拉黑后用户无法进入直播间",
                    "确定",
                    "取消",
                    true
                )
                HintDialog.horizontalDialog(
                    activity, hintBean, object : HintDialog.HintBack {
                        override fun onSure(str: String) {
                            if (str == "0") {
                                requestData(6, userId!!)
                            }
                        }
                    }
                )
            }
        }

        // 设为管理员
        val tvSetManager = dialog.getView(R.id.tv_manage) as TextView
        val isManager = data.getBooleanValue("is_manager", false)
        // 管理员、用户的管理只能是系统才可以管理
        tvSetManager.visibility = if (role == "3") View.VISIBLE else View.GONE
        tvSetManager.text = if (isManager) "取消管理员" else "设为管理员"
        tvSetManager.setOnClickListener {
            dialog.dismiss()
            requestData(if (isManager) 5 else 4, userId!!)
        }

        // 禁言
        val tvGagTime = dialog.getView(R.id.tv_mute) as TextView
        val isMuted = data.getBooleanValue("is_muted", false)
        tvGagTime.text = if (isMuted) "取消禁言" else "禁言"
        // Sends type 8 to lift a mute or type 7 to add one, based on is_muted from the card data.
        tvGagTime.setOnClickListener {
            dialog.dismiss()
            requestData(if (isMuted) 8 else 7, userId!!)
        }
    }

    /**
     * 取消关注弹窗
     */
    private fun cancelFollowDialog(userId: String, onConfirm: () -> Unit) {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_live_user_follow)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.setOnClickListener({ v, _ ->
            dialog.dismiss()
            if (v.id == R.id.tv_unfollow) {
                onConfirm.invoke()
                liveFollow(userId)
            }
        }, R.id.tv_unfollow)
        dialog.show()
    }

    /**
     * 弹幕设置
     * @param data
     */
    fun barrageSetDialog(data: JSONObject) {
        val dialog = SwitchData.initDialog(activity, R.layout.dialog_barrage_set)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.setOnClickListener({ v, _ ->
            dialog.dismiss()
            when (v.id) {
                R.id.tv_user_appoint -> {
                    val name = JsonTools.getDataStr(data, "nickname")
                    callBack?.onSure(1, name!!)
                }

                R.id.tv_barrage_report -> {
                    callBack?.onSure(3, data.toString())
                }
            }
        }, R.id.tv_user_appoint, R.id.tv_barrage_report)
        dialog.show()
    }

    /* interface */
    fun audienceList(liveId: String) {
        val map = HashMap<String, Any>()
        map["live_record_id"] = liveId
        request.okhttpRequestGet(1, Url.liveAudience, map, this)
    }

    /**
     * Tag 2, so a successful response opens the user card. The anchor id is sent so the server can
     * report the viewer's role in that room.
     */
    fun liveUserCard(userId: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = userId
        map["anchor_user_id"] = anchorId
        request.okhttpRequestGet(2, Url.liveUserInfo, map, this)
    }

    /**
     * The action is chosen from the current isFollow, so a follow and an unfollow differ only in
     * that field. The response comes back as tag 3.
     */
    private fun liveFollow(userId: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = userId
        map["action"] = if (isFollow) "unfollow" else "follow"
        map["anchor_user_id"] = anchorId
        request.jsonRequestPosts(3, Url.liveUserFollow, map, this)
    }

    /**
     * 管理员设置
     *
     * @param type
     * @param userId
     */
    fun requestData(type: Int, userId: String) {
        val map = HashMap<String, Any>()
        map["anchor_user_id"] = anchorId
        when (type) {
            4 -> {
                map["user_id"] = userId
                request.jsonRequestPosts(type, Url.addManage, map, this)
            }

            5 -> {
                request.okhttpRequestDelete(type, Url.deleteManage + userId, map, this)
            }

            6 -> {
                map["user_id"] = userId
                map["source"] = 2
                request.jsonRequestPosts(type, Url.addBlackList, map, this)
            }

            7 -> {
                map["user_id"] = userId
                request.jsonRequestPosts(type, Url.addMute, map, this)
            }

            8 -> {
                request.okhttpRequestDelete(type, Url.deleteMute + userId, map, this)
            }

            9 -> {
                map["anchor_user_id"] = anchorId
                request.okhttpRequestDelete(type, Url.deleteBlackList + userId, map, this)
            }
        }
    }

    /**
     * Handles only responses whose code is 0. Tags 1 and 2 open dialogs from the data field, tag 3
     * flips the follow state, and tags 4 to 9 show a toast.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--LiveDialog--" + json)
        if (DataRequest.getCode(json!!) == 0) {
            when (model.tag as Int) {
                1 -> { //观众列表
                    liveAudienceDialog(DataRequest.getData(json))
                }

                2 -> { //用户信息
                    liveUserCardDialog(DataRequest.getData(json))
                }

                3 -> {//关注/取消关注
                    // The follow state is flipped rather than read from the response, so it
                    // assumes the state the request was built from.
                    isFollow = !isFollow
                    setFollowState()
                    // The target id is read back from the request params. Only a follow change on
                    // the anchor is reported, as callback type 4 with "1" for following and "0"
                    // for not.
                    val userId = JsonTools.getDataStr(JSONObject.parseObject(model.params), "user_id")
                    if (userId == anchorId) {
                        callBack?.onSure(4, if (isFollow) "1" else "0") //更新当前房间用户的关注状态
                    }
                }

                4, 5 -> {
                    //管理员管理 添加/删除
                    ToastTool.setCenterToast("设置成功")
                }

                6 -> {
                    //拉黑
                    ToastTool.setCenterToast("已拉黑")
                }

                9, 7, 8 -> {
                    //禁言/取消禁言、取消拉黑
                    ToastTool.setCenterToast("设置成功")
                }

                else -> {

                }
            }
        }
    }

    override fun onFailure(info: String?) {}


    /**
     * Type codes used here: 1 sends a nickname, 2 a user id for a profile, 3 a barrage's JSON
     * text, and 4 the anchor follow state "1" or "0".
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

}
