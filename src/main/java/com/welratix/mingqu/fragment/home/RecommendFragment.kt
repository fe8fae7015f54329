/*
 * Runs the home recommend feed, a vertically paged list that mixes live rooms and works, and the
 * invite promotion shown over it. init hands the adapter to MainActivity and attaches a
 * PagerSnapHelper, so each settled page switches players through tabPlayer and updates the shared
 * recommendIndex kept in MainActivity and VideoData. onResume points the shared VideoData and
 * LiveData player state back at this feed and reloads it when the token changed; otherwise it
 * resumes the current page, and onPause pauses it. The invite flow goes from requestInviteData
 * (tag 1) through onReceive to either requestInviteReward (tag 2) or autoInvite, which shows the
 * invite dialog at most once per user per day.
 */
package com.welratix.mingqu.fragment.home

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.home.InviteUserActivity
import com.welratix.mingqu.adapter.home.HomeRecommendListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeRecommendBinding
import com.welratix.mingqu.dialog.share.ShareDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.BarUtils
import java.time.LocalDate

/**
 * desc:首页-推荐
 */
class RecommendFragment : BaseFragment<FragmentHomeRecommendBinding>(), HttpListener {
    private var mActivity: MainActivity? = null
    private lateinit var mAdapter: HomeRecommendListAdapter
    /**
     * Set from show_home_popup in the tag 1 response; autoInvite resets it to false, so each true
     * value allows one auto-popup attempt.
     */
    private var autoShow : Boolean = false
    /**
     * Data object from the last tag 1 response, passed to InviteUserActivity and both dialogs; it
     * stays an empty JSONObject until that response arrives.
     */
    private var inviteData = JSONObject()
    /**
     * The first onResume with an unchanged token only sets this to true; later such resumes resume
     * the player and try the invite popup.
     */
    private var isFirstShow = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity =
            context as MainActivity
        // init must run after mActivity is assigned, because it stores the adapter and reads list
        // state through it.
        init()
    }

    private fun init() {
        VideoData.initRecommendWorkPlayer(requireActivity())
        viewBind?.apply{
            setTopBar(rlInvite)
            mAdapter = HomeRecommendListAdapter(requireActivity(), ArrayList())
            mAdapter.isStateViewEnable = true
            //Activity-列表适配器
            mActivity?.recommendAdapter = mAdapter
            // Only items whose type is "live" open a room: the live player cache is set before
            // enterLive receives the position, 1 and the live_record_id nested under "data". Other
            // items only log.
            mAdapter.setOnItemClickListener { _, _, position ->
                if (JsonTools.getDataStr(
                        mAdapter.getItem(position), "type"
                    ) == "live"
                ) {
                    mActivity?.apply {
                        //直播缓存
                        LiveData.liveDetailPlayer = recommendLive
                        enterLive(
                            position,
                            1,
                            JsonTools.getDataStr(
                                JsonTools.getData(mAdapter.getItem(position), "data"),
                                "live_record_id"
                            )
                        )
                    }
                }
                LogTools.getInstance().debug("====首页推荐列表==${position}=====")
            }
            recycleRecommendList.setItemViewCacheSize(10)
            recycleRecommendList.adapter = mAdapter
            RecyclerViewTool.setLinearLayoutManager(
                recycleRecommendList,
                activity,
                10
            )
            (recycleRecommendList.layoutManager as? LinearLayoutManager)?.setInitialPrefetchItemCount(4)

            // The snap helper makes every fling settle on exactly one item, so the list pages one
            // item at a time.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recycleRecommendList)
            recycleRecommendList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Acting only at idle switches players once per settled page rather than on
                    // every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mActivity?.apply {
                            snapHelper.findSnapView(recycleRecommendList.layoutManager)
                                ?.let { page ->
                                    recycleRecommendList.layoutManager?.let { layoutManager ->
                                        val position = layoutManager.getPosition(page)
                                        // -1 means no adapter position, and an unchanged index
                                        // means a drag returned to the same page, so neither
                                        // restarts a player. Example: moving from page 2 to page 3
                                        // sets VideoData.videoIndex to 2, calls tabPlayer(2, 3),
                                        // then sets recommendIndex to 3.
                                        if (position != -1 && position != recommendIndex) {
                                            //上一次存在作品播放器
                                            VideoData.videoIndex = recommendIndex
                                            tabPlayer(recommendIndex, position)
                                            recommendIndex = position
                                            VideoData.workPlayerView?.videoIndex = recommendIndex
                                            // Loads the next page once the new index passes the
                                            // threshold that AppView.getPreloadNum derives from
                                            // the item count, but only while recommendHasNext is
                                            // true.
                                            if (recommendIndex > AppView.getPreloadNum(layoutManager.itemCount) && recommendHasNext)
                                                requestDataList()
                                        }
                                    }
                                }
                        }
                    }
                }
            })

            ivInviteEntry.setOnClickListener {
                InviteUserActivity.onNewIntent(requireActivity(),inviteData)
            }

            // Clearing AppData.inviteShow stops a later token change in onResume from requesting
            // invite data again.
            ivInviteClose.setOnClickListener {
                rlInvite.visibility = View.GONE
                AppData.inviteShow = false
            }

            // Invite data is requested only for a non-empty token.
            if(AppData.getToken() != "")requestInviteData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reassigned on every resume so that VideoData and LiveData refer to this feed's players,
        // adapter and index.
        mActivity?.apply {
            homeIndex = 3
            VideoData.homeIndex = 1
            LiveData.currentLiveIndex = recommendIndex
            LiveData.liveDetailPlayer = recommendLive
            //首页作品播放器
            VideoData.workPlayerView = VideoData.recommendWorkPlayer
            VideoData.workPlayerView?.videoIndex = recommendIndex
            VideoData.videoIndex = recommendIndex
            VideoData.workPlayerView?.syncCurrentPlayer()
            VideoData.recommendAdapter = recommendAdapter
            // When the token differs from the one last loaded (login, logout or account switch),
            // the list restarts at page 1. The banner is refreshed only when a token exists and is
            // hidden otherwise.
            if (logoToken != AppData.getToken()) {
                logoToken = AppData.getToken()
                recommendPage = 1
                requestDataList()
                if (AppData.inviteShow){
                    if (logoToken.isNotEmpty()) {
                        requestInviteData()
                    } else this@RecommendFragment.viewBind?.rlInvite?.visibility = View.GONE
                }

            } else {
                if(isFirstShow){
                    setRecommendPlayer(0)
                    autoInvite()
                }else isFirstShow = true
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Mode 1 pauses the current page's player and the mixed handoff players.
        setRecommendPlayer(1)
    }

    /**
     * 首页推荐播放器处理：0 恢复，1 暂停
     */
    private fun setRecommendPlayer(t: Int) {
        mActivity?.apply {
            val recommendView = recommendAdapter?.recommendViewList
            if (recommendView != null && recommendView.size > recommendIndex) {
                val bean = recommendView[recommendIndex]
                when (bean.mixType) {
                    "live" -> {
                        if (t == 0) {
                            bean.homeListLive?.resumeLive()

                            mixFeedController.preloadRecommendNeighborsOnScrollStart()
                            bean.homeListLive?.requestData(2)
                        } else
                            bean.homeListLive?.pauseLive()
                    }

                    "works" -> {
                        bean.homeListWork?.apply {
                            if (t == 0)
                                requestData(1)
                            else
                                onDestroyView(false, false, false)
                        }
                    }
                }
            }
            // This runs on pause even when no holder matched the current index.
            if (t == 1)
                VideoData.pauseHomeMixTabHandoff(VideoData.homeRecommendMixPlayers)
        }
    }

    fun scrollToFirstPosition(){
        // Jumps straight to the first item without a smooth scroll.
        viewBind?.recycleRecommendList?.scrollToPosition(0)
    }

    /**
     * 获取邀请数据
     */
    fun requestInviteData() {
        val map = HashMap<String, Any>()
        // Tag 1 sends the response to the invite branch of onReceive; the request has no
        // parameters.
        request.okhttpRequestGet(1, Url.referralCode, map, this)
    }

    /**
     * 获取邀请奖励
     */
    fun requestInviteReward(code: String) {
        val map = HashMap<String, Any>()
        map["invite_code"] = code
        // Tag 2 sends the response to the reward branch of onReceive.
        request.okhttpRequestGet(2, Url.referralReward, map, this)
    }

    /**
     * 数据-返回
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance()
            .debug("${model.tag}--HomeFragment--${json}")
        // Responses with a non-zero code are ignored, and so are all responses once viewBind is
        // null after the view is gone.
        if (DataRequest.getCode(json) == 0) {
            viewBind?.let{
                val activity = requireActivity()
                when (model.tag) {
                    //获取邀请有礼
                    1 -> {
                        val dataStr = DataRequest.getData(json)
                        inviteData = dataStr

                        val activityOpen = dataStr.getBooleanValue("activity_open", false)
                        val homeEntry = dataStr.getBooleanValue("show_home_entry", false)
                        // The banner is shown only when both the activity flag and the home entry
                        // flag are true.
                        if (activityOpen && homeEntry) {
                            mActivity?.apply {
                                val code = JsonTools.getDataStr(dataStr, "invite_code")
                                autoShow = dataStr.getBooleanValue("show_home_popup", false)
                                it.rlInvite.visibility = View.VISIBLE
                                // After 1500 ms the navigation bar is recoloured. Then, unless the
                                // update prompt is showing, a hasReward of "0" triggers the reward
                                // request and any other value goes straight to autoInvite.
                                it.rlInvite.postDelayed({
                                    BarUtils.setNavBarColor(activity, Color. parseColor("#1C1C1E"))
                                    if(!isShowUpdate){
                                        if (UserInfo.hasReward == "0") {
                                            requestInviteReward(code)
                                        } else autoInvite()
                                    }
                                }, 1500)
                            }
                        }
                    }
                    //获取奖励
                    2 -> {
                        val dataStr = DataRequest.getData(json)
                        // Storing reward_popup_shown as hasReward decides whether the next tag 1
                        // response requests the reward again.
                        UserInfo.setHasReward(JsonTools.getDataStr(dataStr, "reward_popup_shown"))
                        val show =
                            dataStr.getBooleanValue("should_show_reward_popup", false)
                        if (show) {
                            ShareDialog(activity)
                                .inviteRewardDialog(
                                    JsonTools.getList(dataStr, "rewards"),
                                    inviteData,
                                    object : MessCallback {
                                    override fun onBack(str: String) {
                                        // A result of "1" moves the home pager to page 2; any
                                        // other result moves it to page 0.
                                        mActivity?.homeFragment?.viewpagerSkip(if(str == "1") 2 else 0)
                                    }
                                })
                        } else  autoInvite()
                    }

                }
            }
        }
    }

    /**
     * Failures are ignored, so the banner and popups simply do not appear.
     */
    override fun onFailure(info: String?) {

    }

    /**
     * 邀请弹窗：每个用户每天自动弹出一次
     */
    private fun autoInvite() {
        // Requires a pending autoShow and a visible view. The per-user entry in the stored
        // account-manager JSON keeps the last popup day as an ISO date string. Example: if the
        // stored time equals today, nothing is shown; if it is missing or older, today is written
        // back and the dialog opens.
        if(autoShow && isShowView){
            val accountManager = JSONObject.parseObject(AppData.getAccountManager())
            val accountInfo = JsonTools.getData(accountManager, UserInfo.userId)
            val today = LocalDate.now().toString()
            var inviteShow = false
            if(JsonTools.getDataStr(accountInfo, "time") != today){
                accountInfo["time"] =  today
                accountManager[UserInfo.userId] = accountInfo
                AppData.setAccountManager(accountManager.toString())
                inviteShow = true
            }
            // Reset whether or not the dialog opens, so one response triggers at most one attempt.
            autoShow = false
            if(inviteShow){
                viewBind?.apply {
                    // The banner is hidden while the dialog is open and made visible again in the
                    // dialog's callback.
                    rlInvite.visibility = View.GONE
                    ShareDialog(requireActivity()).inviteUserDialog(inviteData){
                        rlInvite.visibility = View.VISIBLE
                    }
                }
            }

        }
    }
}
