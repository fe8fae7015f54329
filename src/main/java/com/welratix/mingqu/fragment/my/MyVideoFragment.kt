/*
 * Shows the user's own works in a grid that it shares with MainActivity, which does the loading
 * through requestWorkData. The fragment's single adapter is handed to the activity as
 * myWorkListAdapter, and again to the shared works player, so every one of them works on the same
 * list. Tapping an item stores the work's id in VideoData and opens that work in the player.
 * Scrolling near the end loads further pages while workHasNext holds. Each resume resets the
 * activity to page 1 of this fragment's tab and reloads the list, unless the player's detail view
 * is open.
 */
package com.welratix.mingqu.fragment.my

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.adapter.video.WorkListAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentMyVideoBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.BarUtils

class MyVideoFragment : BaseFragment<FragmentMyVideoBinding>() {
    private var mActivity: MainActivity? = null
    /**
     * Tab value taken from the "type" argument; it is passed to the player with each opened work
     * and copied to workTab on resume.
     */
    private var type = 0
    private var mAdapter = WorkListAdapter(
        ArrayList()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException unless the fragment is hosted by MainActivity.
        mActivity = context as MainActivity
        init()
    }

    private fun init() {
        if (arguments != null) {
            // Bundle.getInt gives 0 when the key is missing, so an argument bundle without "type"
            // leaves the default tab.
            type = requireArguments().getInt("type")
        }
        initAdapter()
    }

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        viewBind?.apply {
            val recyclerView = recycleMyVideo
            mActivity?.apply {
                // The activity now holds this fragment's adapter; onResume assigns it again,
                // because the activity keeps only one myWorkListAdapter at a time.
                myWorkListAdapter = mAdapter
                myWorkListAdapter?.apply {
                    isStateViewEnable = true
                    setOnItemClickListener { _, _, position ->
                        mActivity?.statusBarAppearance(false)
                        LogTools.getInstance().debug("==position==$position==")
                        val workId =
                            JsonTools.getDataStr(getItem(position), "id")
                        VideoData.workId = workId
                        VideoData.workPlayerView = VideoData.myWorksPlayer
                        val myWorksPlayer = VideoData.myWorksPlayer
                        if (myWorksPlayer != null) {
                            VideoData.videoType = 2
                            // The player gets the same adapter, so it sees the list the user
                            // tapped in.
                            myWorksPlayer.workListAdapter = mAdapter
                            myWorksPlayer.addWorkDetail()
                            myWorksPlayer.setWorkDetails(position, type)
                        }
                        BarUtils.setNavBarColor(
                            requireActivity(),
                            Color.parseColor("#1C1C1E")
                        )
                    }
                }
                recyclerView.adapter = myWorkListAdapter
            }
            RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 9, 3)
            // The cast only works if the layout manager set by the previous call is a
            // LinearLayoutManager or a subclass of it; otherwise it throws ClassCastException.
            val linearManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val mainActivity = mActivity
                        if (mainActivity != null) {
                            val lastPosition = linearManager.findLastVisibleItemPosition()
                            val workListAdapter = mainActivity.myWorkListAdapter
                            if (workListAdapter != null) {
                                val adapterCount = workListAdapter.itemCount
                                // More data is loaded once the last visible item falls within the
                                // last 8 positions: with 30 items the limit is 21, so a last
                                // visible position of 22 loads the next page, and 21 does not.
                                if (lastPosition > adapterCount - 9) {
                                    if (mainActivity.workHasNext) {
                                        mainActivity.requestWorkData()
                                    }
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
        if (mActivity != null) {
            // Points the activity at this fragment's tab and first page before it reloads, so the
            // loaded results go to this adapter.
            mActivity!!.workTab = type
            mActivity!!.workPage = 1
            mActivity!!.myWorkListAdapter = mAdapter
            val myWorksPlayer = VideoData.myWorksPlayer
            if (myWorksPlayer != null) {
                myWorksPlayer.workListRecycleView = viewBind?.recycleMyVideo
            }
            val rlView = VideoData.myWorksPlayer?.rlView
            // While the player's detail view is showing, the list is kept as it is, so the
            // positions that were passed to setWorkDetails stay valid.
            if (rlView != null && rlView.visibility == View.VISIBLE) {
                return
            }
            // The list is emptied before page 1 is requested again, so results of an earlier tab
            // or session are not mixed in.
            mAdapter.submitList(ArrayList())
            mActivity!!.requestWorkData()
        }
    }
}
