/*
 * StartLiveFragment is the pre-broadcast screen: it shows a camera preview through a
 * V2TXLivePusher, loads the host's saved room settings and starts or restores a broadcast. From
 * onResume or onLiveTabVisible, two staggered runnables run in order: first the preview is rebound
 * and the beauty pipeline attached, then the check (tag 0) and config (tag 1) requests go out.
 * Requests made through requestData or its helpers come back to onReceive, keyed by tag. Settings
 * live in StartLiveDialog.liveData, which the dialogs edit and requestData(3) uploads.
 * pausePreviewCamera hands the camera back, and a later rebind creates a new pusher.
 */
package com.welratix.mingqu.fragment.add

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.activity.live.HostLiveDetailsActivity
import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.FragmentStartLiveBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.AvatarTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.location.LocationTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.viewmodel.live.fans.HostFansView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.trtc.TRTCCloud
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own HttpListener, so each request made here returns to onReceive on this instance
 * with the tag it was sent with.
 */
class StartLiveFragment : BaseFragment<FragmentStartLiveBinding>(), HttpListener {
    /**
     * Names of the beauty categories from beauty_config, rebuilt on each tag 1 response and passed
     * to the beauty dialog as its tabs.
     */
    private val TAB = ArrayList<String>()
    /**
     * A saved cover equal to this value is treated as no cover when the cover image is loaded.
     */
    private val defaultAvatar = "https://cos.example/APP_CONFIG/common_avatar.png"
    /**
     * Taken from the shared TRTCCloud when the preview starts. While it is null, the isFront
     * checks read the camera as front, but setupMirrorForFrontCamera reads it as not front.
     */
    private var mDeviceManager: TXDeviceManager? = null
    /**
     * Set in onViewCreated by casting the context.
     */
    internal var mActivity: StartVideoLiveActivity? = null
    private var mTRTCCloud: TRTCCloud? = null

    //是否点击了权限
    internal var showPermission: Boolean = false
    /**
     * Created once, after effect resources finish copying, and also stored in
     * BeautifyTool.effectManager. pausePreviewCamera keeps it, so a new pusher reuses the same
     * manager.
     */
    private var mEffectToRTC: ThirdRTCEffectManager? = null
    // 美颜编辑分类
    var categoriesList: JSONArray = JSONArray()

    //特效分类
    private val tab1 = ArrayList<String>()

    //特效编辑分类
    private var tab1List: JSONArray = JSONArray()

    /**
     * Holds liveData, the working room settings that the dialogs edit and that requestData(3) and
     * (4) read. It is created in init, so it is null before the view exists, and each use here is
     * null-checked.
     */
    var startLive : StartLiveDialog?=null



    /**
     * Null means no preview. initCameraPreviewFast creates it only when it is null, and
     * pausePreviewCamera stops the camera and sets it back to null.
     */
    var mLivePusher: V2TXLivePusher?=null

    // No room yet: its live_record_id is the restore id ("0"); a failed save reloads the config, as the room's 15 does.
    private val fansView by lazy {
        // Built lazily on first use. Its lambdas read liveId and startLive at call time, not when
        // it is built.
        HostFansView(requireActivity(), { null }, { liveId }, { startLive }, { LiveDialog(requireActivity()) },
            { _, _ -> }, { requestData(1, false) })
    }

    //已挂接渲染到当前 Pusher / Surface
    private var beautyPipelineAttached = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the host is not a StartVideoLiveActivity.
        mActivity = context as StartVideoLiveActivity

        // BeautifyTool's state is global, so this screen sets its manager type and empties
        // beautifyList each time its view is created.
        BeautifyTool.effectManagerType = 1

        BeautifyTool.beautifyList.clear()

        init()

    }

    /**
     * Wires the controls only if the binding exists. The preview starts here only when camera
     * permission is already granted. Otherwise the onResume prompt and CameraPermissionCallback
     * start it.
     */
    private fun init(){
        viewBind?.let { binding ->
            setTopBar(binding.ivBack)
            val activity = requireActivity()
            val fragment = this

            //关闭页面
            binding.ivBack.setOnClickListener {
                mActivity?.finish()
            }
            DrawableTool.strokeRound(binding.layoutLiveType,"#73161616",6f)

            DrawableTool.strokeRound(binding.tvStartLive,"#FE3469",25f)

            DrawableTool.strokeTopRound(binding.tvChangeCover,"#00000000","#CC000000",6f)

            // The settings dialog exists before any listener can use it. Its liveData is filled
            // from the tag 1 response in initLiveData.
            startLive = StartLiveDialog(activity)


            //修改直播封面
            binding.ivLiveCover.setOnClickListener {
                upPickImage()
            }

            //选择直播分类
            binding.layoutLiveType.setOnClickListener {
                // Tag 2 fetches the category list. onReceive then opens the picker and saves the
                // choice with tag 3.
                requestData(2)
            }

            //修改直播位置
            binding.tvLocation.setOnClickListener {
                HintDialog.showLocationDialog(activity,LocationHintCallback(this, binding, activity))

            }

            //点击直播名称
            binding.tvLiveTitle.setOnClickListener {
                binding.editLiveName.visibility = View.VISIBLE
                KeyboardUtils.showSoftInput(binding.editLiveName)
            }
            //点击编辑标题
            binding.ivLiveEdit.setOnClickListener {
                binding.editLiveName.visibility = View.VISIBLE
                KeyboardUtils.showSoftInput(binding.editLiveName)
            }

            //直播设置弹窗
            binding.tvLiveMore.setOnClickListener {
                // The choices made in this dialog come back through the DialogBack set in
                // initLiveData.
                startLive?.liveMoreDialog(false, false, "") { false }
            }

            //监听键盘状态
            KeyboardUtils.registerSoftInputChangedListener(activity){height->
                if (height==0){
                    // Height 0 means the keyboard closed. The edit box hides and its text is
                    // copied to the title label, which the start button checks.
                    binding.editLiveName.visibility = View.GONE
                    binding.tvLiveTitle.visibility = View.VISIBLE
                    binding.ivLiveEdit.visibility = View.VISIBLE
                    binding.tvLiveTitle.text = binding.editLiveName.text.toString()
                }else{
                    // Keyboard open: the label and edit icon hide, and the edit box takes focus on
                    // the next frame.
                    binding.tvLiveTitle.visibility = View.GONE
                    binding.ivLiveEdit.visibility = View.GONE
                    //获取焦点
                    focusEditTitle()
                }
            }

            //开始直播
            ClickUtils.applyGlobalDebouncing(binding.tvStartLive) {
                // The check reads on-screen state. The title label must be non-empty and the
                // category label must differ from the placeholder text that initLiveData sets.
                // Only then does tag 4 start the broadcast.
                if (binding.tvLiveTitle.text.isEmpty()){
                    ToastTool.setCenterToast("请填写直播标题")
                }else if (binding.tvLiveType.text=="选择直播分类"){
                    ToastTool.setCenterToast("请选择直播分类")
                }else{
                    requestData(4)
                }
            }

            //弹窗美颜
            ClickUtils.applyGlobalDebouncing(binding.tvLiveBeautify) {
                // The function bar hides while the dialog is open; BeautifyConfigCallback type 0
                // shows it again.
                AppView.setGone(binding.layoutFunction,true)
                BeautifyTool.beautifyDialog(activity,TAB,BeautifyConfigCallback(binding, fragment))
            }

            //弹窗特效
            ClickUtils.applyGlobalDebouncing(binding.tvLiveEffect) {
                AppView.setGone(binding.layoutFunction,true)
                // EffectConfigCallback shows the bar again on any result.
                SpecialEffectsTool.beautifyDialog(activity,tab1,tab1List,EffectConfigCallback(binding))
            }

            //权限已授予时：预览布局就绪后再初始化摄像头预览
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                // Posting waits until previewView is laid out. The null check skips creation if
                // the permission path has already made a pusher.
                binding.previewView.post {
                    if (mLivePusher == null) initCameraPreviewFast()
                }
            }

        }
    }

    /**
     * False when the host activity is missing. It gates the scheduled work so that a hidden tab
     * starts neither preview nor requests.
     */
    internal fun isOnLiveTab(): Boolean =
        mActivity != null && mActivity!!.isStartLiveTabSelected()

    /** 切到「开直播」页：与 onResume 相同，权限齐全时重新出预览并拉取配置 */
    fun onLiveTabVisible() {
        // Without both permissions nothing is scheduled here; the prompt belongs to onResume.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            scheduleDeferredLiveConfigWhenOnLiveTab()
        }
    }

    /** 切到录制页前交出摄像头；回到本页时 rebind 会重新创建 Pusher */
    fun releasePreviewCameraForRecordTab() {
        // Pending runnables are removed first, so a queued rebind cannot reopen the camera after
        // it is released.
        view?.removeCallbacks(liveTabVisibleWorkRunnable)
        view?.removeCallbacks(deferredLiveConfigRunnable)
        pausePreviewCamera()
    }

    /**
     * Custom processing is turned off before the camera stops, and any Throwable from that call is
     * ignored so the camera still stops. Clearing beautyPipelineAttached lets the next pusher
     * attach the pipeline again.
     */
    internal fun pausePreviewCamera() {
        try {
            mLivePusher?.enableCustomVideoProcess(
                false,
                V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture,
            )
        } catch (_: Throwable) {
        }
        mLivePusher?.stopCamera()
        mLivePusher = null
        beautyPipelineAttached = false
    }

    internal fun showLiveTools(show: Boolean) {
        // setGone takes the hidden state, so show is negated.
        viewBind?.let { AppView.setGone(it.layoutFunction, !show) }
    }

    /**
     * True only while attached and still showing this same root view. A caller holding an earlier
     * view can use it to tell that the view was replaced.
     */
    internal fun isCurrentRequest(requestView: View): Boolean = isAdded && view === requestView

    /**
     * 将渲染 Surface 重新指向当前 previewView，下一帧再挂载美颜管线。
     */
    internal fun rebindPreviewThenAttachBeautyNextFrame() {
        // The rebind first makes sure a pusher exists, creating and starting one if needed. The
        // pipeline attaches one frame later.
        rebindPreviewToSurface()
        view?.post { attachBeautyPipelineIfNeeded() }
    }

    /**
     * 下一帧重绑预览并挂载美颜管线。
     */
    private fun scheduleRebindPreviewThenAttachBeauty() {
        if (!isAdded) return
        // Posted, so the rebind runs a frame from now and the attach a frame after that.
        view?.post { rebindPreviewThenAttachBeautyNextFrame() }
    }

    private fun scheduleDeferredLiveConfigWhenOnLiveTab() {
        // Only an attached fragment on the visible live tab schedules anything. Both runnables are
        // removed first, so repeated resumes or tab switches leave a single pending chain. The
        // rebind is posted about 48 ms later and the config requests 120 ms after that, about 168
        // ms in all.
        if (!isAdded || !isOnLiveTab()) return
        view?.removeCallbacks(liveTabVisibleWorkRunnable)
        view?.removeCallbacks(deferredLiveConfigRunnable)
        view?.postDelayed(liveTabVisibleWorkRunnable, LIVE_TAB_HEAVY_WORK_STAGGER_MS)
    }

    /**
     * Does nothing without camera permission or a binding. With no pusher it creates one, which
     * also sets the view, facing and mirror, and returns. Otherwise it points the existing pusher
     * at the current previewView and applies mirror and facing again.
     */
    private fun rebindPreviewToSurface() {
        if (!isAdded) return
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            return
        }
        val b = viewBind ?: return
        val p = mLivePusher
        if (p == null) {
            initCameraPreviewFast()
            return
        }
        p.setRenderView(b.previewView)
        setupMirrorForFrontCamera()
        // A missing device manager counts as the front camera here.
        val isFront = (mDeviceManager == null || mDeviceManager!!.isFrontCamera)
        BeautifyTool.syncPusherCameraFacing(isFront)
    }

    /**
     * 单次提交初始化：先拿 Pusher + Surface，尽快出预览。
     */
    internal fun initCameraPreviewFast() {
        // Returns early when a pusher exists, so calls from init, the permission callback and
        // rebinds share one pusher.
        if (mLivePusher != null) return
        val b = viewBind ?: return
        // The pusher runs in RTMP mode. The device manager comes from the shared TRTCCloud
        // instance, and switchCamera and the facing checks read it.
        mLivePusher = V2TXLivePusherImpl(requireActivity(), V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        mTRTCCloud = TRTCCloud.sharedInstance(requireActivity())
        mDeviceManager = mTRTCCloud?.deviceManager

        // The flip button is wired only once a pusher exists, so taps before the preview do
        // nothing.
        b.tvLiveFlip.setOnClickListener {
            switchCamera()
        }
        mLivePusher!!.setRenderView(b.previewView)

        // A non-zero result shows the code in a toast and returns before facing and mirror are
        // set.
        val ret = mLivePusher!!.startCamera(true)
        if (ret != 0) {
            ToastTool.setCenterToast("摄像头启动失败，错误码: $ret")
            return
        }
        val isFront = mDeviceManager == null || mDeviceManager!!.isFrontCamera
        BeautifyTool.syncPusherCameraFacing(isFront)
        setupMirrorForFrontCamera()
    }

    /**
     * 挂载美颜管线。首次创建 [ThirdRTCEffectManager] 时若资源仍在解压，则经 [EffectResourceCopy.runWhenResourceReady] 在解压完成后再挂载，不阻塞主线程。
     * 出现异常时不标记 [beautyPipelineAttached]，便于重试。
     */
    private fun attachBeautyPipelineIfNeeded() {
        // Stops when detached, with no pusher, when already attached or with no binding. The
        // resource-ready callback comes back through these same checks, so it also stops if the
        // pusher was released in the meantime.
        if (!isAdded) return
        val p = mLivePusher ?: return
        if (beautyPipelineAttached) return
        val ctx = requireActivity()
        viewBind ?: return
        try {
            if (mEffectToRTC == null) {
                if (!EffectResourceCopy.isResourceCopyFinished()) {
                    // Nothing is marked as attached here, so the later call repeats every check.
                    EffectResourceCopy.runWhenResourceReady { attachBeautyPipelineIfNeeded() }
                    return
                }
                mEffectToRTC = ThirdRTCEffectManager(ctx)
                BeautifyTool.effectManager = mEffectToRTC
            }
            // The pusher switches to texture-based custom processing before
            // BeautifyTool.setupBeauty gets it together with the effect manager.
            p.enableCustomVideoProcess(
                true,
                V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture,
            )
            mEffectToRTC?.let { effect ->
                BeautifyTool.setupBeauty(p, ctx, effect) { }
            }
            // Marked only after setup succeeds. The camera facing is then synced and the saved
            // beauty config is applied to the new pipeline.
            beautyPipelineAttached = true
            val isFront = mDeviceManager == null || mDeviceManager!!.isFrontCamera
            BeautifyTool.syncPusherCameraFacing(isFront)
            BeautifyTool.reapplyBeautyFromSavedConfig()
        } catch (t: Throwable) {
            LogTools.getInstance().debug("挂载美颜管线失败: ${t.message}")
        }
    }

    /**
     * 焦点输入框
     */
    private fun focusEditTitle() {
        // Posted, so focus and cursor move after the edit box has become visible. The selection
        // puts the cursor after the existing text.
        viewBind?.editLiveName?.apply {
            post {
                requestFocus()
                setSelection(text.length)
                isCursorVisible = true
            }
        }
    }

    /**
     * Second stage. Tag 0 runs on every pass, without a loading dialog. The tag 1 config loads
     * only on the first pass, guarded by isShow, so coming back to the tab does not reload the
     * title and cover fields.
     */
    private val deferredLiveConfigRunnable = Runnable {
        if (!isAdded) return@Runnable
        requestData(0, false)
        if (!isShow) {
            isShow = true
            requestData(1, false)
        }
    }

    /**
     * First stage. It checks the tab again, then posts the rebind and attach for the following
     * frames and the config runnable 120 ms later, which keeps camera setup and the requests
     * apart.
     */
    private val liveTabVisibleWorkRunnable = Runnable {
        if (!isAdded || !isOnLiveTab()) return@Runnable
        view?.removeCallbacks(deferredLiveConfigRunnable)
        scheduleRebindPreviewThenAttachBeauty()
        view?.postDelayed(deferredLiveConfigRunnable, DEFERRED_LIVE_CONFIG_DELAY_MS)
    }

    /**
     * Fills the screen from the tag 1 response and wires the settings dialog. Dialog types 1–4
     * save settings with tag 3. Type 5 switches page. Type 9 also saves, then reapplies the mirror
     * because mirror_enabled may have changed. Type 12 saves the fans club's config.
     */
    private fun initLiveData(data: JSONObject){
        viewBind?.let {
            // The settings dialog takes this response as its liveData, which later edits and saves
            // read.
            startLive?.liveData = data
            startLive?.setConfig(object : StartLiveDialog.DialogBack{
                override fun onSure(type: Int, str: String) {
                    when (type){
                        1->{
                            requestData(3,false)
                        }
                        2->{
                            requestData(3,false)
                        }
                        3->{
                            requestData(3,false)
                        }
                        4->{
                            requestData(3,false)
                        }
                        5->{
                           mActivity?.switchPage()
                        }
                        9->{
                            requestData(3,false)
                            setupMirrorForFrontCamera()
                        }
                        // The fans club's switch and name: saved as HostLiveConfigController maps 12, by HostFansView
                        12->{
                            fansView.saveFansConfig()
                        }
                    }
                }

            })

            // The mirror is applied again now that mirror_enabled is known.
            setupMirrorForFrontCamera()

            //直播名称
            val title = JsonTools.getDataStr(data,"title")
            it.editLiveName.setText(title)
            it.tvLiveTitle.setText(title)

            //直播封面
            val cover = JsonTools.getDataStr(data,"cover")
            val index = AvatarTool.getAvatarResIdByUserId(UserInfo.getUserId())
            var newCover = cover
            // The shared default cover is turned into an empty url. GlideUtil then gets it
            // together with the resource id that AvatarTool picks from the user id.
            if (cover==defaultAvatar){
                newCover = ""
            }
            GlideUtil.loadImage(newCover,it.ivLiveCover,index)

            //直播类型
            val classValue = JsonTools.getDataStr(data,"second_class_name")
            // An empty category name shows the placeholder text that the start button compares
            // against.
            it.tvLiveType.text = if (classValue.isEmpty()) "选择直播分类" else classValue


            //获取地址位置
            val location = JsonTools.getDataInt(data,"location_visible")
            // location_visible "1" refreshes the coordinates now, asking for permission first if
            // needed. The permission callback fetches a location whatever type it reports.
            if (location=="1"){
                if (PermissionTool.hasLocationRuntimePermission(requireActivity())) {
                    requestFreshLocation()
                } else {
                    PermissionTool.locationPermission(requireActivity(), object : PermissionTool.PermissionBack {
                        override fun onSure(type: Int) {
                            requestFreshLocation()
                        }
                    })
                }
            }

            //美颜默认数据

            val beautyDefaultValues = JsonTools.getData(data,"default_beauty_config")
            LogTools.getInstance().debugJson("=======美颜默认数据========$beautyDefaultValues")

            //美颜配置数据

            BeautifyTool.beautyConfigData = JsonTools.getData(data,"beauty_config")
            LogTools.getInstance().debugJson("=======美颜配置数据========${BeautifyTool.beautyConfigData}")
            // Category names from the saved beauty config become the beauty dialog's tabs. Each
            // entry is cast to JSONObject, so an entry that is not an object throws.
            val beautyValue = JsonTools.getList(BeautifyTool.beautyConfigData,"categories")

            // Cleared so that repeated tag 1 responses do not duplicate tabs.
            TAB.clear()
            beautyValue.forEach { category ->
                val item = category as JSONObject
                TAB.add(JsonTools.getDataStr(item,"name"))
            }

            // categories 是同步全量 deepCopy，放到下一帧执行
            val myNextView = view
            myNextView?.post {
                if (!isAdded) return@post
                // categoriesList keeps a deep copy of the default categories, which
                // BeautifyConfigCallback type 1 resets from. The saved config is applied again
                // after it is set.
                categoriesList = JsonTools.deepCopyArray(JsonTools.getList(beautyDefaultValues,"categories"))
                //美颜配置
                BeautifyTool.reapplyBeautyFromSavedConfig()
            }

            //特效配置数据
            val effectValues = JsonTools.getData(data,"effect_config")
            val effectValue = JsonTools.getList(effectValues,"categories")
            // The effect categories array is kept as given, and its names fill tab1 for the
            // effects dialog.
            tab1List = effectValue
            tab1.clear()
            tab1List.forEach { category ->
                val item = category as JSONObject
                tab1.add(JsonTools.getDataStr(item,"name"))
            }

        }
    }

    /**
     * 选择照片
     */
    private fun upPickImage(){
        // The picker opens whatever type the permission callback reports, and PickImageCallback
        // sends the chosen image to the cropper.
        PermissionTool.cameraPhotoPermission(requireActivity(), object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                //单选裁剪
                PictureTool.pickImage(1,true,PickImageCallback(this@StartLiveFragment))

            }
        })
    }

    /**
     * 设置直播封面
     */
    fun setLiveCover(bmp: Bitmap) {
        // Only shows the bitmap; saveLiveCover stores and uploads the url.
        viewBind?.let {
            it.ivLiveCover.setImageBitmap(bmp)
        }
    }

    /**
     * 保存直播封面
     */
    fun saveLiveCover(url: String) {
        // Writes the new cover into liveData and uploads all settings with tag 3. Nothing happens
        // before the settings dialog exists.
        startLive?.let {
            it.liveData["cover"] = url
            requestData(3,false)
        }
    }

    /**
     * With both permissions granted, the staggered preview and config work is scheduled. Otherwise
     * the prompt appears once, 200 ms later, and showPermission blocks further prompts until
     * CameraPermissionCallback clears it.
     */
    override fun onResume() {
        super.onResume()
        // 必须同时具备摄像头 + 麦克风权限才算授权完成
        val cameraOk = PermissionUtils.isGranted(Manifest.permission.CAMERA)
        val micOk = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)
        if (cameraOk && micOk) {
            scheduleDeferredLiveConfigWhenOnLiveTab()
        } else if (!showPermission) {
            showPermission = true
            ThreadUtils.runOnUiThreadDelayed({
                PermissionTool.cameraAudioPermission(requireActivity(), CameraPermissionCallback(this))
            }, PERMISSION_FLOW_DELAY_MS)
        }
    }


    /**
     * 切换相机
     */
    private fun switchCamera() {
        // 切换摄像头
        mDeviceManager?.switchCamera(!mDeviceManager!!.isFrontCamera)
        // The facing is read back after the switch to sync BeautifyTool and the mirror. With no
        // device manager nothing switches and the facing counts as front.
        val isFront = mDeviceManager == null || mDeviceManager!!.isFrontCamera
        BeautifyTool.syncPusherCameraFacing(isFront)
        setupMirrorForFrontCamera()

    }

    /**
     * 根据 live_data["mirror_enabled"]（主播设置，0=关闭 1=开启）与相机方向，
     * 设置渲染画面是否镜像；仅在前置摄像头时按设置开关镜像，后置摄像头恒为不镜像。
     */
    private fun setupMirrorForFrontCamera() {
        val isFrontCamera = mDeviceManager?.isFrontCamera == true
        // Example: front camera with mirror_enabled "1" gives Enable. Any other value, or no
        // dialog, gives Disable. A null device manager counts as the rear camera here, which also
        // gives Disable.
        val mirrorType = if (isFrontCamera) {
            val mirrorEnabled = startLive?.let { live ->
                JsonTools.getDataInt(live.liveData, "mirror_enabled")
            } == "1"
            if (mirrorEnabled)
                V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
            else
                V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
        } else {
            // 后置摄像头不镜像
            V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
        }
        // Skipped while there is no pusher; init and rebind call this again once one exists.
        mLivePusher?.setRenderMirror(mirrorType)
    }


    /**
     * 设置经度纬度
     */
    internal fun requestFreshLocation(){
        // On success the coordinates go to getLocation. On failure the loading dialog is dismissed
        // and the error is shown in a toast.
        LocationTool.getCurrentLocation(requireActivity(),object :  LocationTool.LocationResultCallback{
            override fun onLocationSuccess(latitude: Double, longitude: Double) {
                getLocation(latitude.toString(),longitude.toString())
            }

            override fun onLocationFailed(error: String?) {
                request.dismissLoading()
                ToastTool.setCenterToast("定位失败: $error")
            }

        })

    }
    /**
     * 获取位置
     */
    private fun getLocation(latitude:String,longitude:String){
        val builder: HashMap<String, Any> = HashMap()

        // The coordinates are stored in liveData for the start request, which sends lat and lng
        // only when location_visible is "1". They also go to the location lookup, whose reply
        // comes back as tag 9.
        startLive?.let {
            it.liveData["lat"] = latitude
            it.liveData["lng"] = longitude
        }
        builder["lat"] = latitude
        builder["lng"] = longitude
        request.okhttpRequestGet(9,Url.getLocation,builder,this)
    }

    internal fun upBeautifyConfig(beautyValues:JSONObject){
        val builder: HashMap<String, Any> = HashMap()
        // The config is sent as its JSON string under beauty_config. Reply tag 10 has no branch in
        // onReceive.
        builder["beauty_config"] = "$beautyValues"
        request.jsonRequestPosts(10,Url.updateLiveConfig,builder,this)
    }

    /**
     * 请求数据；showLoadingForCheck 仅对 t=0 有效
     */
    internal fun requestData(t: Int, showLoadingForCheck: Boolean = true) {
        // Tags 0–2 are GETs and 3–6 are JSON POSTs, and each reply reaches onReceive with the same
        // tag. Any other tag sends nothing.
        val builder: HashMap<String, Any> = HashMap()
        when (t) {
            0 -> {
                // Only tag 0 can show a loading dialog; onReceive dismisses it.
                if (showLoadingForCheck) {
                    request.showLoading()
                }
                request.okhttpRequestGet(t, Url.startLiveCheck, builder, this)
            }
            1 -> request.okhttpRequestGet(t, Url.startLiveConfig, builder, this)
            2 -> request.okhttpRequestGet(t, Url.getLiveType, builder, this)
            3 -> {
                startLive?.let {
                    builder["cover"] = JsonTools.getDataStr(it.liveData,"cover")
                    // The title comes from the edit box, which can differ from the label until the
                    // keyboard closes.
                    builder["title"] = viewBind?.editLiveName?.text.toString()
                    val cate = JsonTools.getDataStr(it.liveData,"second_class_id")
                    // second_class_id "0" means no category has been chosen, so both class ids are
                    // left out of the save.
                    if (cate!="0"){
                        builder["live_class_id"] = JsonTools.getDataStr(it.liveData,"live_class_id")
                        builder["second_class_id"] = cate
                    }
                    builder["location_visible"] = JsonTools.getDataStr(it.liveData,"location_visible")
                    builder["notice"] = JsonTools.getDataStr(it.liveData,"notice")
                    builder["notice_status"] = JsonTools.getDataStr(it.liveData,"notice_status")
                    builder["barrage_permission"] = JsonTools.getDataStr(it.liveData,"barrage_permission")
                    builder["gift_effect_enabled"] = JsonTools.getDataStr(it.liveData,"gift_effect_enabled")
                    builder["anonymous_mode"] = JsonTools.getDataStr(it.liveData,"anonymous_mode")
                    builder["mirror_enabled"] = JsonTools.getDataStr(it.liveData,"mirror_enabled")
                }
                // Sent even when there is no dialog, and then with an empty body.
                request.jsonRequestPosts(t, Url.updateLiveConfig, builder, this)
            }
            4 -> {
                startLive?.let {
                    builder["cover"] = JsonTools.getDataStr(it.liveData,"cover")
                    builder["title"] = viewBind?.editLiveName?.text.toString()
                    builder["live_class_id"] = JsonTools.getDataStr(it.liveData,"live_class_id")
                    builder["second_class_id"] = JsonTools.getDataStr(it.liveData,"second_class_id")
                    val local = JsonTools.getDataStr(it.liveData,"location_visible")
                    builder["location_visible"] = local

                    // Location fields are sent only when location_visible is "1". City and adcodes
                    // come from the tag 9 reply, and lat and lng from getLocation.
                    if (local=="1"){
                        builder["city"] = JsonTools.getDataStr(it.liveData,"city")
                        builder["lat"] = JsonTools.getDataStr(it.liveData,"lat")
                        builder["lng"] = JsonTools.getDataStr(it.liveData,"lng")
                        builder["city_adcode"] = JsonTools.getDataStr(it.liveData,"city_adcode")
                        builder["province_adcode"] = JsonTools.getDataStr(it.liveData,"province_adcode")
                    }
                    builder["canvas_type"] = 1
                    builder["layout_type"] = 2
                    builder["aspect_ratio"] = 3
                    builder["device_type"] = 2
                }
                request.jsonRequestPosts(t, Url.startLive, builder, this)
            }
            5 -> {
                // Tags 5 and 6 send liveId, which is set from the tag 0 reply for an interrupted
                // broadcast and stays "0" otherwise.
                builder["live_record_id"] = liveId
                request.jsonRequestPosts(t, Url.restoreLive, builder, this)
            }
            6 -> {
                builder["live_record_id"] = liveId
                request.jsonRequestPosts(t, Url.stopLive, builder, this)
            }
        }
    }


    /**
     * Set true once the deferred runnable asks for the config, and never reset.
     */
    private var isShow = false
    private var liveId = "0"
    /**
     * Dismisses the loading dialog first and acts only when the response code is 0.
     */
    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        request.dismissLoading()
        LogTools.getInstance().debug("${model.tag}-----------StartLiveFragment-------$json")

        val data = DataRequest.getData(json)
        if (DataRequest.getCode(json) == 0) {
            when (model.tag) {
                0 -> {
                    val isAuth = JsonTools.getDataInt(data,"is_verified")
                    // is_verified "0" stops the check here. Answer "0" opens real-name
                    // verification, and any other answer closes the activity.
                    if (isAuth=="0"){
                        val dialog = DialogBean(1,"实名认证","开启直播必须进行实名认证，请先去进行实名认证吧~","去认证","取消",true)
                        HintDialog.horizontalDialog(requireActivity(),dialog,object : HintDialog.HintBack{
                            override fun onSure(str: String) {
                                if (str=="0"){
                                    RealNameActivity.onNewIntent(requireActivity())
                                }else{
                                    requireActivity().finish()
                                }
                            }

                        })
                        return
                    }
                    //是否在直播中
                    val isLive = data!!.getBooleanValue("is_live",false)
                    // An interrupted broadcast offers restore (tag 5) or stop (tag 6) using the
                    // recorded live id.
                    if (isLive){
                        liveId = JsonTools.getDataInt(data,"live_record_id")
                        val dialog = DialogBean(1,"出了点问题","直播意外中断了，是否恢复直播？","恢复直播","取消",true)
                        HintDialog.horizontalDialog(requireActivity(),dialog,object : HintDialog.HintBack{
                            override fun onSure(str: String) {
                                if (str=="0"){
                                    requestData(5)
                                }else if (str=="1"){
                                    requestData(6)
                                }

                            }
                        })
                        return
                    }

                    //是否有封播信息
                    val banInfo = JsonTools.getData(data,"ban_info")
                    // A non-empty ban_info opens the ban dialog and stops here.
                    if (banInfo.isNotEmpty()){
                        val banInfo = JsonTools.getData(data,"ban_info")
                        startLive?.startBanDialog(banInfo)
                        return
                    }
                }
                1 -> {
                    initLiveData(data)
                }
                2 -> {
                    startLive?.let {
                        // Once the picker reports a choice, the label shows second_class_name from
                        // liveData and the settings are saved with tag 3.
                        it.liveTypeDialog(data, object : StartLiveDialog.DialogBack {
                            override fun onSure(type: Int, str: String) {
                                ToastTool.setCenterToast("设置成功")
                                viewBind?.tvLiveType?.text =
                                    JsonTools.getDataStr(it.liveData, "second_class_name")
                                requestData(3,false)
                            }

                        })
                    }
                }
                9 -> {
                    // Status "0" with a non-empty pois list uses the first entry's ad_info for the
                    // city and region codes. Otherwise nothing changes.
                    val status = JsonTools.getDataInt(data,"status")
                    if (status=="0"){
                        val result = JsonTools.getData(data,"result")
                        val poisInfo = JsonTools.getList(result,"pois")
                        if (poisInfo.isNotEmpty()){
                            val adInfo = JsonTools.getData(poisInfo.getJSONObject(0),"ad_info")
                            startLive?.let { dialog ->
                                val city = JsonTools.getDataStr(adInfo,"city")
                                dialog.liveData["city"] = city

                                val addr = JsonTools.getDataStr(adInfo,"adcode")
                                // Example: adcode "123456" gives city_adcode "123400" and
                                // province_adcode "120000".
                                dialog.liveData["city_adcode"] = addr.take(4)+"00"
                                dialog.liveData["province_adcode"] = addr.take(2)+"0000"

                                viewBind?.tvLocation?.text = city
                            }
                        }
                    }

                }
                3 -> {
                    // A save made while the notice dialog is showing closes it with a success
                    // toast. Other saves show nothing.
                    startLive?.let { live ->
                        live.introduceDialog?.let { idl ->
                            if (idl.isShowing){
                                ToastTool.setCenterToast("添加成功")
                                idl.dismiss()
                            }
                        }
                    }
                }

                4,5 -> {
                    // Start (4) and restore (5) replies get the camera facing added, then open the
                    // host room with that data and close this screen. With no device manager,
                    // camera is null.
                    data["camera"] = mDeviceManager?.isFrontCamera

                    HostLiveDetailsActivity.onNewIntent(requireActivity(),data)
                    requireActivity().finish()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Pending runnables are removed while the view still exists, since they post to it. The
        // keyboard listener registered in init is removed for this window.
        view?.removeCallbacks(deferredLiveConfigRunnable)
        view?.removeCallbacks(liveTabVisibleWorkRunnable)
        activity?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is released here or when leaving for the record tab, not when only the view
        // is destroyed.
        pausePreviewCamera()
    }

    companion object {
        /**
         * Worked timeline: the preview stage runs 48 ms after scheduling and the config requests
         * 120 ms after that. The permission prompt waits 200 ms after resume.
         */
        private const val DEFERRED_LIVE_CONFIG_DELAY_MS = 120L
        private const val LIVE_TAB_HEAVY_WORK_STAGGER_MS = 48L
        private const val PERMISSION_FLOW_DELAY_MS = 200L
    }


    /**
     * Left empty, so a failed request brings no message or retry from this fragment.
     */
    override fun onFailure(info: String) {
    }

}
