/*
 * Runs the compose-and-publish screen for a video post: the user picks a video, writes a caption
 * with #topics and @mentions, and sets location, visibility and an optional scheduled time. Every
 * choice is written into the shared map VideoData.publishData, which the screen reads back on
 * start and finally POSTs to the publish check. Two panels are swapped by keyboard events: the
 * summary form (includePublishWorks) and the caption editor (includeTopicFriend). Typing in the
 * editor triggers a 100 ms debounced search that fills one RecyclerView with topics or users, and
 * isStaleTopicAtListResponse drops replies that no longer match the text. The picked @users are
 * kept in atUsersArray and pruned when their names are deleted from the text.
 */
package com.welratix.mingqu.fragment.add

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.PublishOkActivity
import com.welratix.mingqu.activity.add.SetLocationActivity
import com.welratix.mingqu.adapter.video.AtFriendAdapter
import com.welratix.mingqu.adapter.video.TopicAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentSendVideoBinding
import com.welratix.mingqu.databinding.IncludePublishWorksBinding
import com.welratix.mingqu.databinding.IncludeTopicFriendBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.HintDialog
import com.welratix.mingqu.dialog.VideoDialog
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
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
import com.chad.library.adapter4.BaseQuickAdapter
import java.util.ArrayList

class SendVideoFragment : BaseFragment<FragmentSendVideoBinding>(), HttpListener {
    /**
     * Last soft-keyboard height from the change listener; 0 means the keyboard is closed.
     */
    private var keyboard: Int = 0
    /**
     * Also picks the adapter in setAdapter, the request made on scroll, and the text extractor
     * used by replaceStr.
     */
    var searchType: Int = 0 // 0：无   1：话题    2：@朋友
    /**
     * Pending debounced search, kept so a newer keystroke or onDestroyView can cancel it.
     */
    private var searchTypeRunnable: Runnable? = null
    /**
     * Set by setPublish just before it hides the keyboard, so the next height-0 event is read as
     * leaving the editor and swaps the panels.
     */
    private var showKeyboard: Boolean = false
    private var atFriendAdapter: AtFriendAdapter = AtFriendAdapter(ArrayList()) // @朋友
    private var topicAdapter: TopicAdapter = TopicAdapter(ArrayList()) // 话题
    private val atUsersArray = JSONArray()
    /**
     * Caption text as of the previous change; detectDeletedAtUsers compares it with the new text
     * to find removed mentions.
     */
    var lastText: String = ""
    /**
     * Main-looper handler, so the debounced search runs on the UI thread and can touch views.
     */
    private val searchTypeHandler = Handler(Looper.getMainLooper())
    /**
     * Blocks a second load-more request until a reply or failure arrives; onFailure and fresh list
     * replies clear it.
     */
    private var isLoadingMore: Boolean = false

    override fun onDestroyView() {
        // A queued search would otherwise still fire 100 ms after the view is gone.
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(ivBack)
            ivBack.setOnClickListener { mFinish() }
            // The panel swap is keyed to keyboard events and not to clicks: the editor panel stays
            // up while the keyboard is open.
            KeyboardUtils.registerSoftInputChangedListener(requireActivity()) { height ->
                keyboard = height
                var isShowKey = false
                // True only when the keyboard has just closed and setPublish asked for it, i.e.
                // the user pressed OK or publish in the editor.
                if (keyboard == 0 && showKeyboard) isShowKey = true

                // 键盘弹出后获取焦点
                val v = includeTopicFriend
                // Posting defers focus until the editor is laid out; a focus request made before
                // layout could be lost.
                if (height > 0) {
                    val editTxt = v.editTxt
                    editTxt.post { // 确保视图已布局
                        editTxt.requestFocus()
                        editTxt.isCursorVisible = true
                        editTxt.isFocusable = true
                        editTxt.isFocusableInTouchMode = true
                    }
                }

                // rlTopicFriend and ivBack always get opposite flags, so only one of the two
                // panels shows at a time.
                isVisible(v.rlTopicFriend, isShowKey)
                isVisible(ivBack, !isShowKey)
                // Clears the request so a later keyboard close (for example a scroll drag) does
                // not swap panels again.
                if (!isShowKey) showKeyboard = false
            }
            publishWorks(includePublishWorks)
            topicAtFriend(includeTopicFriend)
            // Defaults are written only when absent, so a draft restored from publishData keeps
            // its own values.
            if (VideoData.publishData["visibility"] == null) VideoData.publishData["visibility"] = 1 // 保存的是 1：公开，3：私密
            if (VideoData.publishData["publish_type"] == null) VideoData.publishData["publish_type"] = 1 // 保存的是 1:立即发布，2:定时发布

            val v = includePublishWorks
            VideoData.publishData["title"]?.let {
                val txt = it.toString()
                v.tvPublishTxt.text = txt // 编辑框文本
                includeTopicFriend.editTxt.setText(it.toString()) // 编辑框文本
            }
            VideoData.publishData["address"]?.let { location(it.toString()) } // 发布地址

            // Stored codes differ from UI codes: stored 3 becomes UI type 2 (private); any other
            // stored value becomes type 1. lock then writes the stored code back.
            lock(if (VideoData.publishData["visibility"].toString()== "3") 2 else 1) // 前端显示：1：公开，2：私密
            VideoData.publishData["scheduled_at"]?.let { timing(it.toString()) } // 定时发布
            // Restoring a saved video also sets TXRequest.videoUrl through setUpVideo, which
            // enables preview and publish.
            VideoData.publishData["videoUrl"]?.let {
                setUpVideo(it.toString())
            } // 视频封面

            LogTools.getInstance().debug("======未发布的视频的值==" + VideoData.publishData + "=")
        }
    }

    private fun publishWorks(v: IncludePublishWorksBinding) = v.run {
        DrawableTool.strokeRound(tvPreview, "#4D1C1C1E", "#FFFFFF", 24f)
        DrawableTool.strokeRound(tvPublish, "#CCCCCC", 24f)

        // 仅自己可见 / 公开
        ClickUtils.applyGlobalDebouncing(tvLock) {
            // The dialog's starting choice comes from the label text, which lock always sets; "公开"
            // gives 1, anything else gives 2.
            val isShow = tvLock.text.toString().contains("公开") // true：公开
            VideoDialog(requireActivity()).videoPermissionDialog(
                if (isShow) 1 else 2,
                object : VideoDialog.DialogBack {
                    override fun onSure(type: Int, str: String) {
                        lock(type)
                    }
                })
        }

        // 去哪里
        val intent = Intent(requireActivity(), SetLocationActivity::class.java)
        // The location screen opens only once the permission callback confirms; its address comes
        // back through launcher with result code 1.
        tvLocation.setOnClickListener {
            PermissionTool.locationPermission(requireActivity(), object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    launcher.launch(intent)
                }
            })
        }
        // Only address_detail, city and city_adcode are removed here; the label returns to its
        // placeholder.
        ivLocationClose.setOnClickListener {
            tvLocation.text = "你在哪里"
            ivLocationClose.visibility = View.GONE
            // 删除地址相关数据
            VideoData.publishData.remove("address_detail")
            VideoData.publishData.remove("city") // 城市
            VideoData.publishData.remove("city_adcode") // 城市编码
        }

        // 添加文本框
        rlPublishTxt.setOnClickListener {
            KeyboardUtils.showSoftInput()
        }
        // 添加话题
        tvPublishTopic.setOnClickListener {
            KeyboardUtils.showSoftInput()
        }
        // 添加@朋友
        tvPublishAtFriend.text = "@朋友"
        tvPublishAtFriend.setOnClickListener {
            KeyboardUtils.showSoftInput()
        }
        // Debouncing stops a double tap from opening two time dialogs.
        ClickUtils.applyGlobalDebouncing(tvTiming) {
            // 定时发布
            VideoDialog(requireActivity()).publishTimeDialog(object : VideoDialog.DialogBack {
                override fun onSure(type: Int, str: String) {
                    VideoData.publishData["publish_type"] = 2 // 2:定时发布
                    // The dialog string gets ":00" appended before it is stored, while timing
                    // shows it without that suffix.
                    VideoData.publishData["scheduled_at"] = str + ":00"
                    timing(str)
                }
            })
        }
        // 删除时间
        ivTimingClose.setOnClickListener {
            tvPublish.text = "立即发布"
            tvTiming.text = "定时发布"
            // Gets the opposite flag to the one timing passes for the same view, undoing what
            // timing did to it.
            isVisible(it, true)
            // publish_type is reset and scheduled_at is dropped here; publishCheck also drops
            // scheduled_at whenever publish_type is 1.
            VideoData.publishData["publish_type"] = 1 // 1:立即发布
            VideoData.publishData.remove("scheduled_at")
        }
        // 预览
        tvPreview.setOnClickListener {
            // TXRequest.videoUrl is the flag for "a video is chosen"; setUpVideo keeps it in step
            // with publishData.
            if (TXRequest.videoUrl == "") {
                ToastTool.setCenterToast("请先上传视频后再预览")
                return@setOnClickListener
            }
            viewBind?.run {
                // The preview screen reads publishData, so the current editor text is saved as the
                // title first; a result code of 2 from that screen publishes through launcher.
                VideoData.publishData["title"] = includeTopicFriend.editTxt.text.toString()
                val intent = Intent(requireActivity(), PublishOkActivity::class.java)
                intent.putExtra("type", 1)
                launcher.launch(intent)
            }
        }
        // 发布
        tvPublish.setOnClickListener {
            sendPublish()
        }
        // 上传视频或照片
        rivVideoCover.setOnClickListener {
            upPickMedia()
        }
        // 删除视频
        ivDeleteVideo.setOnClickListener {
            // An empty URL is the "no video" state in setUpVideo, which clears the stored URL and
            // resets the cover.
            setUpVideo("")
        }
    }



    private fun location(address: String?) = viewBind?.run {
        includePublishWorks?.run {
            tvLocation.text = address
            ivLocationClose.visibility = View.VISIBLE
        }
    }

    /**
     * Type 2 means private (stored visibility 3, isOpen false); any other type stores 1 and isOpen
     * true, but only types 1 and 2 change the label.
     */
    fun lock(type: Int) {
        viewBind?.run {
            includePublishWorks?.run {
                VideoData.publishData["visibility"] = if (type == 2) 3 else 1
                VideoData.isOpen = type != 2
                when(type) {
                    1 -> { // 1：公开
                        tvLock.text = "公开 · 所有人可见"
                        tvLock.setTextColor(Color.parseColor("#1C1C1E"))
                        VideoData.setDrawable(requireActivity(), tvLock, R.mipmap.ic_video_unlock)
                    }
                    2 -> { // 2:私密
                        tvLock.text = "私密 · 仅自己可见"
                        tvLock.setTextColor(Color.parseColor("#FF2D6E"))
                        VideoData.setDrawable(requireActivity(), tvLock, R.mipmap.ic_video_lock)
                    }
                }
            }
        }
    }

    /**
     * Changes only the labels; callers store publish_type and scheduled_at themselves.
     */
    fun timing(str: String?) {
        viewBind?.run {
            includePublishWorks?.run {
                tvPublish.text = "定时发布"
                tvTiming.text = "$str 发布"
                isVisible(ivTimingClose, false)
            }
        }
    }

    /**
     * Posted to the view so the permission and picker flow starts after the current frame.
     */
    private fun upPickMedia() {
        // 延迟主线程操作
        view?.post {
            // The fragment may be detached by the time the post runs, and requireActivity would
            // then throw.
            if (!isAdded) return@post // 界面已销毁则取消

            PermissionTool.cameraPhotoPermission(requireActivity(),
                object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    // The picked URL is saved to publishData before setUpVideo, which saves it
                    // again and refreshes the views.
                    PictureTool.pickVideo(
                        1,
                        true,
                        object : PictureTool.PictureBack {
                            override fun onSure(type: Int, url: String, size: String) {
                                VideoData.publishData["videoUrl"] = url
                                setUpVideo(url)
                            }
                        }
                    )
                }
            })
        }
    }

    /**
     * Empty url means removal: preview is dimmed to 0.5 alpha, the delete icon gets the hide flag
     * and the cover shows the upload placeholder.
     */
    fun setUpVideo(url: String) {
        val isGone = url == ""
        VideoData.publishData["videoUrl"] = url

        viewBind?.run {
            includePublishWorks?.run {
                // Must be set before setPublishView, which reads TXRequest.videoUrl to choose the
                // publish button style.
                TXRequest.videoUrl = url
                // 透明度控制
                tvPreview.alpha = if (isGone) 0.5f else 1f
                // 发布样式
                setPublishView()
                // 删除视频效果
                isVisible(ivDeleteVideo, isGone)
                if (isGone) {
                    rivVideoCover.setImageResource(R.mipmap.ic_upload_video)
                } else {
                    GlideUtil.loadLocalVideoThumbnail(
                        rivVideoCover, // 目标 ImageView
                        url // 视频 URL
                    )
                }
            }
        }
    }

    /**
     * Sets up the caption editor panel: mention highlighting, live counter, debounced search,
     * topic/friend tabs and the result list with load-more.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun topicAtFriend(v: IncludeTopicFriendBinding) = v.run {
        setTopBar(layoutTop)
        DrawableTool.strokeGradRound(tvPublishTxt, "#FEF11F", "#05D9FE", 24f)

        // Highlights @ followed by word, CJK, hyphen or dot characters, and # followed by
        // characters other than #, whitespace or @, with an optional closing #.
        editTxt.setPattern("(@[\\w\u4e00-\u9fa5\\-\\.]+|#[^#\\s@]+#?)")
        editTxt.setMentionTextColor(Color.parseColor("#0088FF"))
        // Each mention input event toggles the result list with the same flag used when a list
        // reply arrives.
        editTxt.setOnMentionInputListener { isVisible(recyclePublish, false) }
        refreshAtMentionHighlight()

        // 监听输入框内容变化，实时更新字数统计
        EditTextUtils.editListener(v.editTxt, object : EditTextUtils.EditBack {
            @SuppressLint("SetTextI18n", "DefaultLocale")
            override fun onTextChanged(str: String) {
                // 更新字数统计显示
                tvTxtNum.text = "${str.length}/500"
                // The first change after a blank caption skips deletion detection, since nothing
                // could have been removed.
                if (lastText.isNotEmpty()) {
                    detectDeletedAtUsers(lastText, str)
                }
                // 更新 lastText 以便下次比较
                lastText = str
                // Each keystroke restarts the 100 ms timer, so only the text left after a pause is
                // searched.
                scheduleSearchTypeData()
            }
        })
        // 记录初始文本（用于检测删除）
        lastText = editTxt.text.toString()

        // The summary counter counts the trimmed text while the live counter does not; "abc  "
        // shows 5/500 while typing and 3/500 here.
        tvOk.setOnClickListener {
            viewBind?.run {
                isVisible(ivBack, true)
                includePublishWorks.run {
                    val tvNum = "${v.editTxt.text.toString().trim().length}/500"
                    tvPublishTxt.text =  v.editTxt.text
                    tvPublishTxtNum.text = tvNum
                    setPublishView()
                }
            }

            isVisible(rlTopicFriend, true)
            // Saves title, topics and at_users without publishing, and its hidden keyboard
            // triggers the panel swap.
            setPublish(editTxt, false)
        }

        tvPublishTxt.setOnClickListener {
            // Same guard as sendPublish; without a video, publishing from the editor is refused.
            if (TXRequest.videoUrl == "") {
                ToastTool.setCenterToast("请先上传视频后再发布")
                return@setOnClickListener
            }
            setPublish(editTxt, true)
        }


        // 选择话题和@朋友
        tvAtFriend.text = "@朋友"
        // Both tabs go through searchData, which checks limits and appends the trigger character.
        tvTopic.setOnClickListener { searchData(true) }
        tvAtFriend.setOnClickListener { searchData(false) }

        // 拦截点击事件，防止事件穿透到子视图
        rlTopicFriend.setOnClickListener { }

        // Load-more: when scrolling stops and the last visible row is past itemCount minus 5 (with
        // 20 rows, row 16 or later), the next page is asked for.
        RecyclerViewTool.setLinearLayoutManager(recyclePublish, requireActivity(), 10)
        recyclePublish.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> { // 停止滚动时检查是否需要加载更多
                        // 检查是否滚动到底部，且有更多数据
                        val layoutManager =
                            recyclerView.layoutManager as? LinearLayoutManager ?: return
                        // 获取当前最后一个可见item的位置
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        // 检查是否滚动到列表末尾
                        val adapter = recyclerView.adapter
                        // A null adapter means no list has been shown yet.
                        if (adapter != null && lastVisibleItemPosition > adapter.itemCount - 5) {
                            // 检查是否还有更多数据
                            if (!hasNext || isLoadingMore) return
                            // Topic mode and searchType 0 both load topics; @ mode loads the
                            // follow list when the keyword is empty and the user search otherwise,
                            // the same choice as searchTypeData.
                            isLoadingMore = true
                            // 调用请求更多数据
                            if (searchType == 2) requestList(if(keyword.isNotEmpty()) 2 else 3)
                            else requestData(1)
                        }
                    }
                    // Dragging the list hides the keyboard so more rows are visible.
                    RecyclerView.SCROLL_STATE_DRAGGING -> { // 拖动中
                        KeyboardUtils.hideSoftInput(editTxt)
                    }
                }
            }
        })
    }

    /**
     * bo is true only for the editor's publish button; OK passes false and just saves.
     */
    private fun setPublish(edit: EditText, bo: Boolean) {
        // Must be set before the keyboard is hidden so the height-0 event sees it.
        showKeyboard = true
        // 确保所有键盘都被隐藏
        KeyboardUtils.hideSoftInput(edit)
        val str = edit.text.toString()
        VideoData.publishData["title"] = str // 底部编辑框文本
        extractAndSetTopicsAndAtUsers(str)
        // Topics and at_users are stored first, so the check request carries the current caption.
        if (bo) publishCheck()
    }

    // 调用发布相关的信息
    private fun sendPublish() {
        // Shared by the form's publish button and the preview result code 2.
        if (TXRequest.videoUrl == "") {
            ToastTool.setCenterToast("请先上传视频后再发布")
            return
        }
        publishCheck()
    }

    /**
     * Reads the editor text when the timer fires, not when it was scheduled, so the latest text is
     * searched.
     */
    fun scheduleSearchTypeData() {
        searchTypeRunnable?.let { searchTypeHandler.removeCallbacks(it) }
        searchTypeRunnable = Runnable {
            val text = viewBind?.includeTopicFriend?.editTxt?.text?.toString() ?: ""
            searchTypeData(text)
        }
        // Non-null here because it was assigned on the line above.
        searchTypeHandler.postDelayed(searchTypeRunnable!!, 100L)
    }

    /**
     * Sets the search mode from VideoData.subStr, then asks for page 1 of the matching list.
     */
    private fun searchTypeData(str: String) {
        //判断空格
        val sub: String = VideoData.subStr(str, 1)
        // A space result clears the mode, # selects topics and @ selects friends; any other result
        // keeps the current mode.
        when (sub) {
            " " -> clearBg()
            "#" ->  searchType = 1
            "@" ->  searchType = 2
        }
        // An empty caption resets the tabs and mode and sends no request.
        if (str.isEmpty()) {
            clearBg()
            return
        }
        // Page 1 makes the reply replace the list in setAdapter instead of appending.
        currentPage = 1
        // searchType 0 sends no request.
        when (searchType) {
            1 -> { // 话题
                keyword = VideoData.finally_(str)
                requestData(1)
            }
            2 -> { // @朋友
                keyword = VideoData.finallyAt(str)
                // An empty @ keyword shows the follow list instead of searching users.
                requestList(if(keyword.isNotEmpty()) 2 else 3)
            }
        }
    }

    /**
     * 校验当前编辑框与选中 Tab，避免晚到的 GET 结果覆盖新列表。
     */
    private fun isStaleTopicAtListResponse(model: HttpModel): Boolean {
        // Any reply whose view, params or JSON is missing counts as stale and is dropped.
        val editStr =
            viewBind?.includeTopicFriend?.editTxt?.let { it.text?.toString() ?: "" } ?: return true
        // The check compares the query params sent with the reply against what the editor text
        // implies now.
        val json = model.params ?: return true
        val jo =
            try {
                JSONObject.parseObject(json)
            } catch (_: Exception) {
                return true
            }
        // Tag 3 and other tags are never stale; only list replies are checked.
        return when (model.tag) {
            // Topic replies are fresh only in topic mode and only if their keyword equals finally_
            // of the current text; an omitted keyword reads as "" and so matches an empty query.
            1 -> {
                if (searchType != 1) {
                    true
                } else {
                    val want = VideoData.finally_(editStr)
                    JsonTools.getDataString(jo, "keyword", "") != want
                }
            }
            // Tag 2 serves both the user search and the follow list, so the keyword check covers
            // both.
            2 -> {
                when (searchType) {
                    2 -> {
                        val got = JsonTools.getDataString(jo, "keywords", "")
                        val expAt = VideoData.finallyAt(editStr)
                        // With a keyword the reply must match finallyAt exactly; with none (follow
                        // list or empty search) it is fresh only while the expected keyword is
                        // still empty.
                        when {
                            got.isNotEmpty() -> got != expAt
                            else -> expAt.isNotEmpty()
                        }
                    }
                    else -> true
                }
            }
            else -> false
        }
    }

    /**
     * Type 3 is the follow list; types 1 and 2 go to requestData, whose tag carries the type.
     */
    fun requestList(type: Int) {
        if (type == 3) followList()
        else requestData(type)
    }

    // 判断是 @还是话题
    private fun searchData(bo: Boolean) {
        // bo true is the topic tab and false the @friend tab; limits are checked before anything
        // changes.
        viewBind?.run {
            // bo: true:话题  false:@朋友
            if (bo) {
                val list = extractTopics(includeTopicFriend.editTxt.text.toString().trim())
                // Counts topics already in the caption text, so a fourth # tab press is refused.
                if (list.size >= 3) {
                    ToastTool.setCenterToast("话题最多添加3个")
                    return
                }
            } else {
                // Counts picked users, not @ characters in the text.
                if (atUsersArray.size >= 10) {
                    ToastTool.setCenterToast("@朋友最多添加10个")
                    return
                }
            }
            currentPage = 1
            // 切换我们的话题和@朋友
            setAtTopicBg(includeTopicFriend.tvTopic, bo)
            setAtTopicBg(includeTopicFriend.tvAtFriend, !bo)
            val str = includeTopicFriend.editTxt.text.toString().trim()
            // Appends " #" or " @" to the trimmed text; "hi" becomes "hi #" and an empty caption
            // becomes " #". The text change then starts the debounced search.
            includeTopicFriend.editTxt.setText(if (bo) "$str #" else "$str @")
        }
    }

    /**
     * Returns to the no-mode state: both tabs unselected and searchType 0.
     */
    private fun clearBg() = viewBind?.run {
        includeTopicFriend?.run {
            setAtTopicBg(tvTopic, false)
            setAtTopicBg(tvAtFriend, false)
            isVisible(recyclePublish, true)
            isVisible(tvNoMore, true)
            searchType = 0
        }
    }

    /**
     * Grey button without a video, gradient with one; follows TXRequest.videoUrl, not publishData.
     */
    private fun setPublishView() {
        val bo = TXRequest.videoUrl == ""
        viewBind?.run {
            includePublishWorks?.run {
                // 修改字体颜色
                tvPublish.setTextColor(Color.parseColor(if (bo) "#FFFFFF" else "#1C1C1C"))
                if (bo) {
                    DrawableTool.strokeRound(tvPublish,  "#CCCCCC", 24f)
                } else {
                    DrawableTool.strokeGradRound(tvPublish, "#FEF11F", "#05D9FE", 24f)
                }
            }
        }
    }

    /**
     * Selected tabs get a pink stroke and tinted fill; unselected tabs get a plain light stroke.
     */
    private fun setAtTopicBg(tv: TextView, isSelect: Boolean) {
        tv.setTextColor(if (isSelect) Color.parseColor("#FE3469") else Color.parseColor("#1C1C1E"))
        if (isSelect) {
            DrawableTool.strokeRound(tv, "#FE3469", "#1AFE3469", 24f)
        } else {
            DrawableTool.strokeRound(tv, "#F3F3F5", 24f)
        }
    }

    /**
     * The adapter is attached on every call because mode switches swap between the two adapters on
     * one RecyclerView.
     */
    private fun setAdapter(list: JSONArray) {
        // The unchecked cast lets one code path call submitList and addAll on either adapter.
        val adapter = (if (searchType == 2) atFriendAdapter else topicAdapter) as BaseQuickAdapter<JSONObject, *>
        viewBind?.includeTopicFriend?.run {
            recyclePublish.adapter = adapter
            // currentPage is still the page just loaded here, since onReceive only advances it
            // after this call.
            if (currentPage == 1) adapter.submitList(JsonTools.toLists(list))
            else adapter.addAll(JsonTools.toLists(list))
            // 添加点击事件处理
            adapter.setOnItemClickListener { _, _, position ->
                val jsonObject = adapter.getItem(position)
                // A fresh click listener replaces the old one each time, and it reads searchType
                // at click time.
                if (searchType == 2) {
                    val nickName = JsonTools.getDataStr(jsonObject, "nick_name")
                    val id = JsonTools.getDataStr(jsonObject, "id")
                    // 数组循环判断是否已经@过
                    for (i in 0 until atUsersArray.size) {
                        // Duplicates are found by user_id, so two users with the same nick_name
                        // can both be picked.
                        if (JsonTools.getDataStr(atUsersArray.getJSONObject(i), "user_id") == id) {
                            ToastTool.setCenterToast("你已经@过TA了")
                            return@setOnItemClickListener
                        }
                    }
                    // Checked again here because searchData's limit check only runs on tab
                    // presses.
                    if (atUsersArray.size >= 10) {
                        ToastTool.setCenterToast("@朋友最多添加10个")
                        return@setOnItemClickListener
                    }
                    // 将数据转为 JSONObject，user_id,nick_name
                    val json = JSONObject()
                    json["user_id"] = id
                    json["nick_name"] = nickName
                    // Added before the text changes so refreshAtMentionHighlight already knows the
                    // new name.
                    atUsersArray.add(json)
                    refreshAtMentionHighlight()

                    // Strips the last occurrence of the current query text before appending the
                    // chosen name. The trailing space closes the mention so extractAtUsers' regex
                    // matches it.
                    val str = replaceStr(editTxt.text.toString().trim())
                    editTxt.setText("$str$nickName ")
                    // lastText is set to the same string just written to the editor.
                    lastText ="$str$nickName "
                }else {
                    val topicName = JsonTools.getDataStr(jsonObject, "topic_name")
                    val str = replaceStr(editTxt.text.toString().trim())
                    editTxt.setText("$str$topicName ")
                    lastText ="$str$topicName "
                }
                // Ends the search mode after a pick; the trailing space in the new text also leads
                // searchTypeData to clear the tabs.
                searchType = 0
            }
        }
    }

    private fun replaceStr(str: String): String {
        val replace = if (searchType == 2) VideoData.finallyAt(str) else VideoData.finally_(str)
        // The last occurrence is removed because the query being typed sits at the end of the
        // text.
        val index = str.lastIndexOf(replace)
        return if (replace.isEmpty() || index < 0) str else str.removeRange(index, index + replace.length)
    }

    /**
     * Passes type as the request tag, so onReceive and the staleness check can tell topic replies
     * (1) from user replies (2).
     */
    fun requestData(type: Int) {
        val param = mutableMapOf<String, Any?>()
        param["page"] = currentPage
        // Fixed page size of 20 rows.
        param["per_page"] = "20"
        LogTools.getInstance().debug("==$searchType====requestData=====$keyword===")
        // Topics send "keyword" and users send "keywords"; both are left out when empty. Other
        // types send nothing.
        when (type) {
            1 -> {
                if (keyword.isNotEmpty()) param["keyword"] = keyword
                request.okhttpRequestGet(type, Url.topicList, param, this)
            }
            2 -> {
                if (keyword.isNotEmpty()) param["keywords"] = keyword
                request.okhttpRequestGet(type, Url.atUserList, param, this)
            }
        }
    }

    // 关注列表
    private fun followList() {
        // Same paging as requestData but with no keyword.
        val param = mutableMapOf<String, Any?>()
        param["page"] = currentPage
        param["per_page"] = "20"
        // Uses tag 2 like the user search, so it shares the list handling and passes the staleness
        // check only while the @ keyword is empty.
        request.okhttpRequestGet(2, Url.followList, param, this)
    }

    /**
     * content_type is always set to 0 before sending.
     */
    private fun publishCheck() {
        VideoData.publishData["content_type"] = 0 // 文字
        // 删除不能发布的值
        if (VideoData.publishData["publish_type"].toString() == "1") { // 如果是是立刻发布，移除定时时间
            VideoData.publishData.remove("scheduled_at")
        }
        LogTools.getInstance().debug("========检验视频的值======" + VideoData.publishData + "==")
        // Sends the whole publishData map as the JSON body; a success reply under tag 3 closes the
        // screen.
        request.jsonListRequestPost(
            3,  // 添加TAG
            Url.publishCheck,
            VideoData.publishData,
            this
        )
    }

    /**
     * Clearing the flag lets the next scroll stop retry load-more.
     */
    override fun onFailure(info: String?) { isLoadingMore = false }

    /**
     * Replies are handled only when DataRequest.getCode returns 0.
     */
    override fun onReceive(model: HttpModel) {
        val obj = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--SendVideoFragment--$obj")
        // A stale list reply leaves isLoadingMore as it is.
        if ((model.tag == 1 || model.tag == 2) && !isStaleTopicAtListResponse(model)) isLoadingMore = false

        val jsonObject = JsonTools.getData(obj, "data")
        if (DataRequest.getCode(obj) == 0) {
            when (model.tag) {
                1, 2 -> {
                    // Replies for an older query are dropped so they cannot overwrite the list for
                    // the current text.
                    if (isStaleTopicAtListResponse(model)) return
                    val list = JsonTools.getList(jsonObject, "list")
                    // hasNext is reset before setAdapter and set from has_next after it.
                    if (currentPage == 1) hasNext = false
                    setAdapter(list!!)
                    isVisible(viewBind?.includeTopicFriend?.recyclePublish, false)
                    // parseBoolean gives true only for "true" in any letter case; a missing or
                    // other value ends paging.
                    hasNext = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(jsonObject, "has_next"))
                    isVisible(viewBind?.includeTopicFriend?.tvNoMore, hasNext)
                    // The page is advanced only after setAdapter, which needs the loaded page
                    // number to choose replace or append.
                    if (hasNext) currentPage++
                }

                3 -> {
                    // A successful check (tag 3) marks VideoData.isPublish and closes the activity.
                    requireActivity().run {
                        // isPublish is set before finish, so it is already true when the activity
                        // closes.
                        VideoData.isPublish = true
                        finish()
                    }

                }
            }
        }
    }

    /**
     * Topics closed by whitespace are found by the regex, and a trailing unclosed one after the
     * last # is added. "a #x #y" gives [x, y]; "a #x #" gives [x].
     */
    private fun extractTopics(text: String): List<String> {
        val topicList = mutableListOf<String>()
        // 正则匹配以#开头、后面跟非"#"/空格字符、以空格结尾的内容
        val regex = Regex("#([^#\\s]+)\\s")
        // Repeated names are kept once, in first-seen order.
        regex.findAll(text).forEach { matchResult ->
            val topic = matchResult.groupValues[1]
            if (topic.isNotEmpty() && !topicList.contains(topic)) {
                topicList.add(topic)
            }
        }

        // 处理点击空格选择后的情况（#+内容，结尾无空格）
        val trimText = text.trim()
        val hashIndex = trimText.lastIndexOf('#') // 找到最后一个#的位置（避免处理中间的#）
        // Skips a # that is the final character, since there is no name after it.
        if (hashIndex != -1 && hashIndex < trimText.length - 1) {
            val potentialTopic = trimText.substring(hashIndex + 1)
            // 校验：不包含空格（避免处理包含空格的情况）
            if (potentialTopic.isNotEmpty() && !potentialTopic.contains(' ') && !topicList.contains(potentialTopic)) {
                topicList.add(potentialTopic)
            }
        }

        return topicList
    }

    /**
     * Topics are re-extracted from the text on each save, while at_users comes from atUsersArray,
     * not from the text.
     */
    private fun extractAndSetTopicsAndAtUsers(text: String){
        // 提取所有话题：数据格式为 ["拍拍6", "萨加萨", "格式"]
        val topicsJsonArray = JSONArray()
        // Stored as a JSONArray of plain strings.
        extractTopics(text).forEach { topic ->
            topicsJsonArray.add(topic)
        }
        // 保存话题数据到发布数据中
        VideoData.publishData["topics"] = topicsJsonArray
        // 保存@用户数据到发布数据中（已经在 atUsersArray 中维护）
        VideoData.publishData["at_users"] = atUsersArray
    }

    fun detectDeletedAtUsers(oldText: String, newText: String) {
        // 如果是新建情况（oldText 为空），不执行删除检测
        if (oldText.isEmpty()) return

        // 如果新文本比旧文本长，说明不是删除操作，不需要处理
        if (newText.length >= oldText.length) return

        // 提取旧文本中的所有@用户昵称
        val oldAtUsers = extractAtUsers(oldText)

        // 提取新文本中的所有@用户昵称
        val newAtUsers = extractAtUsers(newText)

        // 找出被删除的@用户（在旧文本中但不在新文本中的）
        val deletedAtUsers = oldAtUsers.filter { it !in newAtUsers }

        // 删除对应的@用户从数组中
        deletedAtUsers.forEach { nickName ->
            val index = atUsersArray.indexOfFirst {
                // Matching is by nick_name, so when two picked users share a nick, only the first
                // entry goes.
                JsonTools.getDataStr(it as JSONObject, "nick_name") == nickName
            }
            if (index != -1) {
                atUsersArray.removeAt(index)
            }
        }
        refreshAtMentionHighlight()
    }

    /**
     * 同步数组中所有 @昵称 到输入框富文本高亮。
     */
    private fun refreshAtMentionHighlight() {
        // A set, so repeated nicknames are highlighted once; empty or missing nicknames are
        // skipped.
        val nicks = mutableSetOf<String>()
        for (i in 0 until atUsersArray.size) {
            val nick =
                JsonTools.getDataStr(atUsersArray.getJSONObject(i), "nick_name") ?: continue
            if (nick.isNotEmpty()) nicks.add(nick)
        }
        viewBind?.includeTopicFriend?.editTxt?.apply {
            setAtHighlightNicknames(nicks)
            refreshMentionHighlight()
        }
    }

    /**
     * 提取文本中所有 @ 后直到空格（或行尾）的昵称。
     */
    private fun extractAtUsers(text: String): List<String> {
        // Unlike extractTopics, regex matches are not de-duplicated here; only the trailing name
        // is checked against the list. "@a @b" gives [a, b].
        val atUsersList = mutableListOf<String>()
        Regex("@([^@\\s]+)\\s").findAll(text).forEach { matchResult ->
            val nickName = matchResult.groupValues[1]
            if (nickName.isNotEmpty()) atUsersList.add(nickName)
        }
        // The text after the last @ counts as a name only when it is non-empty and contains no
        // space.
        val lastAtIndex = text.lastIndexOf('@')
        if (lastAtIndex != -1) {
            val trailing = text.substring(lastAtIndex + 1)
            if (trailing.isNotEmpty() && !trailing.contains(' ') && !atUsersList.contains(trailing)) {
                atUsersList.add(trailing)
            }
        }
        return atUsersList
    }

    /**
     * Registered as a property initializer, at construction, because AndroidX requires result
     * launchers to be registered before the fragment is created.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (viewBind != null) {
            // Results without data or after the view is destroyed are ignored; code 1 brings an
            // address and code 2 asks to publish.
            result.data?.let { data ->
                when (result.resultCode) {
                    1 -> location(data.getStringExtra("address"))
                    2 -> sendPublish()
                }
            }
        }
    }

    /**
     * Current search term, set by searchTypeData and sent by requestData; load-more reuses it for
     * later pages.
     */
    var keyword: String = ""

    /**
     * Back from the form panel (ivBack showing) asks before discarding a non-empty title or video;
     * back from the editor panel only switches back to the form.
     */
    fun mFinish() {
        viewBind?.run {
            var title: Any? = VideoData.publishData["title"]
            if (title == null) title = ""
            var videoUrl: Any? = VideoData.publishData["videoUrl"]
            if (videoUrl == null) videoUrl = ""

            // ivBack's visibility is the marker for which panel is shown, since the keyboard
            // listener flips it opposite to rlTopicFriend.
            if (ivBack.visibility == View.VISIBLE) {
                if (title.toString().isNotEmpty() || videoUrl.toString().isNotEmpty()) {
                    val dialogBean = DialogBean(
                        2,
                        "是否放弃编辑的内容?",
                        "",
                        "确定",
                        "取消",
                        true
                    )
                    HintDialog.horizontalDialog(requireActivity(), dialogBean, object : HintDialog.HintBack{
                        override fun onSure(str: String) {
                            // Only a callback value of "0" clears the draft and closes; any other
                            // value keeps everything.
                            if (str == "0") {
                                VideoData.publishData.clear()
                                requireActivity().finish()
                            }
                        }
                    })
                } else requireActivity().finish()
            } else {
                // The same flags the keyboard listener uses when leaving the editor, applied
                // without waiting for a keyboard event.
                isVisible(includeTopicFriend.rlTopicFriend, true)
                isVisible(ivBack, false)
            }
        }
    }
}
