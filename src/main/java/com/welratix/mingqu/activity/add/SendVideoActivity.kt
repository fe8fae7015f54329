package com.welratix.mingqu.activity.add

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.video.AtFriendAdapter
import com.welratix.mingqu.adapter.video.TopicAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivitySendVideoBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.video.VideoDialog
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.user.UserRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import java.io.File

/**
 * 发布作品：录制预览合成后的视频，填写文案（话题 / @朋友）、位置、权限、定时与带货商品后发布。
 */
class SendVideoActivity : BaseActivity<ActivitySendVideoBinding>() {

    data class VideoMetadata(val isPortrait: Boolean, val heightWidthRatio: Double, val durationSeconds: Long)

    var searchType = 0 // 0不搜索 1搜索话题，2搜索@朋友
    var keyword = ""
    var isLoadingNextPage = false
    var lastText = ""
    var videoFilePath = ""
    var videoCoverSizeGeneration = 0
    var videoMetadataLoading = false
    var videoMetadataPath = ""
    var publishAfterVideoMetadata = false

    private var atFriendAdapter = AtFriendAdapter(arrayListOf())
    private var topicAdapter = TopicAdapter(arrayListOf())
    private val atUsersArray = JSONArray()
    private val searchTypeHandler = Handler(Looper.getMainLooper())
    private var searchTypeRunnable: Runnable? = null
    private var uploadHint = ""

    /** 地址选择页返回 1 设置地址；预览页返回 2 直接发布 */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        when (result.resultCode) {
            1 -> location(data.getStringExtra("address"))
            2 -> sendPublish()
        }
    }

    private val goodsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) refreshVideoShopUi()
    }

    private val coverLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val url = it.data?.getStringExtra(VideoCoverActivity.EXTRA_VIDEO_COVER_URL)
        if (it.resultCode != RESULT_OK || url.isNullOrBlank()) return@registerForActivityResult
        TXRequest.coverUrl = url
        TXRequest.coverVideoPath = videoFilePath
        // Works read their cover as "thumb".
        VideoData.publishData["thumb"] = url
        viewBind?.let { b -> GlideUtil.loadImage(url, b.rivVideoCover) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = viewBind ?: return
        setTopBar(b.rlTitle)
        b.ivBack.setOnClickListener { mFinish() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = mFinish()
        })
        if (VideoData.publishData["visibility"] == null) VideoData.publishData["visibility"] = 1
        if (VideoData.publishData["publish_type"] == null) VideoData.publishData["publish_type"] = 1
        bindPublish(b)
        bindEditor(b)
        VideoData.publishData["title"]?.let {
            b.tvPublishTxt.text = it.toString()
            b.layoutSendVideoEdit.editTxt.setText(it.toString())
        }
        VideoData.publishData["address"]?.let { location(it.toString()) }
        lock(if (VideoData.publishData["visibility"].toString() == "3") 2 else 1)
        VideoData.publishData["scheduled_at"]?.let { timing(it.toString().removeSuffix(":00")) }
        setUpVideo(intent.getStringExtra(EXTRA_VIDEO_PATH).orEmpty().ifBlank { TXRequest.videoUrl })
        refreshVideoShopUi()
        UserInfo.capabilities.firstOrNull { JsonTools.getDataStr(it as JSONObject, "capability") == "video_upload" }?.let {
            uploadHint = JsonTools.getDataStr(it as JSONObject, "block_message")
            ThreadUtils.runOnUiThreadDelayed({ ToastTool.setCenterToast(uploadHint) }, 500)
        }
    }

    override fun onDestroy() {
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun bindPublish(b: ActivitySendVideoBinding) {
        DrawableTool.strokeRound(b.tvPreview, "#4D1C1C1E", "#FFFFFF", 24f)
        DrawableTool.ovalStroke(b.layoutVideoShop, "#FFF8F8F8", 4f)
        isVisible(b.rlVideoShop, UserInfo.talentNo.isNotEmpty() && UserInfo.talentStatus == "1")
        ClickUtils.applyGlobalDebouncing(b.tvLock) {
            VideoDialog(this).videoPermissionDialog(if (b.tvLock.text.toString().contains("公开")) 1 else 2, VideoLockDialogBack(this))
        }
        ClickUtils.applyGlobalDebouncing(b.ivShopEntry) { LiveDeliveryNativeRouter.openBatchProductSelection(this, goodsLauncher) }
        ClickUtils.applyGlobalDebouncing(b.layoutVideoShop) {
            val source = if (VideoData.publishData["mount_source"].toString() == "2") "qualityCart" else "showcase"
            LiveDeliveryNativeRouter.openBatchEditProduct(this, VideoData.publishData["source_id"].toString(), "addGoods", "callback", source, goodsLauncher)
        }
        b.ivShopDelete.setOnClickListener {
            VideoData.publishData.remove("mount_source")
            VideoData.publishData.remove("source_id")
            VideoData.publishData.remove("promote_title")
            refreshVideoShopUi()
        }
        val locationIntent = Intent(this, SetLocationActivity::class.java)
        b.tvLocation.setOnClickListener { PermissionTool.locationPermission(this, PermissionLaunchBack(this, locationIntent)) }
        b.ivLocationClose.setOnClickListener {
            b.tvLocation.text = "你在哪里"
            b.ivLocationClose.visibility = View.GONE
            listOf("address", "address_detail", "city", "city_adcode").forEach { VideoData.publishData.remove(it) }
        }
        b.rlPublishTxt.setOnClickListener { showTopicEditor(true) }
        b.tvPublishTopic.setOnClickListener { showTopicEditor(true) }
        b.tvPublishAtFriend.setOnClickListener { showTopicEditor(true) }
        ClickUtils.applyGlobalDebouncing(b.tvTiming) { VideoDialog(this).publishTimeDialog(VideoTimingDialogBack(this)) }
        b.ivTimingClose.setOnClickListener {
            b.tvPublish.text = "发布"
            b.tvTiming.text = "定时发布"
            it.visibility = View.GONE
            VideoData.publishData["publish_type"] = 1
            VideoData.publishData.remove("scheduled_at")
        }
        mapOf(b.swCommentAllow to "allow_comment", b.swSaveAllow to "allow_download", b.swSameAllow to "allow_same_style").forEach { (sw, key) ->
            sw.isChecked = VideoData.publishData[key]?.toString() != "2"
            VideoData.publishData[key] = if (sw.isChecked) 1 else 2
            sw.setOnCheckedChangeListener { _, checked -> VideoData.publishData[key] = if (checked) 1 else 2 }
        }
        b.tvPreview.setOnClickListener {
            if (TXRequest.videoUrl == "") return@setOnClickListener ToastTool.setCenterToast("请先上传视频后再预览")
            launcher.launch(Intent(this, PublishOkActivity::class.java).putExtra("type", 1))
        }
        b.tvPublish.setOnClickListener { sendPublish() }
        b.tvEditCover.setOnClickListener {
            if (videoFilePath.isNotEmpty()) coverLauncher.launch(VideoCoverActivity.createIntent(this, videoFilePath))
        }
    }

    private fun refreshVideoShopUi() {
        val b = viewBind ?: return
        val title = VideoData.publishData["promote_title"]?.toString()?.trim().orEmpty()
        isVisible(b.layoutVideoShop, title.isNotEmpty())
        isVisible(b.ivShopEntry, title.isEmpty())
        b.tvShopName.text = title
    }

    private fun location(address: String?) {
        val b = viewBind ?: return
        b.tvLocation.text = address
        b.ivLocationClose.visibility = View.VISIBLE
    }

    fun lock(type: Int) {
        val b = viewBind ?: return
        VideoData.publishData["visibility"] = if (type == 2) 3 else 1
        b.tvLock.text = if (type == 2) "私密 · 仅自己可见" else "公开 · 所有人可见"
        b.tvLock.setTextColor(Color.parseColor(if (type == 2) "#FF2D6E" else "#1C1C1E"))
        VideoData.setDrawable(this, b.tvLock, if (type == 2) R.mipmap.ic_video_lock else R.mipmap.ic_video_unlock)
    }

    fun timing(str: String) {
        val b = viewBind ?: return
        b.tvPublish.text = "定时发布"
        b.tvTiming.text = "$str 发布"
        b.ivTimingClose.visibility = View.VISIBLE
    }

    private fun setUpVideo(path: String) {
        val b = viewBind ?: return
        videoFilePath = path
        TXRequest.videoUrl = path
        VideoData.publishData["videoUrl"] = path
        b.tvPreview.alpha = if (path.isEmpty()) 0.5f else 1f
        DrawableTool.strokeGradRound(b.tvPublish, "#FEF11F", "#05D9FE", 24f)
        if (path.isEmpty()) return
        GlideUtil.loadLocalVideoThumbnail(b.rivVideoCover, path)
        videoMetadataLoading = true
        ThreadUtils.executeByIo(VideoCoverSizeTask(path, this, ++videoCoverSizeGeneration))
    }

    /** Portrait videos get a 3:4 cover box and landscape ones 4:3, on the cover's current width. */
    fun applyVideoCoverSize(isPortrait: Boolean) {
        val cover = viewBind?.rivVideoCover ?: return
        cover.post {
            val width = cover.width
            if (width > 0) AppView.setViewWH(cover, width, if (isPortrait) width * 4 / 3 else width * 3 / 4)
        }
    }

    private fun bindEditor(b: ActivitySendVideoBinding) {
        val v = b.layoutSendVideoEdit
        setTopBar(v.layoutTop)
        DrawableTool.strokeGradRound(v.tvPublishTxt, "#FEF11F", "#05D9FE", 24f)
        v.editTxt.setPattern("(@[\\w\u4e00-\u9fa5\\-\\.]+|#[^#\\s@]+#?)")
        v.editTxt.setMentionTextColor(Color.parseColor("#0088FF"))
        EditTextUtils.editListener(v.editTxt, TopicEditTextListener(v, this))
        v.tvOk.setOnClickListener { saveText(false) }
        ClickUtils.applySingleDebouncing(v.tvPublishTxt) {
            if (TXRequest.videoUrl == "") return@applySingleDebouncing ToastTool.setCenterToast("请先上传视频后再发布")
            saveText(true)
        }
        v.tvTopic.setOnClickListener { searchData(true) }
        v.tvAtFriend.setOnClickListener { searchData(false) }
        v.rlTopicFriend.setOnClickListener { }
        RecyclerViewTool.setLinearLayoutManager(v.recyclePublish, this, 10)
        v.recyclePublish.addOnScrollListener(AtFriendScrollListener(v, this))
    }

    private fun showTopicEditor(show: Boolean) {
        val b = viewBind ?: return
        val v = b.layoutSendVideoEdit
        v.rlTopicFriend.visibility = if (show) View.VISIBLE else View.GONE
        b.ivBack.visibility = if (show) View.INVISIBLE else View.VISIBLE
        if (show) v.editTxt.post {
            v.editTxt.requestFocus()
            KeyboardUtils.showSoftInput(v.editTxt)
        } else {
            KeyboardUtils.hideSoftInput(v.editTxt)
            v.editTxt.clearFocus()
        }
    }

    /** 保存文案：标题、话题与 @ 用户写入发布数据；publish 为 true 时随后发布。 */
    private fun saveText(publish: Boolean) {
        val b = viewBind ?: return
        val text = b.layoutSendVideoEdit.editTxt.text.toString().trim()
        showTopicEditor(false)
        b.tvPublishTxt.text = text
        b.tvPublishTxtNum.text = "${text.length}/500"
        VideoData.publishData["title"] = "$text "
        VideoData.publishData["topics"] = JSONArray(extractTopics(text))
        VideoData.publishData["at_users"] = atUsersArray
        if (publish) sendPublish()
    }

    fun scheduleSearchTypeData() {
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        val task = Runnable { searchTypeData(viewBind?.layoutSendVideoEdit?.editTxt?.text?.toString().orEmpty()) }
        searchTypeRunnable = task
        searchTypeHandler.postDelayed(task, 100L)
    }

    private fun searchTypeData(str: String) {
        when (VideoData.subStr(str, 1)) {
            "#" -> searchType = 1
            "@" -> searchType = 2
            " " -> clearBg()
        }
        if (str.isEmpty()) return clearBg()
        currentPage = 1
        when (searchType) {
            1 -> {
                keyword = VideoData.textAfterLastHash(str)
                requestList(1)
            }
            2 -> {
                keyword = VideoData.textAfterLastAt(str)
                requestList(if (keyword.isEmpty()) 3 else 2)
            }
        }
    }

    private fun searchData(topic: Boolean) {
        val v = viewBind?.layoutSendVideoEdit ?: return
        if (!topic && atUsersArray.size >= 10) return ToastTool.setCenterToast("@朋友最多添加10个")
        currentPage = 1
        setAtTopicBg(v.tvTopic, topic)
        setAtTopicBg(v.tvAtFriend, !topic)
        val str = v.editTxt.text.toString().trim()
        v.editTxt.setText(if (topic) "$str #" else "$str @")
        v.editTxt.setSelection(v.editTxt.text?.length ?: 0)
    }

    private fun clearBg() {
        val v = viewBind?.layoutSendVideoEdit ?: return
        setAtTopicBg(v.tvTopic, false)
        setAtTopicBg(v.tvAtFriend, false)
        v.recyclePublish.visibility = View.GONE
        v.tvNoMore.visibility = View.GONE
        searchType = 0
    }

    private fun setAtTopicBg(tv: TextView, selected: Boolean) {
        tv.setTextColor(Color.parseColor(if (selected) "#FE3469" else "#1C1C1E"))
        if (selected) DrawableTool.strokeRound(tv, "#FE3469", "#1AFE3469", 24f) else DrawableTool.strokeRound(tv, "#F3F3F5", 24f)
    }

    fun requestList(type: Int) {
        if (type == 3) requestAtList(7) else requestData(type)
    }

    fun requestData(t: Int) {
        when (t) {
            1 -> {
                val params = hashMapOf<String, Any?>("page" to currentPage, "per_page" to "20")
                if (keyword.isNotEmpty()) params["keyword"] = keyword
                val key = keyword
                VideoRequest(request) { response, success ->
                    if (success) bindTopicAtList(JsonTools.getData(response, "data"), 1, key) else isLoadingNextPage = false
                }.requestData(41, params)
            }
            2 -> requestAtList(11, keyword)
        }
    }

    private fun requestAtList(type: Int, requestKeyword: String = "") {
        val params = hashMapOf<String, Any>("page" to currentPage, "per_page" to "20")
        if (requestKeyword.isNotEmpty()) params["keywords"] = requestKeyword
        UserRequest(request) { response, success ->
            if (success) bindTopicAtList(JsonTools.getData(response, "data"), 2, requestKeyword) else isLoadingNextPage = false
        }.requestData(type, params)
    }

    /** Binds a topic / friend page unless the editor has moved on to another search since it was requested. */
    private fun bindTopicAtList(data: JSONObject, listType: Int, requestKeyword: String) {
        isLoadingNextPage = false
        if (searchType != listType) return
        val v = viewBind?.layoutSendVideoEdit ?: return
        val editStr = v.editTxt.text?.toString().orEmpty()
        val current = if (listType == 1) VideoData.textAfterLastHash(editStr) else VideoData.textAfterLastAt(editStr)
        if (requestKeyword != current) return
        val list = JsonTools.toLists(JsonTools.getList(data, "list"))
        val adapter = if (listType == 2) atFriendAdapter else topicAdapter
        v.recyclePublish.adapter = adapter
        if (currentPage == 1) adapter.submitList(list) else adapter.addAll(list)
        adapter.setOnItemClickListener { _, _, pos -> pickItem(adapter.getItem(pos) ?: return@setOnItemClickListener) }
        v.recyclePublish.visibility = View.VISIBLE
        hasNext = JsonTools.getDataStr(data, "has_next").toBoolean()
        v.tvNoMore.visibility = if (hasNext) View.GONE else View.VISIBLE
        if (hasNext) currentPage++
    }

    private fun pickItem(obj: JSONObject) {
        val v = viewBind?.layoutSendVideoEdit ?: return
        val text = v.editTxt.text.toString().trim()
        val name = if (searchType == 2) {
            val userId = JsonTools.getDataStr(obj, "id")
            if ((0 until atUsersArray.size).any { JsonTools.getDataStr(atUsersArray.getJSONObject(it), "user_id") == userId }) {
                return ToastTool.setCenterToast("你已经@过TA了")
            }
            if (atUsersArray.size >= 10) return ToastTool.setCenterToast("@朋友最多添加10个")
            val nickName = JsonTools.getDataStr(obj, "nick_name")
            atUsersArray.add(JSONObject(mapOf("user_id" to userId, "nick_name" to nickName)))
            refreshAtMentionHighlight()
            text.removeSuffix(VideoData.textAfterLastAt(text)) + nickName
        } else {
            text.removeSuffix(VideoData.textAfterLastHash(text)) + JsonTools.getDataStr(obj, "topic_name")
        }
        lastText = "$name "
        v.editTxt.setText(lastText)
        v.editTxt.setSelection(lastText.length)
        clearBg()
    }

    private fun extractTopics(text: String): List<String> {
        val topics = "#([^#\\s]+)".toRegex().findAll(text).map { it.groupValues[1].trimEnd('#') }.filter { it.isNotEmpty() }
        return topics.distinct().toList()
    }

    private fun extractAtUsers(text: String) = "@([^@\\s]+)".toRegex().findAll(text).map { it.groupValues[1] }.toList()

    fun detectDeletedAtUsers(oldText: String, newText: String) {
        if (oldText.isEmpty() || newText.length >= oldText.length) return
        val remaining = extractAtUsers(newText)
        (extractAtUsers(oldText) - remaining.toSet()).forEach { deleted ->
            val index = (0 until atUsersArray.size).indexOfFirst { JsonTools.getDataStr(atUsersArray.getJSONObject(it), "nick_name") == deleted }
            if (index != -1) atUsersArray.removeAt(index)
        }
        refreshAtMentionHighlight()
    }

    private fun refreshAtMentionHighlight() {
        val editor = viewBind?.layoutSendVideoEdit?.editTxt ?: return
        editor.setAtHighlightNicknames((0 until atUsersArray.size).map { JsonTools.getDataStr(atUsersArray.getJSONObject(it), "nick_name") }
            .filter { it.isNotEmpty() }.toCollection(LinkedHashSet()))
        editor.refreshMentionHighlight()
    }

    private fun sendPublish() {
        if (uploadHint.isNotEmpty()) return ToastTool.setCenterToast(uploadHint)
        if (TXRequest.videoUrl == "") return ToastTool.setCenterToast("请先上传视频后再发布")
        publishCheck()
    }

    /** 发布前校验；视频尺寸仍在读取时延后到读取完成再校验。校验通过后回首页上传并发布。 */
    fun publishCheck() {
        if (videoMetadataLoading && videoMetadataPath != videoFilePath) {
            publishAfterVideoMetadata = true
            return
        }
        VideoData.publishData["content_type"] = 0
        if (VideoData.publishData["publish_type"].toString() == "1") VideoData.publishData.remove("scheduled_at")
        VideoRequest(request) { _, success ->
            if (!success) return@VideoRequest
            if (viewBind?.swSave?.isChecked == true) videoFilePath.let { path -> ThreadUtils.getIoPool().execute { saveVideoToAlbum(path) } }
            VideoData.isPublish = true
            MainActivity.onNewIntent(this)
        }.requestData(34, VideoData.publishData)
    }

    private fun saveVideoToAlbum(path: String) = runCatching {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, File(path).name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        }
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            contentResolver.openOutputStream(uri)?.use { out -> File(path).inputStream().use { it.copyTo(out) } }
        }
    }

    private fun mFinish() {
        val b = viewBind ?: return finish()
        if (b.layoutSendVideoEdit.rlTopicFriend.visibility == View.VISIBLE) return showTopicEditor(false)
        if (VideoData.publishData["title"]?.toString().isNullOrBlank()) return finish()
        HintDialog.horizontalDialog(this, DialogBean(2, "是否放弃编辑的内容?", "", "确定", "取消", true), object : HintDialog.HintBack {
            override fun onSure(str: String) {
                if (str == "0") {
                    VideoData.publishData.remove("title")
                    finish()
                }
            }
        })
    }

    companion object {
        private const val EXTRA_VIDEO_PATH = "video_path"

        fun onNewIntent(context: FragmentActivity, videoPath: String) {
            context.startActivity(Intent(context, SendVideoActivity::class.java).putExtra(EXTRA_VIDEO_PATH, videoPath))
        }
    }
}
