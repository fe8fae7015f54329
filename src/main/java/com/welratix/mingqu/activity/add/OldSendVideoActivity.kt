/*
 * Runs the video publishing screen. The user picks a local video, writes a caption with #topics
 * and @friends, and sets visibility, location, a schedule and promoted goods before submitting.
 * Every draft value is kept in the shared VideoData.publishData map: init copies it back into the
 * views on entry, and each handler writes its change into it. TXRequest.videoUrl separately gates
 * preview and publish. Caption editing happens in an overlay where each text change is debounced
 * into a topic or friend search. Its paged responses fill a list, and picking an item rewrites the
 * caption; publishing parses the caption and sends publishData in one request.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.video.AtFriendAdapter
import com.welratix.mingqu.adapter.video.TopicAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentSendVideoBinding
import com.welratix.mingqu.databinding.IncludePublishWorksBinding
import com.welratix.mingqu.databinding.IncludeTopicFriendBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.video.VideoDialog
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils

/**
 * Most view updates read viewBind first and return early when it is null, so callbacks that arrive
 * without a binding change nothing.
 */
class OldSendVideoActivity : BaseActivity<FragmentSendVideoBinding>() {

    /**
     * Read together with keyboard in the soft-input listener to decide whether the topic overlay
     * stays shown; that listener resets it to false.
     */
    private var showKeyboard = false
    /**
     * Last soft keyboard height reported by KeyboardUtils; 0 means the keyboard is hidden.
     */
    private var keyboard = 0
    /**
     * True from showTopicEditor until showMainPublishLayout; mFinish uses it to close the overlay
     * instead of the screen, and the posted focus request checks it.
     */
    private var isTopicEditorOpen = false
    var searchType = 0 // 0不搜索 1搜索话题，2搜索@朋友
    /**
     * Text typed after the last # or @, taken when the search is scheduled; requestData and the
     * load-more scroll handler read it, so it has to match the current searchType.
     */
    var keyword = ""

    /**
     * The one pending debounced search, kept so that a newer keystroke or onDestroy can cancel it.
     */
    private var searchTypeRunnable: Runnable? = null
    /**
     * Both adapters live for the whole screen; setAdapter attaches whichever one matches
     * searchType, so switching between topics and friends keeps each list object.
     */
    private var atFriendAdapter = AtFriendAdapter(arrayListOf())
    private var topicAdapter = TopicAdapter(arrayListOf())

    //已@的用户列表 (每项包含 user_id 和 nick_name)
    private val atUsersArray = com.alibaba.fastjson2.JSONArray()
    /**
     * Editor text as of the previous change, so detectDeletedAtUsers can compare old and new text;
     * setAdapter updates it whenever it rewrites the caption itself.
     */
    var lastText = ""
    /**
     * Bound to the main looper so the debounced search runs on the UI thread and can touch views.
     */
    private val searchTypeHandler = Handler(Looper.getMainLooper())
    /**
     * Block message for video upload, filled in init from UserInfo.capabilities; while it is
     * non-empty, picking a video and both publish paths only show it as a toast.
     */
    private var uploadHint = ""

    /** 商品选择/编辑页成功返回后刷新商品行 */
    private val addGoodsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A cancelled or failed goods screen leaves the goods row as it was.
        if (it.resultCode != RESULT_OK) return@registerForActivityResult
        refreshVideoShopUi()
    }

    /** 地址选择页与预览页返回：1 设置地址，2 直接发布 */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val binding = viewBind ?: return@registerForActivityResult
        // A result without a data Intent is ignored whatever its code, including code 2.
        val data = result.data ?: return@registerForActivityResult
        // Custom result codes: 1 shows the returned address text, 2 publishes straight away, and
        // any other code does nothing.
        when (result.resultCode) {
            1 -> location(data.getStringExtra("address"))
            2 -> {
                sendPublish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onDestroy() {
        // Cancels the pending debounced search so it cannot run against a screen that is being
        // destroyed.
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        viewBind?.includeTopicFriend?.editTxt?.let { KeyboardUtils.hideSoftInput(it) }
        super.onDestroy()
    }

    private fun init() {
        // The order here matters: listeners are wired first, defaults go in next, and saved draft
        // values are restored last so they overwrite what the wiring set up.
        val binding = viewBind ?: return
        setTopBar(binding.ivBack)
        // Starts with the overlay closed but passes false, so no hide-keyboard call is made while
        // the screen is first laid out.
        showMainPublishLayout(false)
        binding.ivBack.setOnClickListener { mFinish() }
        // The callback fires on every keyboard height change; a height above 0 re-focuses the
        // editor on the next frame.
        KeyboardUtils.registerSoftInputChangedListener(this) {
            keyboard = it
            // The overlay view state follows the keyboard only when it has just closed (height 0)
            // and showKeyboard is set; otherwise showKeyboard is reset, so a later close does not
            // bring the state back.
            val showTopics = keyboard == 0 && showKeyboard
            val include = binding.includeTopicFriend
            if (keyboard > 0) include.editTxt.post {
                with(include.editTxt) {
                    requestFocus()
                    isCursorVisible = true
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
            isVisible(include.rlTopicFriend, showTopics)
            isVisible(binding.ivBack, !showTopics)
            if (!showTopics) showKeyboard = false
        }
        publishWorks(binding.includePublishWorks)
        topicAtFriend(binding.includeTopicFriend)
        // 默认公开
        if (VideoData.publishData["visibility"] == null) VideoData.publishData["visibility"] = 1
        // 默认立即发布
        if (VideoData.publishData["publish_type"] == null) VideoData.publishData["publish_type"] = 1

        // The guard values are set above before this, so lock always receives a stored visibility.
        val include = binding.includePublishWorks
        // 重新进入发布页时恢复之前填过的数据
        VideoData.publishData["title"]?.let {
            include.tvPublishTxt.text = it.toString()
            binding.includeTopicFriend.editTxt.setText(it.toString())
        }
        VideoData.publishData["address"]?.let { location(it.toString()) }
        // The stored value is compared as text, so both 3 and "3" select the private mode (2);
        // anything else, including a missing value, gives public.
        lock(if (VideoData.publishData["visibility"].toString() == "3") 2 else 1)
        VideoData.publishData["scheduled_at"]?.let { timing(it.toString()) }
        VideoData.publishData["videoUrl"]?.let { setUpVideo(it.toString()) }
        // 按已选商品刷新商品行
        refreshVideoShopUi()
        // Only the first capability entry whose capability field equals video_upload is used.
        UserInfo.capabilities.firstOrNull { JsonTools.getDataStr(it as JSONObject, "capability") == "video_upload" }?.let {
            uploadHint = JsonTools.getDataStr(it as JSONObject, "block_message")
            // 延迟 500ms 后在屏幕中间提示
            ThreadUtils.runOnUiThreadDelayed({ ToastTool.setCenterToast(uploadHint) }, 500)
        }
        LogTools.getInstance().debug("======未发布的视频的值==" + VideoData.publishData + "=")

    }

    /**
     * Wires every control of the main publish panel once; each handler writes into
     * VideoData.publishData and then refreshes its own row.
     */
    private fun publishWorks(v: IncludePublishWorksBinding) {
        // 8个字符 HEX，前两位是透明度，后六位是颜色，白色字体
        DrawableTool.strokeRound(v.tvPreview, "#4D1C1C1E", "#FFFFFF", 24f)
        DrawableTool.strokeRound(v.tvPublish, "#CCCCCC", 24f)
        // 预览行：极淡边框
        DrawableTool.ovalStroke(v.layoutVideoShop, "#FFF8F8F8", 4f)
        //非达人时隐藏视频带货入口
        isVisible(v.rlVideoShop, UserInfo.talentNo.isEmpty() || UserInfo.talentStatus != "1"  )
        // The dialog's current mode is read back from the label lock() wrote, so the wording "公开"
        // there and the check here must stay in sync.
        ClickUtils.applyGlobalDebouncing(v.tvLock) {
            // 判断文本包含"公开"代表当前是公开状态，把当前模式传给弹窗
            val currentMode = if (v.tvLock.text.toString().contains("公开")) 1 else 2
            VideoDialog(this).videoPermissionDialog(currentMode, object : VideoDialog.DialogBack {
                override fun onSure(type: Int, str: String) {
                    lock(type)
                }
            })
        }
        // Both the add entry and the preview row return through addGoodsLauncher, which refreshes
        // the row only on RESULT_OK.
        ClickUtils.applyGlobalDebouncing(v.rlVideoShop){
            LiveDeliveryNativeRouter.openBatchProductSelection(
                this,
                addGoodsLauncher,
            )
        }
        ClickUtils.applyGlobalDebouncing(v.layoutVideoShop) {
            // A missing mount_source becomes the text "null", which is not "2", so the showcase
            // source is used.
            val sourceType = if (VideoData.publishData["mount_source"].toString()=="2") "qualityCart" else "showcase"
            LiveDeliveryNativeRouter.openBatchEditProduct(
                this,
                VideoData.publishData["source_id"].toString(),
                "addGoods",
                "callback",
                sourceType,
                addGoodsLauncher,
            )
        }
        v.ivShopDelete.setOnClickListener { clearVideoShopGoods() }

        // 地址
        val intent = Intent(this@OldSendVideoActivity, SetLocationActivity::class.java)
        v.tvLocation.setOnClickListener {
            PermissionTool.locationPermission(this, object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    launcher.launch(intent)
                }
            })
        }
        // Resets the row to its placeholder and drops the detail, city and adcode keys; the
        // address text itself is restored from the address key in init.
        v.ivLocationClose.setOnClickListener {
            v.tvLocation.text = "你在哪里"
            v.ivLocationClose.visibility = View.GONE
            VideoData.publishData.remove("address_detail")
            VideoData.publishData.remove("city")
            VideoData.publishData.remove("city_adcode")
        }

        v.rlPublishTxt.setOnClickListener { showTopicEditor() }
        v.tvPublishTopic.setOnClickListener { showTopicEditor() }
        v.tvPublishAtFriend.apply {
            text = "@朋友"
            setOnClickListener { showTopicEditor() }
        }
        // 定时
        ClickUtils.applyGlobalDebouncing(v.tvTiming) {
            // The dialog's value lacks seconds, so ":00" is appended before storing, while the
            // label shows the value without them.
            VideoDialog(this).publishTimeDialog(object : VideoDialog.DialogBack {
                override fun onSure(type: Int, str: String) {
                    VideoData.publishData["publish_type"] = 2
                    VideoData.publishData["scheduled_at"] = "$str:00"  // 补齐秒
                    timing(str)
                }
            })
        }
        // Going back to immediate publishing removes scheduled_at, and publishCheck drops it again
        // whenever publish_type is 1.
        v.ivTimingClose.setOnClickListener {
            v.tvPublish.text = "立即发布"
            v.tvTiming.text = "定时发布"
            isVisible(it, true)
            //恢复立即发布
            VideoData.publishData["publish_type"]=1
            VideoData.publishData.remove("scheduled_at")
        }
        //预览
        v.tvPreview.setOnClickListener {
            // Checks TXRequest.videoUrl and not publishData, because setUpVideo writes both and
            // the uploaded path is the one that counts.
            if (TXRequest.videoUrl == "") {
                ToastTool.setCenterToast("请先上传视频后再预览"); return@setOnClickListener
            }
            // Copies the current editor text into title first so the preview screen sees the
            // latest caption; a result code of 2 from that screen publishes.
            viewBind?.let { binding ->
                VideoData.publishData["title"] = binding.includeTopicFriend.editTxt.text.toString()
                val intent = Intent(this, PublishOkActivity::class.java)
                intent.putExtra("type", 1)
                launcher.launch(intent)
            }
        }
        // 发布
        v.tvPublish.setOnClickListener { sendPublish() }
        // 视频封面
        v.rivVideoCover.setOnClickListener { upPickMedia() }
        // An empty URL resets both stored video URLs, the cover placeholder and the publish button
        // style.
        v.ivDeleteVideo.setOnClickListener { setUpVideo("") }
    }

    /** 清空推广商品，并把商品栏切回添加入口 */
    private fun clearVideoShopGoods() {
        // Removes the three goods keys together; dropping promote_title alone would already switch
        // refreshVideoShopUi back to the add entry.
        VideoData.publishData.remove("mount_source")
        VideoData.publishData.remove("source_id")
        VideoData.publishData.remove("promote_title")
        refreshVideoShopUi()
    }

    /**
     * 按是否有推广商品名称切换发布页中的商品行：
     * 无名称时显示添加入口；有名称时显示已选商品预览行。
     */
    private fun refreshVideoShopUi() {
        val include = viewBind?.includePublishWorks ?: return
        // A title made only of whitespace counts as no goods: "  " trims to "" and hasShop is
        // false.
        val title = VideoData.publishData["promote_title"]?.toString()?.trim().orEmpty()
        val hasShop = title.isNotEmpty()
        isVisible(include.layoutVideoShop, hasShop)
        isVisible(include.ivShopEntry, !hasShop)
        if (hasShop) {
            include.tvShopName.text = title
        }
    }

    /**
     * Updates the views only; nothing is written to publishData here.
     */
    private fun location(address: String?) {
        val binding = viewBind ?: return
        val include = binding.includePublishWorks ?: return
        include.tvLocation.text = address
        include.ivLocationClose.visibility = View.VISIBLE

    }

    /**
     * Stores visibility 3 for type 2 and 1 for any other type, but updates the label only for
     * types 1 and 2, so other values change the data without touching the label.
     */
    fun lock(type: Int) {
        val binding = viewBind ?: return
        val include = binding.includePublishWorks ?: return

        // 根据type参数设置要更新到的状态
        VideoData.publishData["visibility"] = if (type == 2) 3 else 1

        when (type) {
            1 -> {
                // 切换到公开
                include.tvLock.apply {
                    text = "公开 · 所有人可见"
                    setTextColor(Color.parseColor("#1C1C1E"))
                    VideoData.setDrawable(this@OldSendVideoActivity, include.tvLock, R.mipmap.ic_video_unlock)
                }
            }
            2 -> {
                // 切换到私密
                include.tvLock.apply {
                    text = "私密 · 仅自己可见"
                    setTextColor(Color.parseColor("#FF2D6E"))
                    VideoData.setDrawable(this@OldSendVideoActivity, include.tvLock, R.mipmap.ic_video_lock)
                }

            }
        }
    }

    /**
     * Display only: the caller stores publish_type and scheduled_at. The publish button text
     * switches to scheduled mode.
     */
    fun timing(str: String) {
        val binding = viewBind ?: return
        val include = binding.includePublishWorks ?: return
        include.tvPublish.text = "定时发布"
        include.tvTiming.text = "$str 发布"
        isVisible(include.ivTimingClose, false)
    }

    /**
     * The upload block message stops picking before any permission prompt; after camera or photo
     * permission one video is picked, and its URL is stored and shown.
     */
    private fun upPickMedia() {
        if (uploadHint.length > 0) {
            ToastTool.setCenterToast(uploadHint); return
        }
        PermissionTool.cameraPhotoPermission(this, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickVideo(1, true, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        VideoData.publishData["videoUrl"] = url
                        setUpVideo(url)
                    }
                })
            }
        })
    }

    /**
     * publishData is written before the binding check, so the draft gets the URL even without
     * views. TXRequest.videoUrl must be set before setPublishView, which reads it.
     */
    fun setUpVideo(url: String) {
        val isVideoUrlEmpty = url == ""
        VideoData.publishData["videoUrl"] = url
        val binding = viewBind ?: return
        val include = binding.includePublishWorks ?: return
        TXRequest.videoUrl = url
        // Preview is dimmed to half opacity while no video is set, matching the check its click
        // handler makes.
        include.tvPreview.alpha = if (isVideoUrlEmpty) 0.5f else 1f
        setPublishView()
        isVisible(include.ivDeleteVideo, isVideoUrlEmpty)
        if (isVideoUrlEmpty) {
            include.rivVideoCover.setImageResource(R.mipmap.ic_upload_video)
        } else {
            GlideUtil.loadLocalVideoThumbnail(include.rivVideoCover, url)
        }
    }

    //================================================>发布入口

    /**
     * 话题 / @朋友 编辑层；进入编辑时由 [IncludeTopicFriendBinding] 覆盖展示。
     */
    private fun topicAtFriend(v: IncludeTopicFriendBinding) {
        // Sets up the caption overlay: mention styling, the live counter with detection of deleted
        // @ users, debounced search, the confirm and publish buttons, and paged loading in the
        // suggestion list.
        setTopBar(v.layoutTop)
        DrawableTool.strokeGradRound(v.tvPublishTxt, "#FEF11F", "#05D9FE", 24f)
        v.editTxt.apply {
            // The first branch matches @ followed by word characters, CJK ideographs, hyphens or
            // dots; the second matches # followed by characters other than #, whitespace and @,
            // with an optional closing #.
            setPattern("(@[\\w\u4e00-\u9fa5\\-\\.]+|#[^#\\s@]+#?)")
            setMentionTextColor(Color.parseColor("#0088FF"))
            // 输入提及时显示联想列表
            setOnMentionInputListener {
                isVisible(v.recyclePublish, false)
            }
        }
        // atUsersArray is still empty here, so this clears any highlight names on the editor.
        refreshAtMentionHighlight()
        EditTextUtils.editListener(
            v.editTxt, object : EditTextUtils.EditBack {
                override fun onTextChanged(str: String) {
                    // Counts raw characters including spaces, so "abc " shows 4/500 here but 3/500
                    // on the main row after tvOk trims it.
                    val numStr = str.length.toString() + "/500"
                    v.tvTxtNum.text = numStr

                    // 检测@朋友是否被删除
                    if (lastText.isNotEmpty()) {
                        // Runs before lastText is replaced, so old and new text reach the deletion
                        // check as a pair.
                        detectDeletedAtUsers(lastText, str)
                    }

                    lastText = str
                    // Each keystroke cancels the previous pending search and starts a new 100 ms
                    // delay, so only the last change in a burst runs a search.
                    scheduleSearchTypeData()
                }
            })
        // Seeds lastText with any title restored in init, so the first edit is compared against it
        // and not against an empty string.
        lastText = v.editTxt.text.toString()
        // Confirms without publishing: the caption is mirrored to the main row and parsed into
        // topics and @ users through setPublish(false).
        v.tvOk.setOnClickListener {
            viewBind?.let {
                val include = viewBind!!.includePublishWorks
                val numStr = v.editTxt.text.toString().trim().length.toString() + "/500"
                include.tvPublishTxt.text = v.editTxt.text
                include.tvPublishTxtNum.text = numStr
                //按视频是否已上传刷新发布按钮样式
                setPublishView()
            }
            setPublish(v.editTxt, false)
        }
        //已上传视频时保存文案并发布
        ClickUtils.applySingleDebouncing(v.tvPublishTxt) {
            if (uploadHint.length > 0) {
                ToastTool.setCenterToast(uploadHint); return@applySingleDebouncing
            }
            if (TXRequest.videoUrl == "") {
                ToastTool.setCenterToast("请先上传视频后再发布"); return@applySingleDebouncing
            }
            setPublish(v.editTxt, true)
        }
        v.tvAtFriend.apply {
            text = "@朋友"
        }
        // true selects the topic tab and false selects the @ friend tab.
        v.tvTopic.setOnClickListener { searchData(true) }
        v.tvAtFriend.setOnClickListener { searchData(false) }
        // The empty listener takes clicks on the overlay background so they do not reach the views
        // beneath.
        v.rlTopicFriend.setOnClickListener { }
        // 列表中话题和@朋友一样，根据@不同，加载不同数据
        val rv = v.recyclePublish
        RecyclerViewTool.setLinearLayoutManager(rv, this, 10)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val adapter = recyclerView.adapter ?: return
                        // 检查是否滑到底部
                        val lastVisiblePosition = manager.findLastVisibleItemPosition()
                        val totalItemCount = adapter.itemCount

                        // Loads the next page once the last visible row is within the final 4
                        // items: with 20 items, position 16 > 15 triggers it, while 15 does not.
                        if (lastVisiblePosition > totalItemCount - 5 && hasNext) {
                            //searchType 2搜索@朋友 1话题
                            if (searchType == 2) requestList(if (keyword.length <= 0) 3 else 2)
                            else requestData(1)
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // 当滑动列表时，隐藏键盘
                        KeyboardUtils.hideSoftInput(v.editTxt)
                    }
                }
            }
        })

    }


    /** 开始编辑，需要弹出键盘 */
    private fun showTopicEditor() {
        // The flag is set before posting so the posted block can tell whether the overlay was
        // closed again before it ran.
        val binding = viewBind ?: return
        isTopicEditorOpen = true
        val include = binding.includeTopicFriend
        // 使用 INVISIBLE 保留返回按钮的空间,让标题保持居中
        binding.ivBack.visibility = View.INVISIBLE
        include.rlTopicFriend.visibility = View.VISIBLE
        // 布局显示后请求焦点并弹出键盘
        include.editTxt.post {
            // 编辑器已关闭时不再处理
            if (viewBind == null || !isTopicEditorOpen) return@post
            include.editTxt.isFocusable = true
            include.editTxt.isFocusableInTouchMode = true
            include.editTxt.isCursorVisible = true
            include.editTxt.requestFocus()
            KeyboardUtils.showSoftInput(include.editTxt)
        }
    }

    // hideKeyboard: 是否同时收起键盘
    private fun showMainPublishLayout(hideKeyboard: Boolean = true) {
        val binding = viewBind ?: return
        isTopicEditorOpen = false
        if (hideKeyboard) KeyboardUtils.hideSoftInput(binding.includeTopicFriend.editTxt)
        binding.includeTopicFriend.editTxt.clearFocus()
        binding.includeTopicFriend.rlTopicFriend.visibility = View.GONE
        // 显示返回按钮
        binding.ivBack.visibility = View.VISIBLE
    }

    //发布话题
    private fun setPublish(edit: EditText, b: Boolean) {
        // b chooses between confirming only (false) and confirming and publishing (true); the
        // overlay is closed first in both cases.
        showMainPublishLayout()
        val text = edit.text.toString().trim()
        // 保存标题值，末尾加一个空格
        VideoData.publishData["title"] = "$text "

        // 从文本中提取话题和@用户
        extractAndSetTopicsAndAtUsers(text)
        // Topics and @ users are written to publishData before publishCheck sends it, so the
        // request carries them.
        if (b) publishCheck()
    }

    /**
     * Shared by the publish button and a result code of 2 from the preview screen; the upload
     * block message wins over the missing-video message.
     */
    private fun sendPublish() {
        if (uploadHint.length > 0) {
            ToastTool.setCenterToast(uploadHint); return
        }
        if (TXRequest.videoUrl == "") {
            ToastTool.setCenterToast("请先上传视频后再发布"); return
        }
        publishCheck()
    }

    /**
     * Reads the editor text when the delay expires and not when the search is scheduled, so the
     * search uses the latest text.
     */
    fun scheduleSearchTypeData() {
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        searchTypeRunnable = Runnable { searchTypeData(viewBind?.includeTopicFriend?.editTxt?.text?.toString() ?: "") }
        searchTypeHandler.postDelayed(searchTypeRunnable!!, 100L)
    }

    private fun searchTypeData(str: String) {
        // A VideoData.subStr result of "#" or "@" selects topic or friend search, a space clears
        // the mode, and any other value keeps the current searchType.
        when (VideoData.subStr(str, 1)) {
            "#" -> {
                searchType = 1
            }

            "@" -> {
                searchType = 2
            }

            " " -> clearBg()
        }
        // Empty text clears both tabs and the mode and returns before any request.
        if (str.isEmpty()) {
            //去除背景颜色
            clearBg()
            return
        }
        // 重置分页
        currentPage = 1
        when (searchType) {
            1 -> {
                keyword = VideoData.textAfterLastHash(str)
                requestList(1)
            }

            2 -> {
                keyword = VideoData.textAfterLastAt(str)
                // "@" alone gives an empty keyword and the unfiltered friend list (type 3); "@ab"
                // searches with the keyword (type 2).
                requestList(if (keyword.length <= 0) 3 else 2)
            }
        }
    }

    /**
     * 将话题 / @ 联想响应挂到当前输入态，避免旧请求晚回写覆盖 recyclePublish。
     * @param requestKeyword 本次请求针对的关键字；""表示不限定关键字
     */
    private fun bindTopicAtList(data: JSONObject, listType: Int, requestKeyword: String) {
        // Drops a late response: if the mode changed, or the editor's current keyword differs from
        // the one requested (a reply for "ab" after the user typed "abc"), the list stays as it
        // is.
        if (searchType != listType) return
        val binding = viewBind ?: return
        val include = binding.includeTopicFriend ?: return
        val editTxt = include.editTxt ?: return
        val editStr = editTxt.text?.toString().orEmpty()
        val keywordInEdit = when (listType) {
            1 -> VideoData.textAfterLastHash(editStr)
            else -> VideoData.textAfterLastAt(editStr)
        }
        if (requestKeyword != keywordInEdit) return
        val list = JsonTools.getList(data, "list")
        // setAdapter must run before currentPage is increased, because it replaces the list on
        // page 1 and appends on later pages.
        if (currentPage == 1) hasNext = false
        setAdapter(list)
        isVisible(viewBind?.includeTopicFriend?.recyclePublish, false)
        // The "has_next" text is parsed with toBoolean, so only "true" in any letter case means
        // more pages; when true, currentPage moves on for the next scroll load.
        hasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        isVisible(viewBind?.includeTopicFriend?.tvNoMore, hasNext)
        if (hasNext) currentPage++
    }

    fun requestList(type: Int) {
        // Type 3 fetches the unfiltered friend list with no keyword; types 1 and 2 go through
        // requestData.
        if (type == 3) requestAtList(7) else requestData(type)
    }

    /** 切换@朋友和话题标签 */
    private fun searchData(b: Boolean) {
        val binding = viewBind ?: return
        val include = binding.includeTopicFriend ?: return
        // 检查@朋友是否已达到最大数量
        if (!b && atUsersArray.size >= 10) {
            ToastTool.setCenterToast("@朋友最多添加10个")
            return
        }

        currentPage = 1
        //设置背景
        setAtTopicBg(include.tvTopic, b)
        setAtTopicBg(include.tvAtFriend, !b)
        // @/#
        val str = include.editTxt.text.toString().trim()
        // Appends " #" or " @" to the trimmed caption: "hello" becomes "hello @".
        include.editTxt.setText(if (b) "$str #" else "$str @")
    }

    /** 去除背景颜色 */
    private fun clearBg() {
        // Resets both tab styles and searchType to 0, so replies still in flight for the old mode
        // are dropped by bindTopicAtList.
        val binding = viewBind ?: return
        val include = binding.includeTopicFriend ?: return
        setAtTopicBg(include.tvTopic, false)
        setAtTopicBg(include.tvAtFriend, false)
        isVisible(include.recyclePublish, true)
        isVisible(include.tvNoMore, true)
        searchType = 0
    }

    /** 按视频是否已上传切换发布按钮样式 */
    private fun setPublishView() {
        // Reads TXRequest.videoUrl, so callers must set it before calling.
        val isVideoUrlEmpty = TXRequest.videoUrl == ""
        val binding = viewBind ?: return
        val include = binding.includePublishWorks ?: return

        // 更新发布按钮文字颜色
        include.tvPublish.setTextColor(Color.parseColor(if (isVideoUrlEmpty) "#FFFFFF" else "#1C1C1C"))

        if (isVideoUrlEmpty) {
            DrawableTool.strokeRound(include.tvPublish, "#CCCCCC", 24f)
        } else {
            DrawableTool.strokeGradRound(include.tvPublish, "#FEF11F", "#05D9FE", 24f)
        }
    }

    /** 设置话题和@朋友的背景 */
    private fun setAtTopicBg(tv: TextView, b: Boolean) {
        // b true gives the active pink text and tinted outline; false gives dark text on a light
        // grey outline.
        tv.setTextColor(if (b) Color.parseColor("#FE3469") else Color.parseColor("#1C1C1E"))
        if (b) DrawableTool.strokeRound(tv, "#FE3469", "#1AFE3469", 24f)
        else DrawableTool.strokeRound(tv, "#F3F3F5", 24f)
    }

    /** 设置话题和@朋友的Adapter */
    private fun setAdapter(list: com.alibaba.fastjson2.JSONArray) {
        // The adapter is chosen from searchType when the reply arrives, so a list is only shown
        // after bindTopicAtList has checked that the mode still matches.
        val adapter = if (searchType == 2) atFriendAdapter else topicAdapter
        val binding = viewBind ?: return
        val include = binding.includeTopicFriend ?: return
        include.recyclePublish.adapter = adapter
        val dataList = JsonTools.toLists(list)
        // Page 1 replaces the list and later pages append; bindTopicAtList advances currentPage
        // only after this call.
        if (currentPage == 1) adapter.submitList(dataList)
        else adapter.addAll(dataList)
        // The click listener is set again on each reply, and it reads searchType at click time.
        adapter.setOnItemClickListener { _, _, pos ->
            val obj = adapter.getItem(pos) as JSONObject
            if (searchType == 2) {
                val nickName = JsonTools.getDataStr(obj, "nick_name")
                val userId = JsonTools.getDataStr(obj, "id")

                // 检查用户是否已经@过了
                val alreadyExists = (0 until atUsersArray.size).any { i ->
                    JsonTools.getDataStr(atUsersArray.getJSONObject(i), "user_id") == userId
                }
                if (alreadyExists) {
                    ToastTool.setCenterToast("你已经@过TA了")
                    return@setOnItemClickListener
                }
                // 最多添加10个@用户
                if (atUsersArray.size >= 10) {
                    ToastTool.setCenterToast("@朋友最多添加10个")
                    return@setOnItemClickListener
                }
                // 将用户信息添加到列表
                val user = JSONObject().apply {
                    put("user_id", userId)
                    put("nick_name", nickName)
                }
                atUsersArray.add(user)
                refreshAtMentionHighlight()

                // 添加@用户名到输入框
                val newStr = replaceStr(include.editTxt.text.toString().trim()) + "$nickName "
                include.editTxt.setText(newStr)
                // Keeps the deletion check in step with the rewritten text, so adding a name does
                // not count as an edit against the old text.
                lastText = newStr
            } else {
                val topicName = JsonTools.getDataStr(obj, "topic_name")
                // 将话题添加到输入框
                val newStr = replaceStr(include.editTxt.text.toString().trim()) + "$topicName "
                include.editTxt.setText(newStr)
                lastText = newStr
            }
            // Leaves search mode after any pick, so the next debounced change needs a new # or @
            // before results are bound again.
            searchType = 0
        }
    }

    // 去掉最后一个 @/# 之后已输入的关键字
    private fun replaceStr(str: String): String {
        // Uses searchType, so it must run before setAdapter resets searchType to 0.
        return when (searchType) {
            2 -> str.removeSuffix(VideoData.textAfterLastAt(str))
            else -> str.removeSuffix(VideoData.textAfterLastHash(str))
        }
    }

    /**
     * t is 1 for topics and 2 for the friend keyword search; any other value sends nothing.
     */
    fun requestData(t: Int) {
        LogTools.getInstance().debug("==${searchType}====requestData=====${keyword}===")
        when (t) {
            1 -> {
                // per_page is sent as text while page is a number; the keyword goes in only when
                // it is non-empty.
                val params = hashMapOf<String, Any?>("page" to currentPage, "per_page" to "20")
                if (keyword.length > 0) params["keyword"] = keyword
                //视频话题列表
                val key = keyword
                VideoRequest(request) { response, success ->
                    if (success) bindTopicAtList(JsonTools.getData(response, "data"), 1, key)
                }.requestData(41, params)
            }

            2 -> requestAtList(11, keyword)
        }
    }

    /**
     * @param requestKeyword 搜索关键字；为空时不传 keywords
     */
    private fun requestAtList(type: Int, requestKeyword: String = "") {
        // The friend search sends its term under "keywords", while the topic request uses
        // "keyword".
        val params = hashMapOf<String, Any>("page" to currentPage, "per_page" to "20")
        if (requestKeyword.length > 0) params["keywords"] = requestKeyword
        UserRequest(request) { response, success ->
            if (success) bindTopicAtList(JsonTools.getData(response, "data"), 2, requestKeyword)
        }.requestData(type, params)
    }

    /**
     * Sends the whole publishData map; on success the publish flag is set and control goes to
     * MainActivity through its onNewIntent helper.
     */
    private fun publishCheck() {
        VideoData.publishData["content_type"] = 0
        // A schedule left from an earlier choice is dropped whenever publish_type is 1.
        if(VideoData.publishData["publish_type"].toString() =="1")  VideoData.publishData.remove("scheduled_at")
        LogTools.getInstance().debug("========检验视频的值======${VideoData.publishData}==")
        VideoRequest(request) { response, success ->
            if (success) {
                VideoData.setPublish(true)
                MainActivity.onNewIntent(this)
            }
        }.requestData(34, VideoData.publishData)
    }

    /**
     * 从文本中提取话题（#话题名）
     * 只从#号后提取到空格，而不是整句话
     */
    private fun extractTopics(text: String): List<String> {
        // Returns distinct topic names in the order they first appear.
        val topics = mutableListOf<String>()
        // Matches only topics followed by whitespace, so the last topic of text without a trailing
        // space is handled by the step below.
        val regex = "#([^#\\s]+)\\s".toRegex()
        regex.findAll(text).forEach { matchResult ->
            val topic = matchResult.groupValues[1] // 获取话题名
            if (topic.isNotEmpty() && !topics.contains(topic)) {
                topics.add(topic)
            }
        }

        // 处理最后一个#后正在输入、尚未以空格结束的话题
        // 例如："今天在 #五彩缤纷" 中，"五彩缤纷"是未完成输入的话题
        val trimmedText = text.trim()
        val lastHashIndex = trimmedText.lastIndexOf('#')

        // A # as the last character gives no topic: in "a #" the index equals length − 1. For "今天
        // #旅行 #五彩缤纷", the regex gives 旅行 and this step adds 五彩缤纷.
        if (lastHashIndex != -1 && lastHashIndex < trimmedText.length - 1) {
            // 如果 # 不在文本末尾，提取其后的内容，不含空格时才算话题
            val afterHash = trimmedText.substring(lastHashIndex + 1)
            val incompleteTopic = afterHash

            if (incompleteTopic.isNotEmpty() && !incompleteTopic.contains(' ') && !topics.contains(incompleteTopic)) {
                topics.add(incompleteTopic)
            }
        }

        return topics
    }

    /**
     * 从文本中提取话题和@用户，并更新到publishData
     */
    private fun extractAndSetTopicsAndAtUsers(text: String) {
        // 1. 提取话题
        val topics = extractTopics(text)
        val topicsArray = com.alibaba.fastjson2.JSONArray().apply {
            topics.forEach { add(it) }
        }
        // Topics are derived from the text again on each confirm, while the @ users come from
        // atUsersArray, which picks and deletions keep up to date.
        VideoData.publishData["topics"] = topicsArray

        // 2. 设置@用户数组
        VideoData.publishData["at_users"] = atUsersArray
    }

    /**
     * Only shrinking edits are checked; typing or pasting that lengthens the text never removes a
     * tracked user.
     */
    fun detectDeletedAtUsers(oldText: String, newText: String) {
        // 旧文本为空时无需检测
        if (oldText.isEmpty()) return

        // 如果新文本比旧文本短，说明有内容被删除了
        if (newText.length < oldText.length) {
            // 提取旧文本中的@用户
            val oldAtUsers = extractAtUsers(oldText)
            // 提取新文本中的@用户
            val newAtUsers = extractAtUsers(newText)

            // 找出被删除的@用户
            val deletedUsers = oldAtUsers.filter { it !in newAtUsers }

            // 从atUsersArray中删除这些用户
            for (deletedNickName in deletedUsers) {
                // 找到atUsersArray中对应的索引
                val index = (0 until atUsersArray.size).indexOfFirst { i ->
                    val user = atUsersArray.getJSONObject(i)
                    JsonTools.getDataStr(user, "nick_name") == deletedNickName
                }
                if (index != -1) {
                    atUsersArray.removeAt(index)
                }
            }
            refreshAtMentionHighlight()
        }
    }

    private fun refreshAtMentionHighlight() {
        // A LinkedHashSet drops repeated and empty nicknames and keeps the order they were added
        // for the editor.
        val names = LinkedHashSet<String>()
        for (i in 0 until atUsersArray.size) {
            val n = JsonTools.getDataStr(atUsersArray.getJSONObject(i), "nick_name")
            if (n.isNotEmpty()) {
                names.add(n)
            }
        }
        val v = viewBind ?: return
        val inc = v.includeTopicFriend ?: return
        val editor = inc.editTxt ?: return
        editor.setAtHighlightNicknames(names)
        editor.refreshMentionHighlight()
    }

    private fun extractAtUsers(text: String): List<String> {
        val atUsers = mutableListOf<String>()
        val regex = "@([^@\\s]+)\\s".toRegex()
        regex.findAll(text).forEach { matchResult ->
            val nickName = matchResult.groupValues[1] // 获取昵称
            if (nickName.isNotEmpty()) {
                atUsers.add(nickName)
            }
        }

        // 处理最后一个@后正在输入新用户的情况
        val lastAtIndex = text.lastIndexOf('@')

        // A trailing @ adds nothing: the text after it is empty.
        if (lastAtIndex != -1) {
            // 提取最后一个@之后的内容，不含空格时才算用户
            val afterAt = text.substring(lastAtIndex + 1)
            val incompleteUser = afterAt

            if (incompleteUser.isNotEmpty() && !incompleteUser.contains(' ') && !atUsers.contains(incompleteUser)) {
                atUsers.add(incompleteUser)
            }
        }

        return atUsers
    }

    //================================================>回退调用

    fun mFinish() {
        val binding = viewBind ?: return
        val title = VideoData.publishData["title"] ?: ""
        val videoUrl = VideoData.publishData["videoUrl"] ?: ""
        // Back first closes an open caption overlay, then asks for confirmation if a title or
        // video is in the draft, and otherwise just finishes.
        if (isTopicEditorOpen || binding.includeTopicFriend.rlTopicFriend.visibility == View.VISIBLE) {
            showMainPublishLayout()
        } else if (title.toString().length > 0 || videoUrl.toString().length > 0) {
            val bean =
                DialogBean(2, "是否放弃编辑的内容?", "", "确定", "取消", true)
            HintDialog.horizontalDialog(this, bean, object : HintDialog.HintBack {
                override fun onSure(typeStr: String) {
                    // Only the confirm choice ("0") clears the whole draft map and closes; any
                    // other choice keeps the screen and the draft.
                    if (typeStr == "0") {
                        VideoData.publishData.clear()
                        finish()
                    }
                }
            })
        } else {
            finish()
        }
    }


}
