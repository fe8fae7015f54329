/*
 * Hosts the followed feed on the home screen: a vertical, one-item-per-page list of live rooms and
 * works. Its playback runs through state held by MainActivity and the VideoData and LiveData
 * objects. init builds the adapter and registers it on the activity. When a scroll settles on a
 * new page, it hands playback from the old index to the new one and asks for more items near the
 * end. onResume points the shared player state at this feed and then reloads the list after a
 * token change, loads it on first show, or resumes the current item; onPause pauses it through
 * setFollowMixPlayer.
 */
package com.welratix.mingqu.fragment.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.adapter.home.HomeRecommendListAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeFollowBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

import java.util.ArrayList

/**
 * 首页关注列表Fragment
 */
class HomeFollowFragment : BaseFragment<FragmentHomeFollowBinding>(){
    private lateinit var mActivity: MainActivity //宿主
    private lateinit var mAdapter: HomeRecommendListAdapter //适配器
    private var isFirstShow = false //是否第一次显示
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = context as MainActivity
        init()
    }

    private fun init() {
        //初始化关注播放器
        VideoData.initFollowWorkPlayer(requireActivity())
        viewBind?.apply {
            mAdapter = HomeRecommendListAdapter(requireActivity(), ArrayList(), 2)
            mAdapter.isStateViewEnable = true
            //给主activity设置本V页适配器
            mActivity.followAdapter = mAdapter
            // Only items whose type is "live" open a room, using the live_record_id from the
            // item's data object with tab value 2; other items are only logged.
            mAdapter.setOnItemClickListener { _, _, position ->
                if (JsonTools.getDataStr(mAdapter.getItem(position),"type") == "live"){
                    //进入直播间
                    LiveData.liveDetailPlayer = mActivity.followLive
                    mActivity.apply {
                        enterLive(position,2,
                            JsonTools.getDataStr(JsonTools.getData(mAdapter.getItem(position),"data"),"live_record_id"))
                    }
                }
                LogTools.getInstance().debug("====首页关注列表==${position}=====")
            }

            recycleLiveList.apply {
                setItemViewCacheSize(10)
                adapter = mAdapter
            }

            RecyclerViewTool.setLinearLayoutManager(recycleLiveList, mActivity, 10)
            //快速滑动优化
            val linearLayoutManager = recycleLiveList.layoutManager as? LinearLayoutManager
            linearLayoutManager?.initialPrefetchItemCount = 4
            // Snapping to one item per fling means the snapped view is the page the user settled
            // on.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recycleLiveList)
            recycleLiveList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Scroll events can arrive before onViewCreated has set mActivity.
                        if (!::mActivity.isInitialized) return
                        //滑动完成，滑动到的下标
                        val postion =
                            snapHelper.findSnapView(recycleLiveList.layoutManager)?.run {
                                recycleLiveList.layoutManager?.getPosition(this)
                            } ?: -1
                        //滑动切换新的列表
                        if (postion != -1 && postion != mActivity.followIndex) {
                            //调用播放器
                            VideoData.videoIndex = mActivity.followIndex
                            mActivity.apply {
                                tabFollowPlayer(followIndex, postion)
                                followIndex = postion
                                VideoData.workPlayerView?.videoIndex=postion
                                // Once the new position passes AppView.getPreloadNum of the
                                // current item count, the next page is requested while
                                // followHasNext is true.
                                if (postion > AppView.getPreloadNum(
                                        recycleLiveList.layoutManager?.itemCount ?: 0
                                    )
                                ) {
                                    if (followHasNext) requestFollowList()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (!::mActivity.isInitialized) return
        // Points the shared player, index and adapter state at the follow feed, so it refers to
        // this tab rather than another home tab.
        mActivity.homeIndex = 1
        VideoData.homeIndex = 2
        LiveData.currentLiveIndex=mActivity.followIndex
        LiveData.liveDetailPlayer = mActivity.followLive
        VideoData.workPlayerView=VideoData.followWorkPlayer
        VideoData.workPlayerView?.videoIndex=mActivity.followIndex
        VideoData.videoIndex = mActivity.followIndex
        VideoData.workPlayerView?.syncCurrentPlayer()
        //给全局替换数据
        VideoData.recommendAdapter = mActivity.followAdapter
        var logToken = mActivity.logoToken
        // A token that differs from the last recorded one forces a reload from page 1.
        if (logToken != AppData.getToken()) {
            logToken = AppData.getToken()
            mActivity.logoToken = logToken
            isFirstShow = true
            mActivity.followPage = 1
            mActivity.requestFollowList()
        } else {
            // Later resumes with the same token only resume the current item. The first resume
            // loads the list, but only when getToken returns a non-empty token.
            if (isFirstShow) {
                setFollowMixPlayer(0)
            } else {
                isFirstShow = true
                //第一次滑入，登录刷新
                if (AppData.getToken() != "") {
                    mActivity.requestFollowList()
                }
            }
        }

    }
    override fun onPause() {
        super.onPause()
        setFollowMixPlayer(1)
    }

    /**
     * Code 0 resumes and code 1 pauses the item at followIndex. A live item also preloads its
     * neighbours and requests data with 2 on resume; a works item calls requestData(1) on resume
     * and destroys its player view on pause. Code 1 also hands off homeFollowMixPlayers.
     */
    private fun setFollowMixPlayer(code: Int) {
        if (!::mActivity.isInitialized) return
        mActivity.followAdapter?.recommendViewList?.let { list ->
            if (list.size<=mActivity.followIndex){
                return@let
            }
            val mixTypeView = list[mActivity.followIndex]
            val type = mixTypeView.mixType
            if (type == "live") {
                if (code == 0) {//生命周期, 恢复播放
                    mixTypeView.homeListLive?.resumeLive()
                    //预取前后相邻条目
                    mActivity.mixFeedController.preloadFollowNeighborsOnScrollStart()
                  //注意关注的是2
                    mixTypeView.homeListLive?.requestData(2)
                } else {//暂停
                    mixTypeView.homeListLive?.pauseLive()
                }
            } else if (type == "works") {
                if (code == 0) {//恢复播放
                    mixTypeView.homeListWork?.requestData(1)
                } else {//暂停播放
                    //销毁播放器
                    mixTypeView.homeListWork?.onDestroyView(false, false, false)
                }
            }
        }
        //暂停时
        if (code == 1) {
            VideoData.pauseHomeMixTabHandoff(VideoData.homeFollowMixPlayers)
        }
    }


    /**
     * 滚动到顶部
     */
    fun scrollToFirstPosition() {
        viewBind?.apply {
            recycleLiveList?.scrollToPosition(0)
        }
    }
}
