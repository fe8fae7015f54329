package com.welratix.mingqu.dialog.live.start

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.effect.LiveStickerAdapter
import com.welratix.mingqu.adapter.live.settings.LiveFilterAdapter
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.adapter.live.settings.LiveTypeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.live.LiveViolationFragment
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog

/**
 * 开播前设置弹窗
 */
class StartLiveDialog(private val activity: FragmentActivity) {
    // 贴纸选中回调
    var onStickerSelected: ((stickerId: String, stickImageUrl: String) -> Unit)? = null
    internal var configCallback: DialogBack? = null
    private lateinit var typeAdapter: LiveTypeAdapter
    private lateinit var manageAdapter: LiveManageAdapter
    private var managerTotal = 0
    private lateinit var manageMax: String
    private var manageDialog: LDialog? = null
    private lateinit var filterAdapter: LiveFilterAdapter
    private var filterTotal = 0
    private lateinit var filterMax: String
    // ---- 选中贴纸 ----
    lateinit var stickImageUrl: String
    lateinit var stickerId: String
    var stickerLimit: Int = 0
    lateinit var stickText: String
    lateinit var stickTextFontColor: String
    lateinit var stickerPositionX: String
    lateinit var stickerPositionY: String

    /** 主播违规 */
    private fun violationDialog(anchorId: String, onBack: () -> Unit) {
        AppDialog.create(activity, R.layout.dialog_live_violation).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()

            // 返回
            setOnClickListener({ _, _ ->
                dismiss()
                onBack()
            }, R.id.iv_violation_back)

            // 初始化 Fragment
            val fragments = (0 until 2).map { pos ->
                LiveViolationFragment().apply {
                    arguments = Bundle().apply {
                        putString("anchorId", anchorId)
                        // The page type follows its index, 0 then 1, matching the tab titles in
                        // order.
                        putInt("type", pos)
                    }
                }
            }

            val viewPager: ViewPager2 = getView<ViewPager2>(R.id.viewPager2_violation).apply {
                isSaveEnabled = false
                // With two pages this is 1, so both fragments stay created while switching tabs.
                offscreenPageLimit = fragments.size - 1
                adapter = ViewPagerAdapter(activity.supportFragmentManager, lifecycle, fragments)
                setCurrentItem(0, false)
            }

            val tabLayout = getView<CommonTabLayout>(R.id.tab_violation)
            AppView.tabInit(
                arrayOf("拉黑", "禁言"),
                tabLayout,
                viewPager,
                false
            )
        }
    }

    /** 贴纸 */
    fun liveStickerDialog(array: com.alibaba.fastjson2.JSONArray) {
        AppDialog.create(activity, R.layout.dialog_live_sticker).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            // 初始化tab
            AppView.tabInit(
                arrayOf("选择贴纸"),
                getView<CommonTabLayout>(R.id.tab_sticker)
            )

            // 初始化adapter
            val stickerAdapter = LiveStickerAdapter(JsonTools.toLists(array))
            getView<RecyclerView>(R.id.recycle_sticker).apply {
                RecyclerViewTool.setGridLayoutManager(this, activity, 9, 3)
                adapter = stickerAdapter
            }

            // 点击事件
            stickerAdapter.setOnItemClickListener { _, _, position ->
                dismiss()
                // All sticker fields are set before onStickerSelected runs, so the callback can
                // read them. The position fields are not touched.
                val item = stickerAdapter.getItem(position)
                stickerId = JsonTools.getDataStr(item, "id")
                stickImageUrl = JsonTools.getDataStr(item, "image_url")
                stickText = JsonTools.getDataStr(item, "default_text")
                stickTextFontColor = JsonTools.getDataStr(item, "text_font_color")
                // A missing or non-numeric limit becomes 0.
                stickerLimit = JsonTools.getDataInt(item, "text_length_limit").toIntOrNull() ?: 0
                onStickerSelected?.invoke(stickerId, stickImageUrl)
            }
        }
    }

    /** 请求分类 */
    private fun searchType(keyword: String) {
        val params = mutableMapOf<String, Any>("keyword" to keyword)
        requestLiveData(48, params)
    }

    /** 获取管理 */
    private fun getManages() {
        val params = mutableMapOf<String, Any>(
            "page" to 1,
            "per_page" to 20,
            "anchor_user_id" to UserInfo.getUserId()
        )
        requestLiveData(49, params)
    }

    /** 移除管理 */
    internal fun removeManage(userId: String) {
        val params = mutableMapOf<String, Any>(
            "anchor_user_id" to UserInfo.getUserId(),
            "user_id" to userId
        )
        requestLiveData(26, params)
    }

    /** 获取过滤词 */
    private fun getFilter(anchorId: String) {
        val params = mutableMapOf<String, Any>("anchor_user_id" to anchorId)
        requestLiveData(50, params)
    }

    /** 操作过滤词 */
    internal fun filterOperate(t: Int, word: String, anchorId: String) {
        val params = mutableMapOf<String, Any>(
            "anchor_user_id" to anchorId,
            "word" to word
        )
        // Only t values 5 and 6 send a request. Any other value is ignored.
        when (t) {
            5 -> requestLiveData(51, params)
            6 -> requestLiveData(52, params)
        }
    }

    /** 贴纸列表 */
    fun stickerList() {
        requestLiveData(53, mutableMapOf())
    }

    /** 直播分享信息 */
    internal fun fetchShareLiveInfo(type: Int) {
        val params = mutableMapOf<String, Any>("user_id" to UserInfo.getUserId())
        requestLiveData(type, params)
    }

    private fun requestLiveData(type: Int, params: MutableMap<String, Any>) {
        val liveRequest = LiveRequest(activity) { data, success ->
            if (success && !activity.isFinishing && !activity.isDestroyed) {
                handleLiveResult(type, data, params)
            }
        }
        liveRequest.requestData(type, params)
    }

    /** 直播数据互动 */
    private fun handleLiveResult(type: Int, data: JSONObject, params: MutableMap<String, Any>) {
        when (type) {
            48 -> {
                // typeAdapter, like the other adapters, is lateinit, so it must be set up before a
                // result of this type arrives.
                typeAdapter.submitList(JsonTools.toLists(DataRequest.getArray(data)))
                typeAdapter.stateView = AppView.setEmptyView(
                    activity,
                    "没有找到分类",
                    "暂无更多内容，试试搜索其他分类",
                    R.mipmap.ic_search_no_data
                )
            }
            49 -> {
                managerTotal = JsonTools.getDataInt(data, "total").toIntOrNull() ?: 0
                // manageMax is only assigned here. A type-26 result that arrives before any
                // type-49 result would read an uninitialized lateinit and throw.
                manageMax = JsonTools.getDataInt(data, "max_count")
                setTextNum(R.id.tv_manager_num, managerTotal, manageMax)
                manageAdapter.submitList(JsonTools.toLists(JsonTools.getList(data, "list")))
                manageDialog?.setGone(R.id.tv_manage_hint, managerTotal == 0)
            }
            26 -> {
                ToastTool.setCenterToast("移除成功")
                val userId = params["user_id"]?.toString()
                // The row is matched by the user_id sent in the request, not by position. If no
                // row matches, the list and count stay unchanged but the title is still redrawn.
                val removeIndex = manageAdapter.items.indexOfFirst { item ->
                    JsonTools.getDataStr(item, "user_id") == userId
                }
                if (removeIndex >= 0) {
                    manageAdapter.removeAt(removeIndex)
                    // The count is clamped so repeated removals never show a negative total.
                    managerTotal = (managerTotal - 1).coerceAtLeast(0)
                }
                setTextNum(R.id.tv_manager_num, managerTotal, manageMax)
                if (managerTotal == 0) manageDialog?.setGone(R.id.tv_manage_hint, true)
            }
            50 -> {
                val list: MutableList<String> =
                    com.alibaba.fastjson2.JSONArray.parseArray(
                        JsonTools.getDataStr(data, "words"),
                        String::class.java
                    )
                // An extra empty entry is put at index 0, so the adapter holds one more item than
                // there are words. The shown count comes from "current_count", not from the list
                // size.
                list.add(0, "")
                filterTotal = JsonTools.getDataInt(data, "current_count").toIntOrNull() ?: 0
                // filterMax is only assigned here. Type 51 and 52 results need a prior type-50
                // result.
                filterMax = JsonTools.getDataInt(data, "max_count")
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
                filterAdapter.submitList(list)
            }
            51 -> {
                ToastTool.setCenterToast("添加成功")
                filterAdapter.add(params["word"]?.toString() ?: "")
                // The count is bumped locally instead of refetching. The new word is appended
                // after the leading empty entry.
                filterTotal++
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
            }
            52 -> {
                ToastTool.setCenterToast("移除成功")
                val word = params["word"]?.toString()
                // Only the first equal word is removed, and the count drops only when a match was
                // found.
                val removeIndex = filterAdapter.items.indexOfFirst { item -> item == word }
                if (removeIndex >= 0) {
                    filterAdapter.removeAt(removeIndex)
                    filterTotal = (filterTotal - 1).coerceAtLeast(0)
                }
                setTextNum(R.id.tv_filter_num, filterTotal, filterMax)
            }
            53 -> liveStickerDialog(DataRequest.getArray(data))
            7,
            8 -> {
                configCallback?.onSure(10, "")
                // Type 8 shares with tag "2" and type 7 with "1". configCallback is notified
                // before the share starts.
                val tag = if (type == 8) "2" else "1"
                ShareTool.wxShare(activity, tag, data)
            }
            9 -> {
                ClipboardUtils.copyText(JsonTools.getDataStr(data, "link"))
                ToastTool.setCenterToast("复制成功")
            }
        }
    }

    /** 更新管理/过滤标题 */
    private fun setTextNum(viewId: Int, count: Int, max: String) {
        // Both the manager and the filter titles go through manageDialog, so neither is updated
        // while it is null.
        val dialog = manageDialog ?: return
        // In "(12/20)" the count's digits start at index 1 and prefixLength is 3, so the span
        // range 1..3 covers only "12", whatever the width of max.
        val prefixLength = "(".length + count.toString().length
        dialog.setText(viewId, TextViewUtils.setSpan("($count/$max)", "#1C1C1E", 1, prefixLength))
    }

    interface DialogBack {
        fun onSure(type: Int, str: String)
    }

    companion object {
        // ---------------- 清晰度：当前值与变更监听 ----------------
        private var persistedLiveResolution: Int = 0
        private var persistedLiveResolutionName: String = ""
        /**
         * This is a set, so registering the same lambda instance twice keeps one entry. Removal
         * only works with that same instance.
         */
        private val liveResolutionListeners = mutableSetOf<((Int) -> Unit)>()

        fun currentLiveResolution(): Int = persistedLiveResolution
        fun currentLiveResolutionName(): String = persistedLiveResolutionName
        fun addLiveResolutionListener(listener: (Int) -> Unit) { liveResolutionListeners.add(listener) }
        fun removeLiveResolutionListener(listener: (Int) -> Unit) { liveResolutionListeners.remove(listener) }
        private fun notifyLiveResolutionChanged(resolution: Int) {
            // The listeners are iterated over a copy, so a listener may add or remove listeners
            // during notification without a ConcurrentModificationException.
            liveResolutionListeners.toList().forEach { it.invoke(resolution) }
        }
    }
}
