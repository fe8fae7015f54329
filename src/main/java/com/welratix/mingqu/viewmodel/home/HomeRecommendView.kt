/*
 * Builds one entry of a mixed recommendation list from a JSON object whose "type" field picks
 * live, works or ad content. initView shows only the binding section for that type, then hands
 * DataRequest.getData(data) to the matching setter, which creates a HomeLiveView, WorkDetailView
 * or HomeRecommendAdView and stores it in the matching field. The setters read activity, so they
 * can only run after initView has set it.
 */
package com.welratix.mingqu.viewmodel.home

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ItemRecommendListBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

class HomeRecommendView constructor(
    private val bind: ItemRecommendListBinding? = null, private var pos: Int,
    private val homeMixLiveType:Int = 1,
    private var size: Int = 0
) {
    private lateinit var activity: FragmentActivity

    var mixType: String = ""
    /**
     * Each initView call assigns at most one of these three fields, and none of them is cleared
     * here.
     */
    var homeListLive: HomeLiveView? = null
    var homeListWork: WorkDetailView? = null
    var homeListAd: HomeRecommendAdView? = null

    fun initView(context: FragmentActivity, data: JSONObject) {
        activity = context
        mixType = JsonTools.getDataStr(data, "type")
        // setGone gets true unless the type matches, so "live" leaves only the live section shown;
        // an unrecognised type hides all three sections and builds nothing.
        AppView.setGone(bind?.itemWorkDetail?.homeWorkDetail, (mixType != "works"))
        AppView.setGone(bind?.itemLiveList?.homeLive, (mixType != "live"))
        AppView.setGone(bind?.itemRecommendAd?.root, (mixType != "ad"))
        //根据不同的type 展示不同的数据
        when (mixType) {
            "live" -> {
                setLiveData(DataRequest.getData(data))
            }

            "works" -> {
                setVideoData(DataRequest.getData(data))
            }

            "ad" -> {
                setAdData(DataRequest.getData(data))
            }
        }
    }

    private fun setVideoData(data: JSONObject) {
        bind?.itemWorkDetail?.let {
            val view = WorkDetailView( it,pos, homeMixLiveType,size)
            view.init(activity, data)
            homeListWork = view
        }
    }

    private fun setAdData(data: JSONObject) {
        // When the activity is not a MainActivity, no ad view is created.
        val main = activity as? MainActivity ?: return
        bind?.itemRecommendAd?.let {
            homeListAd = HomeRecommendAdView(main, it, data)
        }
    }

    private fun setLiveData(data: JSONObject) {
        bind?.itemLiveList?.let {
            LogTools.getInstance().debug("======直播数据=====" + data + "=")
            val view = HomeLiveView(it, pos, homeMixLiveType)
            view.setLiveData(data,activity)
            homeListLive = view
        }
    }
}
