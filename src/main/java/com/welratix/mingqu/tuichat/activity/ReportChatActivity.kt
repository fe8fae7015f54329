/*
 * Runs the screen for reporting a private chat or a group chat, with chat-message evidence,
 * optional images and a description. Intent extras give the target, the report type and the
 * source, and the source decides between the group and private paths. Config request 10 is handled
 * by bindReportConfig, which sets the image count, the file-size limit and the message cap, and
 * creates the picture adapter. Chat evidence comes back from ChatMessageSelectedActivity as the
 * name of a cache file, and images are read from the shared TXRequest.commentPhotoList. The
 * submitting flag, together with the enabled state of the submit button, blocks a second
 * submission while a request is in flight.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.comment.AddPictureAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityReportChatBinding
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportChatActivity : BaseActivity<TuiActivityReportChatBinding>() {

    companion object {
        const val EXTRA_REPORT_SOURCE = "report_source"
        const val EXTRA_GROUP_ID = "group_id"
        const val SOURCE_PRIVATE_MESSAGE = "private_message"
        const val SOURCE_GROUP = "group"

        /**
         * Writes the extras that init reads back under the same keys. Any argument left out
         * arrives as an empty string, and the source defaults to a private-message report.
         */
        fun onNewIntent(
            context: FragmentActivity,
            targetUserId: String = "",
            name: String = "",
            subcode: String = "",
            reportSource: String = SOURCE_PRIVATE_MESSAGE,
            groupId: String = ""
        ) {
            val intent = Intent(context, ReportChatActivity::class.java)
            intent.putExtra("target_user_id", targetUserId)
            intent.putExtra("name", name)
            intent.putExtra("subcode", subcode)
            intent.putExtra(EXTRA_REPORT_SOURCE, reportSource)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Set to true when a submission starts and reset only when a request fails. The evidence
     * launcher also reads it, so reloading evidence does not turn the submit button back on
     * mid-submit.
     */
    internal var submitting = false
    private var targetUserId: String = ""
    private var groupId: String = ""
    private var name: String = ""
    private var subcode: String = ""
    private var reportSource: String = SOURCE_PRIVATE_MESSAGE
    /**
     * Holds the selected chat evidence, replaced as a whole on each selection result. Its
     * im_msg_key values become the preselection for the picker, and the whole array is sent as
     * chat_messages.
     */
    internal val chatMessages = JSONArray()
    private var maxImages = 5
    private val kSize = 1024
    /**
     * The default is 5 * 1024 * 1024 = 5,242,880, used until bindReportConfig recomputes it from
     * the config.
     */
    internal var maxImageSize = kSize * 5L * kSize
    /**
     * The group config can lower this cap but never raise it above 100.
     */
    private var maxMessage = 100
    private val isGroupReport: Boolean
        get() = reportSource == SOURCE_GROUP
    internal lateinit var addPictureAdapter: AddPictureAdapter
    /**
     * imageSize and imageUnit are kept as strings only so the oversize toast can show the limit as
     * the config wrote it.
     */
    internal var imageSize = ""
    internal var imageUnit = ""
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val fileName = result.data
                    ?.getStringExtra("chat_messages_file")
                // Accept only a plain file name inside the cache directory
                if (fileName != null &&
                    fileName.startsWith("report_chat_messages_") &&
                    File(fileName).name == fileName
                ) {
                    // Both the evidence entry and submit are disabled while the file is read, so
                    // neither can run against a half-loaded selection.
                    viewBind?.let { binding ->
                        binding.layoutChatEvidence.isEnabled = false
                        binding.tvSubmit.isEnabled = false
                    }
                    lifecycleScope.launch {
                        try {
                            val selectedMessages =
                                withContext(Dispatchers.IO) {
                                    // The file is resolved inside cacheDir and deleted in the
                                    // finally block, so it is removed whether or not parsing
                                    // succeeds.
                                    val messageFile = File(cacheDir, fileName)
                                    try {
                                        JSONArray.parseArray(messageFile.readText())
                                    } finally {
                                        messageFile.delete()
                                    }
                                }
                            // The activity may have been finished during the IO step, and in that
                            // case its state is left untouched.
                            if (!isFinishing && !isDestroyed) {
                                chatMessages.clear()
                                chatMessages.addAll(selectedMessages)
                                viewBind?.tvChatEvidenceHint?.text = "已添加" + chatMessages.size + "条聊天证据"
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            ToastTool.setCenterToast("聊天记录读取失败，请重试")
                        } finally {
                            // Evidence selection always comes back, but submit stays disabled if a
                            // submission started in the meantime.
                            viewBind?.let { binding ->
                                binding.layoutChatEvidence.isEnabled = true
                                binding.tvSubmit.isEnabled = !submitting
                            }
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * The extras are read before the views are wired, because the click handlers and requestData
     * depend on isGroupReport and the ids.
     */
    private fun init() {
        name = intent.getStringExtra("name") ?: ""
        subcode = intent.getStringExtra("subcode") ?: ""
        targetUserId = intent.getStringExtra("target_user_id") ?: ""
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: ""
        reportSource = intent.getStringExtra(EXTRA_REPORT_SOURCE) ?: SOURCE_PRIVATE_MESSAGE
        LogTools.getInstance().debug("私信举报 $subcode $name source=$reportSource groupId=$groupId")
        viewBind?.apply {
            setTopBar(rlTitle)
            if (isGroupReport) tvTitle.text = "群聊举报"
            ivBack.setOnClickListener { finish() }
            tvReportType.text = name
            ClickUtils.applySingleDebouncing(layoutChatEvidence) {
                when {
                    // A report without the group id or the target user id for its source never
                    // opens the picker.
                    isGroupReport && groupId.isBlank() ->
                        ToastTool.setCenterToast("群信息缺失")
                    !isGroupReport && targetUserId.isBlank() ->
                        ToastTool.setCenterToast("被举报人信息缺失")
                    else -> {
                        // The current selection is passed as im_msg_key identifiers so the picker
                        // can preselect them. Entries with a missing or blank key are skipped.
                        val identifiers = ArrayList<String>(chatMessages.size)
                        repeat(chatMessages.size) { index ->
                            val identifier = chatMessages.getJSONObject(index)
                                ?.getString("im_msg_key")
                            if (!identifier.isNullOrBlank()) identifiers.add(identifier)
                        }
                        launcher.launch(
                            ChatMessageSelectedActivity.createIntent(
                                this@ReportChatActivity,
                                targetUserId,
                                groupId,
                                reportSource,
                                maxMessage,
                                identifiers
                            )
                        )
                    }
                }
            }
            // Only the layout manager is set here. The adapter is attached later, in
            // bindReportConfig.
            addPhotoImg(rvImages)
            ClickUtils.applySingleDebouncing(tvSubmit) {
                submitReportData()
            }
            etReportDesc.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    tvDescCount.text = "${s?.length ?: 0}/200"
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        requestData()
    }

    private fun addPhotoImg(recycle: RecyclerView) {
        // Clears the shared photo list so that images from an earlier report screen are not
        // submitted with this one.
        TXRequest.commentPhotoList.clear()
        RecyclerViewTool.setHorizontalLinearLayoutManager(
            recycle, activity, maxImages, true
        )
        recycle.setHasFixedSize(false)
        recycle.setNestedScrollingEnabled(false)
    }

    // 权限
    private fun photoPermission() {
        PermissionTool.cameraPhotoPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                // Only the free slots are offered. For example, with maxImages 5 and 3 pictures, 2
                // can be picked, and with no free slots the picker does not open.
                val count = maxImages - addPictureAdapter.pictureCount
                if (count <= 0) return
                PictureTool.pickImage(count, false, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        // A result of 1 is treated as too large. The picture is dropped, and the
                        // toast is delayed by 500 ms.
                        val compareSize = Arith.compareTheSize(size, maxImageSize.toString())
                        if (compareSize == 1) {
                            ThreadUtils.runOnUiThreadDelayed({
                                ToastTool.setCenterToast("图片大小不超过$imageSize$imageUnit")
                            }, 500)
                        } else {
                            addPictureAdapter.addPicture(url)
                            refreshImageRecyclerView()
                            TXRequest.upImage("3106", url, size)
                        }
                    }
                })
            }
        })
    }

    /**
     * The layout requests are posted so they run after the adapter's change is queued. They go up
     * from the list to its container and then to the scroll view.
     */
    internal fun refreshImageRecyclerView() {
        viewBind?.let { binding ->
            binding.rvImages.post {
                binding.rvImages.requestLayout()
                binding.layoutImageMaterial.requestLayout()
                binding.scrollContent.requestLayout()
            }
        }
    }

    /**
     * The picture adapter exists only after a successful response, because bindReportConfig
     * creates it only when ok is true.
     */
    private fun requestData() {
        QsRequest(request) { response, ok ->
            bindReportConfig(response, ok)
        }.requestData(10)
    }

    /**
     * Each early return leaves submitting false, so the user can fix the input and try again.
     */
    private fun submitReportData() {
        if (viewBind == null || submitting) return
        val desc = viewBind?.etReportDesc?.text?.toString() ?: ""
        if (chatMessages.isEmpty()) {
            ToastTool.setCenterToast("请勾选要举报的聊天记录")
            return
        }
        if (isGroupReport && groupId.isBlank()) {
            ToastTool.setCenterToast("群信息缺失")
            return
        }
        if (chatMessages.size > maxMessage) {
            ToastTool.setCenterToast("最多可选择${maxMessage}条聊天记录")
            return
        }
        val param = HashMap<String, Any>()
        param["subcode"] = subcode
        if (desc.isNotBlank()) param["description"] = desc
        if (TXRequest.commentPhotoList.isNotEmpty()) {
            // A copy of the list is sent, so later deletions from the shared list do not change
            // this request's map.
            param["images"] = TXRequest.commentPhotoList.toList()
        }
        param["chat_messages"] = chatMessages.toList()
        submitting = true
        viewBind?.tvSubmit?.isEnabled = false
        // A group report first looks up an id with request 22. Only when that id is greater than 0
        // is it saved with request 46 and group_chat_id.
        if (isGroupReport) {
            QsRequest(request) { response, success ->
                if (isFinishing || viewBind == null) return@QsRequest
                // The id is read before success is checked, so a failed call gives 0 and falls
                // into the else branch.
                val id = DataRequest.getData(response).getLongValue("id")
                if (success && id > 0) {
                    param["group_chat_id"] = id
                    saveReport(46, param)
                } else {
                    submitting = false
                    viewBind?.tvSubmit?.isEnabled = true
                    // A failed call gets no toast here. A successful call that returns no usable
                    // id shows "group info missing".
                    if (success) {
                        ToastTool.setCenterToast("群信息缺失")
                    }
                }
            }.requestData(
                22,
                hashMapOf("im_group_id" to groupId)
            )
        } else {
            // The "u_" prefix is stripped, so "u_123" is sent as "123", while an id without the
            // prefix is sent unchanged.
            param["target_user_id"] = targetUserId.removePrefix("u_")
            saveReport(11, param)
        }
    }

    /**
     * On success the confirmation screen opens, and only group reports finish this activity. A
     * private report stays open with submitting true, so the button remains disabled. On failure
     * the button is enabled again.
     */
    private fun saveReport(type: Int, params: Map<String, Any>) {
        QsRequest(request) { _, success ->
            if (isFinishing || viewBind == null) return@QsRequest
            if (success) {
                ReportChatOkActivity.onNewIntent(activity, reportSource, groupId)
                if (isGroupReport) finish()
            } else {
                submitting = false
                viewBind?.tvSubmit?.isEnabled = true
            }
        }.requestData(type, params)
    }

    /**
     * Settings are read from the "group_chat" or "private_message" sub-object. The size unit and
     * the file size fall back to the top-level data, and the size then falls back to 5.
     */
    internal fun bindReportConfig(response: JSONObject, ok: Boolean) {
        if (ok) viewBind?.run {
            val data = DataRequest.getData(response)
            val categorySuffix = if (isGroupReport) "group_chat" else "private_message"
            val categoryData = JsonTools.getData(data, categorySuffix)
            if (isGroupReport) {
                val maxChatEvidence =
                    categoryData.getIntValue("max_chat_evidence_total")
                if (maxChatEvidence > 0) {
                    // For example, a config value of 150 becomes 100, while 0 or a negative value
                    // leaves the current cap.
                    maxMessage = maxChatEvidence.coerceAtMost(100)
                }
            }
            imageUnit = JsonTools.getDataStr(categoryData, "size_unit")
                .ifBlank { JsonTools.getDataStr(data, "size_unit") }
            imageSize = JsonTools.getDataInt(categoryData, "max_file_size")
            var sizeLong = imageSize.toLong()
            if (sizeLong == 0L) {
                imageSize = JsonTools.getDataInt(data, "max_file_size")
                sizeLong = imageSize.toLong()
            }
            if (sizeLong == 0L) sizeLong = 5L
            imageSize = sizeLong.toString()

            val maxFileTotal = JsonTools.getDataInt(categoryData, "max_file_total")
            // A missing or non-numeric value gives 5, the result is at least 1, and group reports
            // are capped at 5.
            maxImages = (maxFileTotal.toIntOrNull() ?: 5).coerceAtLeast(1)
            if (isGroupReport) maxImages = maxImages.coerceAtMost(5)
            rvImages.setItemViewCacheSize(maxImages)
            // The list starts with one empty JSONObject, and the click listener below treats an
            // empty item as the add-picture slot.
            addPictureAdapter = AddPictureAdapter(
                5, mutableListOf(JSONObject()),
                maxImages, 12.0f, 0.0f
            )
            viewBind?.rvImages?.adapter = addPictureAdapter
            // The index returned by removePicture removes the entry at the same position in
            // commentPhotoList when that index is in range, which keeps the two lists aligned.
            addPictureAdapter.addOnItemChildClickListener(R.id.iv_delete_picture) { _, _, position ->
                addPictureAdapter.removePicture(position)?.also { removed ->
                    if (removed < TXRequest.commentPhotoList.size) {
                        TXRequest.commentPhotoList.removeAt(removed)
                    }
                    refreshImageRecyclerView()
                }
            }
            addPictureAdapter.setOnItemClickListener { adapter, view, position ->
                val item = addPictureAdapter.getItem(position)
                if (item?.isEmpty() == true) {
                    photoPermission()
                }
            }
            // Converts the size limit to bytes. For example, 2 with "MB" gives 2 * 1024 * 1024 =
            // 2,097,152, and an unknown unit is treated as bytes.
            maxImageSize = when (imageUnit) {
                "K", "k", "kb", "kB", "KB", "Kb" -> sizeLong * kSize
                "M", "m", "mb", "mB", "MB", "Mb" -> sizeLong * kSize * kSize
                "G", "g", "gb", "gB", "GB", "Gb" -> sizeLong * kSize * kSize * kSize
                else -> sizeLong
            }
            tvImageMaterialHint.text = "最多上传" + maxImages + "张图片，支持jpg，png格式。"
            refreshImageRecyclerView()
        }
    }
}
