package com.welratix.mingqu.activity.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ActivityLiveDetailBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.LivePlayerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils

/**
 * Live detail screen opened from other entry points. It confirms the room is still live before
 * loading any list page.
 */
class LiveDetailActivity : BaseActivity<ActivityLiveDetailBinding>(), HttpListener {

    private var livePlayerView: LivePlayerView? = null
    private var liveId: String = ""
    private var source: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeyboardUtils.fixSoftInputLeaks(activity)
        BarUtils.setNavBarColor(activity, Color.parseColor("#1C1C1E"))
        initView()
    }

    private fun initView() {
        // toString() on a missing extra yields the string "null", not an empty string.
        liveId = intent.getStringExtra("liveId").toString()
        source = intent.getStringExtra("source").toString()
        val playUrl = intent.getStringExtra("playUrl") ?: ""

        getViewBind()?.let { view ->
            val playerView = LivePlayerView(activity, false, false)
            playerView.setLiveDetailRecycleView(view.recycleLiveDetail)
            playerView.initLiveDetail(true, object : LivePlayerView.LiveBack {
                override fun onBack(isTrack: Boolean, faction: Int) {
                    // Further pages load from this callback only while the last response reported
                    // has_next.
                    if (isTrack && hasNext) {
                        getLiveList()
                    }
                }
            }, false)
            playerView.initLivePlayer(object : LivePlayerView.LiveBack {
                override fun onBack(isTrack: Boolean, faction: Int) {
                    if (livePlayerView?.getLiveDetailAdapter()?.getLiveDetailViewList() != null) {
                        LogTools.getInstance()
                            .debug("=" + isTrack + "==其他入口直播详情回调==" + faction + "=")
                        val list: MutableList<LiveDetailView>? =
                            livePlayerView?.getLiveDetailAdapter()?.getLiveDetailViewList()
                        // The size check keeps the current index in bounds. Playback is recovered
                        // only when isTrack is false.
                        if (list != null && list.size > LiveData.getCurrentLiveIndex() && !isTrack) {
                            list[LiveData.getCurrentLiveIndex()].recoverLive()
                        }
                    }
                }
            })
            // With a play URL, playback starts before the status check returns.
            if (playUrl.isNotEmpty()) {
                playerView.startLivePlay(playUrl, null)
            }
            livePlayerView = playerView
            LiveData.setLiveDetailPlayer(livePlayerView)
            // The status check comes first. The list is fetched from its response only when the
            // room is live.
            getLiveState()
        }
    }

    /** 分页拉取直播详情列表。 */
    private fun getLiveList() {
        val map: MutableMap<String, Any> = HashMap()
        map["live_record_id"] = liveId
        map["source"] = source
        map["page"] = currentPage
        map["per_page"] = "10"
        request.okhttpRequestGet(1, Url.livingList, map, this)
    }

    /** 查询当前直播间是否仍在直播。 */
    private fun getLiveState() {
        val map: MutableMap<String, Any> = HashMap()
        val liveIds: JSONArray = JSONArray()
        liveIds.add(liveId)
        map["live_record_ids"] = liveIds
        request.jsonRequestPosts(2, Url.batchCheckStatus, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val jsonObject: JSONObject = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--LiveDetailActivity--" + jsonObject)
        // Responses with a nonzero code are dropped without feedback. onFailure also does nothing.
        if (DataRequest.getCode(jsonObject) == 0) {
            when (model.tag) {
                1 -> {
                    livePlayerView?.getLiveDetailAdapter()?.let { adapter ->
                        val data: JSONObject = JsonTools.getData(jsonObject, "data")
                        val list: MutableList<JSONObject>? = JsonTools.toLists(JsonTools.getList(data, "list"))
                        // 第 1 页全量覆盖，后续分页追加
                        if (currentPage == 1) {
                            hasNext = false
                        }
                        if (!hasNext) {
                            adapter.submitList(list)
                        } else {
                            // Appending requires a non-null list from the response.
                            adapter.addAll(list!!)
                        }
                        // LiveData receives a snapshot copy, so later adapter changes do not alter
                        // it.
                        LiveData.addLiveDetail(adapter, ArrayList(adapter.getItems()))
                        hasNext = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "has_next"))
                        // currentPage advances only when more pages remain, so the next request
                        // asks for the following page.
                        if (hasNext) currentPage++
                        // 列表更新后再预拉相邻直播
                        livePlayerView?.getLiveDetailRecycleView()?.post {
                            livePlayerView?.prePullAdjacentLives(
                                livePlayerView?.liveDetailUrlAt(LiveData.getCurrentLiveIndex() - 1) ?: "",
                                livePlayerView?.liveDetailUrlAt(LiveData.getCurrentLiveIndex() + 1) ?: ""
                            )
                        }
                    }
                }
                2 -> {
                    val list: JSONArray = JsonTools.getList(jsonObject, "data")
                    // The room counts as live only if the returned list contains this liveId.
                    // Otherwise the deletion flag is set and the screen closes.
                    if (JsonTool.jsonArrayContains(list, liveId)) {
                        getLiveList()
                    } else {
                        LiveData.setDelete(true)
                        ToastTool.setCenterToast("直播间已关闭")
                        finish()
                    }
                }
            }
        }
    }

    /** 回到页面时恢复或重连直播播放。 */
    override fun onResume() {
        super.onResume()
        if (livePlayerView != null) {
            livePlayerView!!.resumeOrReconnect()
        }
    }

    /** 离开页面时暂停播放并保留当前画面。 */
    override fun onPause() {
        super.onPause()
        if (livePlayerView != null) {
            livePlayerView!!.pauseKeepFrame()
        }
    }

    override fun onDestroy() {
        // The soft-input listener is unregistered before super.onDestroy().
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }

    override fun onFailure(msg: String) {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player is hidden and reset, but the default back handling still runs through
            // super.
            mFinish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun mFinish() {
        if (livePlayerView != null) {
            livePlayerView!!.hideLiveDetail()
            livePlayerView!!.reset()
        }
    }

    companion object {

        /**
         * @param playUrl 直播播放地址，非空时进入页面后立即按其播放。
         */
        fun onNewIntent(activity: FragmentActivity?, id: String?, source: String, playUrl: String = "") {
            // The screen launches only after an asynchronous DNS check succeeds. Otherwise only a
            // toast is shown.
            NetworkUtils.isAvailableByDnsAsync { isAvailable: Boolean ->
                if (!isAvailable) {
                    ToastTool.setCenterToast("网络异常，请检查网络连接")
                    return@isAvailableByDnsAsync
                }
                val intent = Intent(activity, LiveDetailActivity::class.java)
                // NEW_TASK allows launching outside an activity task. CLEAR_TOP removes screens
                // above an existing instance.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("liveId", id)
                intent.putExtra("source", source)
                if (playUrl.isNotEmpty()) {
                    intent.putExtra("playUrl", playUrl)
                }
                // The index and type are reset before launch, so the new screen starts from the
                // first item.
                LiveData.setCurrentLiveIndex(0)
                LiveData.setCurrentLiveType(0)
                activity?.startActivity(intent)
            }
        }
    }
}
