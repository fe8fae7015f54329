/*
 * Keeps one shared beauty-effect state for live streaming: a JSON config tree of categories,
 * features and options, a third-party effect manager and the camera facing. It drives both the
 * video pipeline and a bottom-sheet editing panel from that state. Instances only forward to the
 * companion object, so every scene reads and writes the same config and manager. Video sources are
 * hooked by a pusher observer or a TRTC frame listener, which starts the orientation sensor,
 * schedules a reapply when the GL context appears and runs each frame through the manager. Panel
 * actions update tabIndex, oneIndex and oldPos, write the edited node back into the tree and push
 * it to the manager at once, while a full reapply is always posted to a main-thread handler and
 * applies filter categories last.
 */
package com.welratix.mingqu.tool.beautify

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.effect.BeautifyAdapter
import com.welratix.mingqu.adapter.live.effect.BeautifyTwoAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.fragment.live.beautify.BeautifyFragment
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.Arith
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.dorratro.labcv.core.util.OrientationSensor
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

/**
 * 美颜工具。各场景（[BeautySessionStore] 按 [BeautyScene] 发放的实例）共用伴生对象里的同一份美颜状态：
 * 配置、效果管理器与镜头朝向。
 */
@SuppressLint("SetTextI18n")
class BeautifyTool(val scene: BeautyScene) {

    /**
     * Reads and writes the companion's tree, so a value set through one instance is seen by every
     * other instance.
     */
    var beautyConfigData: JSONObject
        get() = Companion.beautyConfigData
        set(value) { Companion.beautyConfigData = value }
    val effectManager: ThirdRTCEffectManager? get() = Companion.effectManager
    val effectManagerType: Int get() = Companion.effectManagerType
    /**
     * Reads the volatile flag that the frame callbacks pass to the manager as the front-camera
     * argument.
     */
    val isFrontCamera: Boolean get() = pusherCameraIsFront
    val beautyReapplyHandler: Handler get() = Companion.beautyReapplyHandler
    val specialEffectsTool: SpecialEffectsTool get() = SpecialEffectsTool

    /**
     * Only type 1 makes the frame callbacks call the manager; any other value skips that call.
     */
    fun setEffectManagerType(type: Int) {
        Companion.effectManagerType = type
    }

    /**
     * Replaces any earlier manager; the reapply runnables and all effect calls go to whichever
     * manager is attached when they run.
     */
    fun attachEffectManager(manager: ThirdRTCEffectManager) {
        Companion.effectManager = manager
    }

    // Only the manager still attached is dropped, so a newer one stays.
    fun detachEffectManager(manager: ThirdRTCEffectManager) {
        if (Companion.effectManager === manager) Companion.effectManager = null
    }

    /**
     * Frames processed after this call pass the new facing to the manager.
     */
    fun syncPusherCameraFacing(isFront: Boolean) = Companion.syncPusherCameraFacing(isFront)

    fun setupBeauty(v: V2TXLivePusher?, c: Context, m: ThirdRTCEffectManager, b: () -> Unit) = setupBeauty(v, c, m, null, b)

    fun setupBeauty(v: V2TXLivePusher?, c: Context, m: ThirdRTCEffectManager, pushObserver: V2TXLivePusherObserver?, b: () -> Unit) {
        // Replaces any observer already set on the pusher; the wrapper receives the caller's
        // observer, the disconnect callback, this tool, the manager and the context.
        v?.setObserver(SetupBeautyPusherObserver(pushObserver, b, this, m, c))
    }

    // TRTC 推流：本地视频帧经效果管理器处理（仅 effectManagerType 1）
    fun setupBeauty(rtcCloud: TRTCCloud?, c: Context, m: ThirdRTCEffectManager) {
        // Asks for 2D textures, so the texture ids of each frame are what the manager reads from
        // and renders into.
        rtcCloud?.setLocalVideoProcessListener(
            TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
            TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
            object : TRTCCloudListener.TRTCVideoFrameListener {
                override fun onGLContextCreated() {
                    // The orientation sensor runs for as long as the GL context lives and is
                    // stopped in the destroy callback.
                    OrientationSensor.start(c)
                    // Only posts a reapply; the decision runnable then checks whether the manager
                    // reports it is initialised.
                    reapplyBeautyFromCurrentConfig()
                }

                override fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dst: TRTCCloudDef.TRTCVideoFrame?): Int {
                    if (effectManagerType == 1 && src != null && dst != null) {
                        // The manager renders from the source texture into the destination texture
                        // at the source frame's size.
                        m.setProcessVideoFrame(isFrontCamera, m, src.texture.textureId, dst.texture.textureId, src.width, src.height)
                    }
                    return 0
                }

                override fun onGLContextDestory() {
                    // Queued reapplies are cancelled only while m is still the attached manager,
                    // so one queued for a newer manager survives this teardown.
                    if (effectManager === m) cancelPendingBeautyReapply()
                    m.destroy()
                    OrientationSensor.stop()
                }
            })
    }

    fun cancelPendingBeautyReapply() = Companion.cancelPendingBeautyReapply()

    /**
     * Cancels queued runs and posts one new reapply decision on the main-thread handler.
     */
    fun reapplyBeautyFromCurrentConfig() = reapplyBeautyFromSavedConfig()

    /** 服务端下发的美颜配置；没有分类时用默认配置。存的是副本。 */
    fun replaceBeautyConfigFromServer(config: JSONObject, defaultConfig: JSONObject) {
        // A config whose categories list is empty falls back to defaultConfig. Serialising and
        // parsing again stores a deep copy, so later edits to the shared tree never touch either
        // argument; nothing is reapplied here.
        val source = if (JsonTools.getList(config, "categories").isEmpty()) defaultConfig else config
        Companion.beautyConfigData = JSON.parseObject(source.toJSONString())
    }

    /** 换回本次会话保存的配置（如关闭未提交的预览）并重新应用。 */
    fun replaceBeautyConfigForSession(config: JSONObject) {
        // Stores the given object itself, not a copy, then schedules a full reapply so the effects
        // match it.
        Companion.beautyConfigData = config
        reapplyBeautyFromSavedConfig()
    }

    fun resetBeautifyEffect(resetCategories: JSONArray, tab: Int) {
        // tabIndex must be set first because the companion reset works on the category at that
        // index.
        tabIndex = tab
        Companion.resetBeautifyEffect(resetCategories)
    }

    // A selected_option that names no option of its feature is set back to "none".
    fun repairBeautyConfigSelectionState(data: JSONObject) {
        // Example: a feature with options keyed a and b and selected_option c gets none; an empty
        // selected_option or a feature without options is left alone.
        JsonTools.getList(data, "categories").forEach { cat ->
            JsonTools.getList(cat as JSONObject, "features").forEach { f ->
                val options = JsonTools.getList(f as JSONObject, "options")
                val key = JsonTools.getDataStr(f, "selected_option")
                if (options.isNotEmpty() && key.isNotEmpty() && options.none { JsonTools.getDataStr(it as JSONObject, "key") == key }) f["selected_option"] = "none"
            }
        }
    }

    fun showBeautifyDialog(c: FragmentActivity, titles: ArrayList<String>, back: LiveData.LiveDataBack) =
        beautifyDialog(c, titles, back)

    /** 在宿主面板里打开美颜面板；关闭时回到宿主（onBack）。没有分类时返回 false。 */
    fun bindEmbeddedPanel(c: FragmentActivity, root: View, lifecycle: Lifecycle, titles: ArrayList<String>,
                          back: LiveData.LiveDataBack, resetToFirstCategory: Boolean, onBack: () -> Unit): Boolean {
        // Both lists must be non-empty; the dialog builds one page per title and reads the
        // category at the same index, so titles must not outnumber categories.
        if (titles.isEmpty() || categoriesArray().isEmpty()) return false
        if (resetToFirstCategory) tabIndex = 0
        // onBack runs from the dialog's dismiss listener, right after back.onSure(0, 0).
        beautifyDialog(c, titles, back, onBack)
        return true
    }

    fun releaseEmbeddedPanel() {
        // Dismissing fires the dismiss listener, which reports to back, runs onBack and resets the
        // panel indices; a panel that is not showing is left as it is.
        beautifyDialogShown()?.dismiss()
    }

    fun alignProgressTextWithThumb(seekBar: SeekBar, textView: TextView) =
        Companion.alignProgressTextWithThumb(seekBar, textView)

    fun release() = releaseEmbeddedPanel()

    companion object {

    // These three category names are applied even while closed, provided they hold a selected
    // option or a positive progress.
    private const val CATEGORY_FILTER = "滤镜"

    private const val CATEGORY_STYLE_MAKEUP = "风格妆"

    private const val CATEGORY_IMAGE_QUALITY = "画质"

    // All reapplications run on the main thread through this handler; removing callbacks before
    // each post coalesces bursts into one run.
    internal val beautyReapplyHandler = Handler(Looper.getMainLooper())

    // Delayed second attempt; applyBeautyNodesFromConfig returns at once if the manager is still
    // not initialised, and nothing reschedules it.
    private val pendingBeautyApply = Runnable { applyBeautyNodesFromConfig() }

    // Applies at once when the manager is ready, otherwise tries once more after 280 ms, replacing
    // any delayed attempt already queued.
    private val reapplyDecisionRunnable = Runnable {
        if (effectManager?.isInit() == true) {
            applyBeautyNodesFromConfig()
        } else {
            beautyReapplyHandler.removeCallbacks(pendingBeautyApply)
            beautyReapplyHandler.postDelayed(pendingBeautyApply, 280L)
        }
    }

    var effectManagerType: Int = 1

    // Volatile so that a write made on one thread is seen by frame callbacks running on another.
    @Volatile
    var pusherCameraIsFront: Boolean = true

    fun syncPusherCameraFacing(isFront: Boolean) {
        pusherCameraIsFront = isFront
    }

    // Installs an observer that logs errors and status changes, invokes b when the push status
    // turns disconnected, and runs each frame through m while effectManagerType is 1.
    fun setupBeauty(
        v: V2TXLivePusher?,
        c: Context,
        m: ThirdRTCEffectManager,
        b: () -> Unit
    ) {
        v?.setObserver(object : V2TXLivePusherObserver() {
            override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                super.onError(code, msg, extraInfo)
                LogTools.getInstance().debug("推流状态更新: code=$code, msg=$msg")
            }

            override fun onPushStatusUpdate(
                status: V2TXLivePushStatus?,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onPushStatusUpdate(status, msg, extraInfo)
                LogTools.getInstance().debug("$status++++++++推流状态变化++++++++$msg")
                when (status) {
                    V2TXLivePushStatus.V2TXLivePushStatusDisconnected -> {
                        b.invoke()
                    }

                    else -> {}
                }
            }

            override fun onGLContextCreated() {
                OrientationSensor.start(c)
                // Clears reapplies queued for an earlier context before posting a fresh one.
                beautyReapplyHandler.removeCallbacks(reapplyDecisionRunnable)
                beautyReapplyHandler.removeCallbacks(pendingBeautyApply)
                // The posted lambda itself reposts the decision runnable, so the first apply
                // happens on a later turn of the main loop.
                beautyReapplyHandler.post {
                    reapplyBeautyFromSavedConfig()
                }
            }

            override fun onGLContextDestroyed() {
                // Queued reapplies are dropped before m is destroyed, so none of them runs after
                // this teardown.
                beautyReapplyHandler.removeCallbacks(reapplyDecisionRunnable)
                beautyReapplyHandler.removeCallbacks(pendingBeautyApply)
                m.destroy()
                OrientationSensor.stop()
            }

            override fun onProcessVideoFrame(
                srcFrame: V2TXLiveVideoFrame?,
                dstFrame: V2TXLiveVideoFrame?
            ): Int {
                // Frames with a missing source or destination skip the manager; 0 is returned
                // either way.
                if (srcFrame != null && dstFrame != null) {
                    when (effectManagerType){
                        1 -> {
                            m.setProcessVideoFrame(
                                pusherCameraIsFront,
                                m,
                                srcFrame.texture.textureId,
                                dstFrame.texture.textureId,
                                srcFrame.width,
                                srcFrame.height
                            )
                        }
                    }
                }
                return 0
            }
        })
    }

    // Composer node paths in insertion order; the whole set is what setComposeNodes receives, and
    // it is cleared at the start of every full reapply.
    val beautifyList = LinkedHashSet<String>()

    // Name of the category being applied; setBeautifyEffect and shouldApplyViaFilterApi branch on
    // it, so it must be synced before any apply.
    var beautifyName = ""
    // Only read, refreshed and cleared on dismiss in this object.
    var beautifyOneAdapter: BeautifyAdapter? = null//一级美颜适配器

    private var beautifyTwoAdapter: BeautifyTwoAdapter? = null//二级美颜适配器

    // Key of the selected option of the open feature; empty means the slider edits the feature
    // itself rather than an option.
    var optionKey = ""

    private var beautifyDialog: LDialog? = null

    var effectManager: ThirdRTCEffectManager? = null

    // Last slider value; upBeautifyData writes it into upConfigData.
    var progress = 0

    // The node the slider edits, either a feature without options or the chosen option; upBeauty
    // writes it back into the tree.
    private var upConfigData: JSONObject = JSONObject()

    var beautyConfigData: JSONObject = JSONObject()

    //创建一级美颜弹窗
    @SuppressLint("SetTextI18n", "CutPasteId", "NotifyDataSetChanged")
    fun beautifyDialog(
        c: FragmentActivity,
        mTitles: ArrayList<String>,
        back: LiveData.LiveDataBack,
        onDismiss: (() -> Unit)? = null
    ) {
        //初始化一级美颜弹窗
        beautifyDialog = LDialog.newInstance(c, R.layout.dialog_beautify).apply {
            // Bottom sheet with no dim mask that closes on an outside touch.
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setMaskValue(0.0f)
            //弹窗里面的点击事件
            setOnClickListener({ v, dialog ->
                when (v.id) {
                    R.id.tv_beautify_reset -> { //点击重置
                        // The hint dialog reports the chosen button through onSure, and only "0"
                        // runs the reset.
                        val bean = DialogBean(
                            1, "重置提醒", "确定重置美颜效果？", "重置", "取消", true
                        )
                        HintDialog.horizontalDialog(c, bean, object : HintDialog.HintBack {
                            override fun onSure(str: String) {
                                if (str == "0") {
                                    // Clearing selectedKey and setting the item at oneIndex to
                                    // itself redraws that row without a selection; the config
                                    // reset itself is left to back, which gets 1 and tabIndex.
                                    beautifyOneAdapter?.selectedKey = ""
                                    val indexItem = beautifyOneAdapter?.getItem(oneIndex)
                                    indexItem?.let { beautifyOneAdapter?.set(oneIndex, it) }
                                    showSeekBar(false)
                                    back.onSure(1, tabIndex)
                                }
                            }
                        })
                    }

                    R.id.iv_back -> {
                        // Returns from the option list to the feature list and hides the slider.
                        showView(true)
                        showSeekBar(false)
                    }

                    R.id.iv_filter -> {
                        if (beautifyTwoAdapter != null) {
                            setImageResource(R.id.iv_filter, R.mipmap.ic_filter_yes)
                            // oldPos is read before openOptions runs, and the row at that position
                            // is redrawn so it loses its highlight.
                            val lastPos = oldPos
                            beautifyTwoAdapter!!.selectedKey = "none"
                            beautifyTwoAdapter!!.notifySelectionIndexChanged(lastPos, lastPos)
                            showSeekBar(false)
                            // Sets the feature's selected_option to none and closes the effect of
                            // every option.
                            openOptions(false)
                        }
                    }
                }
            }, R.id.tv_beautify_reset, R.id.iv_back, R.id.iv_filter)

            //创建一级美颜界面
            val fragments = ArrayList<BeautifyFragment>()
            // Each page gets its index and its category as a JSON string, so the pages work on a
            // snapshot rather than on the live tree.
            val cats = categoriesArray()
            for (i in mTitles.indices) {
                val beautifyOneFragment = BeautifyFragment()
                val bundle = Bundle()
                bundle.putInt("type", i)
                bundle.putString("json", cats.getJSONObject(i).toString())
                beautifyOneFragment.arguments = bundle
                fragments.add(beautifyOneFragment)
            }
            val viewPager2 = getView(R.id.viewPager_name) as ViewPager2
            // Saved state and swiping are both off, so only tab clicks change the page.
            viewPager2.isSaveEnabled = false
            viewPager2.isUserInputEnabled = false
            // Keeps every page alive; 4 titles give a limit of 3, and a single title gives 1
            // because ViewPager2 rejects a limit below 1.
            viewPager2.offscreenPageLimit = (mTitles.size - 1).coerceAtLeast(1)
            viewPager2.adapter = ViewPagerAdapter(c.supportFragmentManager, lifecycle, fragments)
            viewPager2.setCurrentItem(0, false)
            val commonTabs = mTitles.toTypedArray()
            AppView.tabInit(
                commonTabs,
                getView(R.id.tab_beautify) as CommonTabLayout,
                object : AppView.TabLayoutBack {
                    override fun onBack(index: Int) {
                        viewPager2.setCurrentItem(index, false)
                        setGone(R.id.tv_beautify_reset, !isSeekbar)
                    }

                    override fun onReBack(index: Int) {

                    }

                })

            //创建二级美颜界面
            beautifyTwoAdapter = BeautifyTwoAdapter(arrayListOf())
            // The option list starts empty; setBeautifyDialog fills it with the open feature's
            // options.
            val rvTwo = getView(R.id.recycle_beautify2) as RecyclerView
            rvTwo.adapter = beautifyTwoAdapter
            RecyclerViewTool.setHorizontalLinearLayoutManager(rvTwo, c, 5, true)
            //滑动条
            val seekbar = getView(R.id.seekbar_beautify) as SeekBar
            val processTv = getView(R.id.tv_seekbar_progress) as TextView
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Every change, including one caused by setting progress in code, is stored
                    // and applied at once through upBeautifyData.
                    this@Companion.progress = progress
                    seekBar?.let { alignProgressTextWithThumb(it, processTv) }
                    upBeautifyData()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

            // The text cannot be placed before layout, because alignment returns early while
            // either view has zero width.
            updateProgressTextPosition(seekbar, processTv)
            setOnDismissListener { dialog ->
                back.onSure(0, 0)
                onDismiss?.invoke()
                optionKey = ""
                // Indices go back to the first tab and feature with no option selected, whichever
                // dialog is dismissed.
                tabIndex = 0
                oneIndex = 0
                oldPos = -1
                // Only the dialog still held is cleared, so dismissing an older dialog after a
                // newer one was built leaves the newer adapters in place.
                if (beautifyDialog === this) {
                    beautifyDialog = null
                    beautifyOneAdapter = null
                    beautifyTwoAdapter = null
                }
            }
        }
        beautifyDialog?.show()
    }

    //布局完成后让进度文字跟随滑块
    private fun updateProgressTextPosition(seekBarView: SeekBar, progressTextView: TextView) {
        seekBarView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the listener runs once, after the first layout.
                seekBarView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                alignProgressTextWithThumb(seekBarView, progressTextView)
            }
        })
    }

    // Decides on each tab switch whether the reset button is hidden.
    var isSeekbar = false

    var tabIndex = 0  //一级的索引

    // Index of the selected option among the open feature's options, or -1 for none; upBeauty
    // writes upConfigData there, and it is the option closed when another one is picked.
    private var oldPos = -1  //之前选中的索引

    // Used as the index into the current category's features.
    var oneIndex = 0  //二级的索引

    fun upBeautifyData() {
        // BeautyEffectValue writes the value into upConfigData, which upBeauty then stores into
        // the tree and applies.
        BeautyEffectValue.writeProgress(upConfigData, progress)
        upBeauty()
    }

    //更新美颜数据
    @SuppressLint("NotifyDataSetChanged")
    private fun upBeauty() {
        // Synced first so the apply below chooses the right API for this tab.
        syncBeautifyNameFromCurrentTab()
        val array = categoriesArray()
        val base = array.getJSONObject(tabIndex)
        val features = JsonTools.getList(base, "features")
        if (optionKey == "") {
            // With no option selected, the feature itself is the slider's target and replaces the
            // entry at oneIndex.
            features[oneIndex] = upConfigData
        } else {
            val baseOne = features.getJSONObject(oneIndex)
            baseOne["selected_option"] = optionKey
            val twoList = JsonTools.getList(baseOne, "options")
            LogTools.getInstance().debug("=$oneIndex===$oldPos==upBeautifyData====$optionKey==")

            // The write is skipped when oldPos is -1 or past the end, and then only
            // selected_option changes.
            if (twoList.isNotEmpty() && oldPos >= 0 && oldPos < twoList.size) {
                twoList[oldPos] = upConfigData
            }

        }

        beautyConfigData["categories"] = array
        // b is true so the node is applied even at 0, which lets the slider turn an effect fully
        // down.
        setBeautifyEffect(true, upConfigData)
    }

    private fun categoriesArray(): JSONArray =
        JsonTools.getList(beautyConfigData, "categories")

    private fun isCategoryOpen(cat: JSONObject): Boolean {
        // A missing is_open falls back to the JsonTools string, which counts as open only for
        // "true" in any case or "1".
        val v = cat.get("is_open") ?: run {
            val s = JsonTools.getDataStr(cat, "is_open")
            return s.equals("true", true) || s == "1" || s.toBoolean()
        }
        return when (v) {
            is Boolean -> v
            is Number -> {
                val d = v.toDouble()
                !(d == 0.0)
            }

            is String -> {
                // "1" and "true" are open and "0" and "false" are closed; any other string is open
                // only if it equals true ignoring case, so "yes" is closed.
                when {
                    v.equals("true", ignoreCase = true) || v == "1" -> true
                    v.equals("false", ignoreCase = true) || v == "0" -> false
                    else -> v.toBoolean()
                }
            }

            else -> {
                // Other types go through toString with the same rules, and an empty string counts
                // as closed.
                val s = v.toString()
                when {
                    s.equals("true", ignoreCase = true) || s == "1" -> true
                    s == "0" || s.equals("false", ignoreCase = true) -> false
                    s.isNotEmpty() -> java.lang.Boolean.parseBoolean(s)
                    else -> false
                }
            }
        }
    }

    // A category counts as in use when a feature without options has progress above 0, or a
    // feature with options has a selection other than none; the first hit ends the scan.
    private fun categoryHasSelectedLeaves(features: JSONArray): Boolean {
        for (i in 0 until features.size) {
            val feature = features.getJSONObject(i)
            val options = JsonTools.getList(feature, "options")
            if (options.isEmpty()) {
                if (BeautyEffectValue.rawProgress(feature) > 0) {
                    return true
                }
            } else {
                val selectedKey = JsonTools.getDataStr(feature, "selected_option")
                if (selectedKey.isNotEmpty() && !selectedKey.equals("none", ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    // Open categories always apply. Closed ones apply only for the filter, style makeup and image
    // quality names, and only when categoryHasSelectedLeaves finds something in use; a closed
    // category with another name is skipped even with progress set.
    fun shouldApplyBeautyCategory(cat: JSONObject): Boolean {
        if (isCategoryOpen(cat)) {
            return true
        }
        val name = JsonTools.getDataStr(cat, "name")
        if (name != CATEGORY_FILTER && name != CATEGORY_STYLE_MAKEUP && name != CATEGORY_IMAGE_QUALITY) {
            return false
        }
        return categoryHasSelectedLeaves(JsonTools.getList(cat, "features"))
    }

    private fun currentCategory(): JSONObject = categoriesArray().getJSONObject(tabIndex)

    // Calls action on each feature without options, and on a feature with options only for the
    // first option whose key matches selected_option; a missing or none selection, or a key that
    // matches nothing, gives no call.
    private inline fun forEachFeatureLeaf(features: JSONArray, action: (JSONObject) -> Unit) {
        for (i in 0 until features.size) {
            val feature = features.getJSONObject(i)
            val options = JsonTools.getList(feature, "options")
            if (options.isEmpty()) {
                action(feature)
            } else {
                val selectedKey = JsonTools.getDataStr(feature, "selected_option")
                if (selectedKey.isNotEmpty() && !selectedKey.equals("none", ignoreCase = true)) {
                    for (j in 0 until options.size) {
                        val opt = options.getJSONObject(j)
                        if (JsonTools.getDataStr(opt, "key") == selectedKey) {
                            action(opt)
                            break
                        }
                    }
                }
            }
        }
    }

    private fun resolveEffectMaterialPath(data: JSONObject): String {
        JsonTools.getDataInt(data, "path_android").takeIf { it.isNotEmpty() }?.let { return it }
        JsonTools.getDataInt(data, "path").takeIf { it.isNotEmpty() }?.let { return it }
        JsonTools.getDataInt(data, "path_filter").takeIf { it.isNotEmpty() }?.let { return it }
        return JsonTools.getDataInt(data, "filter_path")
    }

    /** [ThirdRTCEffectManager.updateComposerNodeIntensity] 的 [key] 参数，与材质路径解耦 */
    private fun composerIntensityKey(data: JSONObject): String {
        JsonTools.getDataStr(data, "intensity_key").takeIf { it.isNotEmpty() }?.let { return it }
        JsonTools.getDataStr(data, "material_key").takeIf { it.isNotEmpty() }?.let { return it }
        val path = resolveEffectMaterialPath(data).trim().lowercase()
        val sdkKey = JsonTools.getDataInt(data, "sdk_key").trim()
        val sdkKeyLower = sdkKey.lowercase()
        val isStyleMakeup = path.startsWith("style_makeup/") || sdkKeyLower == "style_makeup"
        if (isStyleMakeup) {
            return when (JsonTools.getDataStr(data, "intensity_channel").lowercase()) {
                "filter", "lut" -> "Filter_ALL"
                else -> "Makeup_ALL"
            }
        }
        if (sdkKey.isNotEmpty()) {
            return sdkKey
        }
        return "intensity"
    }

    /** 路径是否像 composer 节点资源（含目录，或带美颜、美妆相关关键字） */
    private fun looksLikeComposerStylePath(path: String): Boolean {
        val p = path.trim()
        if (p.isEmpty()) return false
        if (p.contains("/")) return true
        val lower = p.lowercase()
        return lower.startsWith("beauty") || lower.startsWith("reshape") || lower.startsWith("body") ||
                lower.contains("makeup") || lower.contains("composer") ||
                lower.contains("lip") || lower.contains("blush") || lower.contains("eyebrow") ||
                lower.contains("eyelash")
    }

    /**
     * 判断是否应走 [ThirdRTCEffectManager.setFilter]（滤镜 LUT）。
     * 风格妆资源为 style_makeup/... 时走 [ThirdRTCEffectManager.setComposeNodes]。
     */
    private fun shouldApplyViaFilterApi(path: String, data: JSONObject): Boolean {
        // The filter tab always uses the filter API and any tab but style makeup never does.
        // Within style makeup, a style_makeup/ path or a composer or makeup type chooses composer
        // nodes, a filter or lut type chooses the filter API, and otherwise the path shape
        // decides: "Filter/warm" goes to the filter API, "lipstick_red" to composer nodes.
        if (beautifyName == CATEGORY_FILTER) {
            return true
        }
        if (beautifyName != CATEGORY_STYLE_MAKEUP) {
            return false
        }
        if (path.trim().startsWith("style_makeup/", ignoreCase = true)) {
            return false
        }
        val resourceType = JsonTools.getDataStr(data, "resource_type")
        if (resourceType.equals("composer", ignoreCase = true) ||
            resourceType.equals("makeup", ignoreCase = true)
        ) {
            return false
        }
        val effectType = JsonTools.getDataStr(data, "effect_type")
        if (effectType.equals("composer", ignoreCase = true)) {
            return false
        }
        if (resourceType.equals("filter", ignoreCase = true) ||
            resourceType.equals("lut", ignoreCase = true)
        ) {
            return true
        }
        if (effectType.equals("filter", ignoreCase = true)) {
            return true
        }
        val p = path.trim()
        if (p.isEmpty()) {
            return false
        }
        if (p.startsWith("Filter", ignoreCase = true) ||
            p.contains("Filter/", ignoreCase = true) ||
            p.startsWith("filters/", ignoreCase = true)
        ) {
            return true
        }
        // A bare name with none of the composer hints, such as "warm01", is treated as a filter.
        return !looksLikeComposerStylePath(p)
    }

    // Prefers value, then default_value, and falls back to "0" when both are empty.
    private fun effectIntensityString(data: JSONObject): String =
        JsonTools.getDataStr(data, "value").takeIf { it.isNotEmpty() }
            ?: JsonTools.getDataStr(data, "default_value").takeIf { it.isNotEmpty() }
            ?: "0"

    private fun writeEffectProgress(data: JSONObject, progress: Int) {
        when {
            data.containsKey("value") -> data["value"] = progress
            data.containsKey("default_value") -> data["default_value"] = progress
            else -> data["value"] = progress
        }
    }

    /** 按当前一级页签同步 [beautifyName] */
    private fun syncBeautifyNameFromCurrentTab() {
        val cats = categoriesArray()
        val i = tabIndex
        // An out-of-range tabIndex keeps the previous name, so later branching follows the last
        // category that was synced.
        if (i !in 0 until cats.size) {
            return
        }
        val displayName = JsonTools.getDataStr(cats.getJSONObject(i), "name")
        beautifyName = displayName
    }

    //一级是否开启
    @SuppressLint("NotifyDataSetChanged")
    fun openSwitchBeautify(isChecked: Boolean) {
        syncBeautifyNameFromCurrentTab()
        showSeekBar(false)
        val array = categoriesArray()
        val category = array.getJSONObject(tabIndex)
        val features = JsonTools.getList(category, "features")
        // The flag is stored in the tree, so later full reapplies honour it through
        // shouldApplyBeautyCategory.
        category["is_open"] = isChecked
        beautyConfigData["categories"] = array
        // With a ready manager each in-use leaf is applied or closed at once; otherwise a reapply
        // is queued, and that reapply still checks initialisation.
        if (effectManager?.isInit() == true) {
            forEachFeatureLeaf(features) { setEffect(isChecked, it) }
        } else {
            reapplyBeautyFromSavedConfig()
        }
    }

    /** 将当前项的二级选项置为「无」，并按 [isOpen] 开关各选项效果 */
    fun openOptions(isOpen: Boolean) {
        syncBeautifyNameFromCurrentTab()
        val category = currentCategory()
        val features = JsonTools.getList(category, "features")
        val feature = features.getJSONObject(oneIndex)
        // selected_option becomes none before the loop, and every option, not only the chosen one,
        // is switched.
        feature["selected_option"] = "none"
        val options = JsonTools.getList(feature, "options")
        options.forEach { item ->
            setEffect(isOpen, item as JSONObject)
        }
    }

    // Opening applies with b false, so a leaf whose effect is not above 0 is not added as a
    // composer node.
    private fun setEffect(isChecked: Boolean, data: JSONObject) {
        if (isChecked) {
            setBeautifyEffect(false, data)
        } else {
            closeBeautifyEffect(data)
        }
    }

    internal fun cancelPendingBeautyReapply() {
        beautyReapplyHandler.removeCallbacks(reapplyDecisionRunnable)
        beautyReapplyHandler.removeCallbacks(pendingBeautyApply)
    }

    // Null when no dialog exists or it is not showing.
    internal fun beautifyDialogShown(): LDialog? = beautifyDialog?.takeIf { it.isShowing }

    fun reapplyBeautyFromSavedConfig() {
        // Removing both runnables before posting leaves one decision queued after a burst of calls
        // and cancels any delayed retry.
        beautyReapplyHandler.removeCallbacks(reapplyDecisionRunnable)
        beautyReapplyHandler.removeCallbacks(pendingBeautyApply)
        beautyReapplyHandler.post(reapplyDecisionRunnable)
    }

    private fun applyBeautyNodesFromConfig() {
        // Both checks return before beautifyList is cleared, so a run that stops early leaves the
        // current node list alone.
        if (effectManager?.isInit() != true) return
        val array = categoriesArray()
        if (array.isEmpty()) return
        beautifyList.clear()
        val filterFirst = ArrayList<JSONObject>()
        // Filter categories are held back and applied after all others, so the filter API call
        // comes last.
        array.forEach { item ->
            val category = item as JSONObject
            if (!shouldApplyBeautyCategory(category)) {
                return@forEach
            }
            val name = JsonTools.getDataStr(category, "name")
            if (name == CATEGORY_FILTER) {
                filterFirst.add(category)
            } else {
                // beautifyName is set for each category because setBeautifyEffect branches on it.
                beautifyName = JsonTools.getDataStr(category, "name")
                firstLoad(category)
            }
        }
        filterFirst.forEach { category ->
            beautifyName = CATEGORY_FILTER
            firstLoad(category)
        }
    }

    //初始化美颜设置
    private fun firstLoad(data: JSONObject) {
        // Reads selected_option on the category, as set by setBeautyCategorySelectedOption, not on
        // a feature.
        val selectedKey = JsonTools.getDataStr(data, "selected_option")
        // none clears the filter for the filter and style makeup categories and skips all
        // features, so nothing of that category is applied.
        if (selectedKey.equals("none", ignoreCase = true)) {
            if (beautifyName == CATEGORY_FILTER || beautifyName == CATEGORY_STYLE_MAKEUP) {
                effectManager?.setFilter(null)
            }
            return
        }
        var features = JsonTools.getList(data, "features")
        // A key naming one feature narrows the work to that feature; an empty key, or one that
        // names no feature, leaves all features in play.
        if (selectedKey.isNotEmpty()) {
            for (i in 0 until features.size) {
                val json = features.getJSONObject(i)
                if (JsonTools.getDataStr(json, "key") == selectedKey) {
                    features = JSONArray().apply { add(json) }
                    break
                }
            }
        }
        forEachFeatureLeaf(features) { setBeautifyEffect(false, it) }
    }

    // Applies one leaf through either the filter API or composer nodes. b true, as from the
    // slider, forces the apply even when effect is not above 0.
    fun setBeautifyEffect(b: Boolean, data: JSONObject) {
        val effect = Arith.div("100", effectIntensityString(data), 2).toFloat()
        val pm = BeautyEffectValue.materialPath(data)
        val intensityKey = BeautyEffectValue.composerIntensityKey(data)
        LogTools.getInstance()
            .debug("=$intensityKey=$effect==更新美颜配置===${pm}===$b==name=$beautifyName")
        effectManager?.let {
            if (shouldApplyViaFilterApi(pm, data)) {
                // The filter tab sets the filter whatever the intensity, and an empty path passes
                // null.
                if (beautifyName == CATEGORY_FILTER) {
                    it.setFilter(if (pm.isNotEmpty()) pm else null)
                    it.updateFilterIntensity(effect)
                    return
                }
                // Style makeup through the filter API is applied only with a path and with a
                // positive effect or a slider call.
                if (pm.isNotEmpty() && (effect > 0 || b)) {
                    it.setFilter(pm)
                    it.updateFilterIntensity(effect)
                }
                return
            }
            if (effect > 0 || b) {
                if (pm.isNotEmpty()) {
                    // setComposeNodes gets the whole set only when the path is new to it; known
                    // paths just get their intensity updated. Adding a third path moves the size
                    // from 2 to 3 and makes one setComposeNodes call with all three.
                    val ls = beautifyList.size
                    beautifyList.add(pm)
                    LogTools.getInstance().debug("==$ls==$effect=设置美颜参数==$b==${beautifyList.size}")
                    if (ls != beautifyList.size) {
                        LogTools.getInstance().debug("=$intensityKey=$effect==setComposeNodes===${pm}===$b")
                        it.setComposeNodes(beautifyList.toTypedArray())
                    }
                    it.updateComposerNodeIntensity(pm, intensityKey, effect)
                }
            }
        }
    }

    // Stores a category-level key that firstLoad later uses to narrow the category to one feature;
    // an empty key or an index out of range is ignored.
    fun setBeautyCategorySelectedOption(categoryIndex: Int, selectedKey: String) {
        if (selectedKey.isEmpty()) return
        val array = categoriesArray()
        if (categoryIndex !in array.indices) return
        array.getJSONObject(categoryIndex)["selected_option"] = selectedKey
        beautyConfigData["categories"] = array
    }

    fun closeBeautifyEffect(data: JSONObject) {
        // A "double" adjust type is set back to 0.5 rather than 0; composer nodes stay in
        // beautifyList and are only turned down.
        val strength = JsonTools.getDataStr(data, "adjust_type")
        val pm = BeautyEffectValue.materialPath(data)
        val intensityKey = BeautyEffectValue.composerIntensityKey(data)
        effectManager?.let {
            if (shouldApplyViaFilterApi(pm, data)) {
                // Closing any item that uses the filter API passes null to setFilter.
                it.setFilter(null)
                return
            }
            val effect = if (strength == "double") 0.5f else 0f
            if (pm.isNotEmpty()) {
                it.updateComposerNodeIntensity(pm, intensityKey, effect)
            }
        }
    }

    /**
     * Only the current tab is reset, in place, from the category of resetCategories with its key or
     * name (else the one at tabIndex). If resetCategories has no such entry, the whole array is
     * replaced by a deep copy instead.
     */
    fun resetBeautifyEffect(resetCategories: JSONArray) {
        // Nothing happens for an empty reset list, a missing or empty current array, or a tabIndex
        // outside it.
        if (resetCategories.isEmpty()) return
        val current = beautyConfigData.getJSONArray("categories") ?: return
        if (current.isEmpty() || tabIndex !in 0 until current.size) return
        if (!BeautyConfigTree.resetCategoryInPlace(current, resetCategories, tabIndex)) {
            beautyConfigData["categories"] = JsonTools.deepCopyArray(resetCategories)
        }
        // Runs in both branches so the effects follow the reset tree.
        reapplyBeautyFromSavedConfig()
    }

    fun isSeekbar(b: Boolean, progress: Int) {
        // Setting progress fires the slider listener when the value changes, which writes the
        // value and applies it; nothing happens without a dialog.
        beautifyDialog?.let {
            (it.getView(R.id.seekbar_beautify) as SeekBar).progress = progress
            showSeekBar(b)
        }
    }

    private fun showSeekBar(b: Boolean) {
        beautifyDialog?.let {
            it.setVisible(R.id.tv_seekbar_progress, b)
            it.setVisible(R.id.seekbar_beautify, b)
            if (b) {
                val seekBar = it.getView(R.id.seekbar_beautify) as SeekBar
                val progressTextView = it.getView(R.id.tv_seekbar_progress) as TextView
                // Posted so alignment runs after the views become visible and are laid out.
                seekBar.post { alignProgressTextWithThumb(seekBar, progressTextView) }
            }
        }
    }

    // Centres the progress text over the thumb through translationX, kept inside the parent.
    // Example: width 500, paddings 20 and 20, max 100 and progress 50 give an offset of 20 + 0.5 ×
    // 460 = 250; with seekBar.left 30 and a text 40 wide, desiredLeft is 260, and translationX is
    // 260 minus the text's left, clamped so its left edge stays between 0 and the parent width
    // minus 40.
    internal fun alignProgressTextWithThumb(seekBar: SeekBar, textView: TextView) {
        // Zero widths mean the views are not laid out yet; callers call again after layout or from
        // a posted runnable.
        if (seekBar.width == 0 || textView.width == 0) {
            return
        }
        val max = seekBar.max
        val progress = seekBar.progress
        val seekBarWidth = seekBar.width
        val paddingStart = seekBar.paddingLeft
        val paddingEnd = seekBar.paddingRight
        val availableWidth = seekBarWidth - paddingStart - paddingEnd
        val progressText = progress.toString()
        textView.text = progressText
        val textMeasuredWidth = textView.width
        // A max of 0 pins the text to the start padding instead of dividing by zero.
        val thumbOffset = if (max > 0) {
            paddingStart + (progress.toFloat() / max) * availableWidth
        } else {
            paddingStart.toFloat()
        }
        val thumbCenterXInParent = seekBar.left + thumbOffset
        val desiredLeft = thumbCenterXInParent - textMeasuredWidth / 2f
        val parent = textView.parent as? View
        val minLeft = 0f
        // Without a View parent the right edge is unbounded.
        val maxLeft = parent?.let { it.width - textMeasuredWidth }?.toFloat() ?: Float.MAX_VALUE
        val clampedLeft = (desiredLeft - textView.left).coerceIn(minLeft - textView.left, maxLeft - textView.left)
        textView.translationX = clampedLeft
    }

    /** 美颜二级：记录选中的档位并预览效果 */
    private fun applySecondaryOptionSelection(position: Int, clicked: JSONObject) {
        syncBeautifyNameFromCurrentTab()
        val array = categoriesArray()
        val category = array.getJSONObject(tabIndex)
        val features = JsonTools.getList(category, "features")
        val feature = features.getJSONObject(oneIndex)
        val options = JsonTools.getList(feature, "options")
        if (position !in 0 until options.size) {
            return
        }
        val selectedKey = JsonTools.getDataStr(clicked, "key")
        // The previously chosen option is closed before the new one is applied, so both do not
        // stay active; picking the same row again does not close it.
        if (oldPos >= 0 && oldPos != position && oldPos < options.size) {
            closeBeautifyEffect(options.getJSONObject(oldPos))
        }
        // The choice goes into the live tree at once, so a later full reapply or a reopened panel
        // sees it.
        feature["selected_option"] = selectedKey
        beautyConfigData["categories"] = array
        val data = options.getJSONObject(position)
        oldPos = position
        optionKey = selectedKey
        upConfigData = data
        // The slider state follows the new option, so a later drag edits this option.
        progress = BeautyEffectValue.rawProgress(data)
        setBeautifyEffect(false, data)
    }

    // Rebuilds optionKey, oldPos and upConfigData from one feature's saved selection. A negative
    // featureIndex, no options, no selection, none, or a key that matches no option all end with
    // no option selected; an out-of-range category or feature clears only optionKey.
    fun restoreSecondaryOptionFromConfig(categoryIndex: Int, featureIndex: Int) {
        if (featureIndex < 0) {
            optionKey = ""
            oldPos = -1
            return
        }
        val array = categoriesArray()
        if (categoryIndex !in array.indices) {
            optionKey = ""
            return
        }
        val features = JsonTools.getList(array.getJSONObject(categoryIndex), "features")
        if (featureIndex !in 0 until features.size) {
            optionKey = ""
            return
        }
        val feature = features.getJSONObject(featureIndex)
        val options = JsonTools.getList(feature, "options")
        val selectedKey = JsonTools.getDataStr(feature, "selected_option")
        if (options.isEmpty() || selectedKey.isEmpty() || selectedKey.equals("none", ignoreCase = true)) {
            optionKey = ""
            oldPos = -1
            return
        }
        optionKey = selectedKey
        for (index in 0 until options.size) {
            if (JsonTools.getDataStr(options.getJSONObject(index), "key") == selectedKey) {
                oldPos = index
                upConfigData = options.getJSONObject(index)
                return
            }
        }
        optionKey = ""
        oldPos = -1
    }

    //设置一级美颜
    fun setBeautifyDialog() {
        // Does nothing without a dialog; otherwise it shows the feature at oneIndex of the current
        // tab.
        beautifyDialog?.let {
            val base = currentCategory()
            val features = JsonTools.getList(base, "features")
            val one: JSONObject = features.getJSONObject(oneIndex)
            val twoList: JSONArray = JsonTools.getList(one, "options")
            LogTools.getInstance().debug("=====当前的二级数据======$one=")
            var selectedKey = JsonTools.getDataStr(one, "selected_option")
            // Features with options open the option list; those without go straight to the slider.
            if (twoList.isNotEmpty()) {
                showView(false)
                // The filter icon shows ic_filter_no while an option is on and ic_filter_yes when
                // none is.
                val isOn = selectedKey.isNotEmpty() && !selectedKey.equals("none", ignoreCase = true)
                if (isOn) {
                    optionKey = selectedKey
                }
                it.setImageResource(
                    R.id.iv_filter,
                    if (isOn) R.mipmap.ic_filter_no else R.mipmap.ic_filter_yes
                )
                showSeekBar(false)
                it.setText(R.id.tv_title, JsonTools.getDataStr(one, "name") ?: "")
                var selectIndex = -1
                if (isOn) {
                    for (i in 0 until twoList.size) {
                        if (JsonTools.getDataStr(twoList.getJSONObject(i), "key") == selectedKey) {
                            selectIndex = i
                            break
                        }
                    }
                }
                // oldPos is -1 when nothing is on or the saved key matches no option, and
                // optionKey is then cleared so the slider targets the feature.
                oldPos = selectIndex
                if (!isOn || selectIndex < 0) {
                    selectedKey = ""
                    optionKey = ""
                }
                beautifyTwoAdapter?.let { adapter ->
                    adapter.selectedKey = selectedKey
                    // Replaces the adapter's click listener each time a feature is opened.
                    adapter.setOnItemClickListener { _, _, position ->
                        it.setImageResource(R.id.iv_filter, R.mipmap.ic_filter_no)
                        val clicked = adapter.getItem(position) ?: return@setOnItemClickListener
                        // oldPos is captured before applySecondaryOptionSelection moves it, so
                        // both the old row and the new row are redrawn.
                        val lastSelected = oldPos
                        applySecondaryOptionSelection(position, clicked)
                        val newKey = JsonTools.getDataStr(clicked, "key")
                        adapter.selectedKey = newKey
                        adapter.notifySelectionIndexChanged(lastSelected, position)
                    }
                    // Submitted last so the rows bind with selectedKey already set.
                    adapter.submitList(JsonTools.toLists(twoList))
                }
            } else {
                // Passing -1 makes setSeekbar apply the feature at once, with b true.
                setSeekbar(-1, one)
            }
        }
    }

    //设置二级美颜参数
    fun setSeekbar(index: Int, data: JSONObject?) {
        // An index other than -1 records the option position without applying; -1 together with
        // data applies at once through upBeautifyData.
        data?.let { upConfigData = it }
        if (index != -1) {
            oldPos = index
        }
        val progress = BeautyEffectValue.rawProgress(data)
        this.progress = progress
        if (data != null && index == -1) {
            upBeautifyData()
        }
        beautifyDialog?.let {
            val seekBar = it.getView(R.id.seekbar_beautify) as SeekBar
            val progressTextview = it.getView(R.id.tv_seekbar_progress) as TextView
            // Setting progress may fire the listener and apply again when the value changed.
            seekBar.progress = progress
            showSeekBar(true)
            seekBar.post { alignProgressTextWithThumb(seekBar, progressTextview) }
        }
    }

    // The two panels get opposite flags, so showing one hides the other.
    fun showView(isVis: Boolean) {
        beautifyDialog?.let {
            it.setGone(R.id.rl_beautify_one, isVis)
            it.setGone(R.id.rl_beautify_two, !isVis)
        }
    }

    fun updateResetButtonVisibility(visible: Boolean) {
        beautifyDialog?.setGone(R.id.tv_beautify_reset, !visible)
    }
}
}
