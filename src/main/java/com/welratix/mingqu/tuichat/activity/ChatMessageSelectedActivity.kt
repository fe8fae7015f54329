/*
 * Hosts a multi-select picker over a one-to-one or group chat history and returns the chosen
 * messages as a JSON file in the cache directory. Callers build the launch Intent with
 * createIntent, and onCreate reads those extras back, then wires a MessageAdapter, a C2C or group
 * presenter and the RecyclerView to each other. After the first layout it enters multi-select mode
 * and requests the first page. Scroll callbacks and adapter observers post deferred work that
 * loads older pages near the top, toggles the jump-to-bottom button and re-checks preselected
 * message ids as pages arrive. Confirming converts the selection on the IO dispatcher, writes a
 * temp file and passes its name back through setResult, and onDestroy detaches the listeners and
 * presenter again.
 */
package com.welratix.mingqu.tuichat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.TuiActivityChatMessageSelectedBinding
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tuichat.helper.ReportChatEvidenceConverter
import com.blankj.utilcode.util.ClickUtils
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.component.CustomLinearLayoutManager
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.TipsMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * 私聊或群聊多选页。使用腾讯 UI 的消息列表和分页加载，
 * 只在用户点击确认后把已选消息写入临时 JSON 并回传文件名。
 */
class ChatMessageSelectedActivity : BaseActivity<TuiActivityChatMessageSelectedBinding>() {

    /**
     * Intent keys shared between createIntent, which writes them, and initArgs, which reads them
     * back with the same defaults.
     */
    companion object {
        /**
         * Prefix for the temp file created in cacheDir on confirm; only the file name, not the
         * full path, is put into the result Intent.
         */
        const val CHAT_MESSAGES_FILE_PREFIX = "report_chat_messages_"

        const val EXTRA_TARGET_USER_ID = "target_user_id"
        const val EXTRA_GROUP_ID = "group_id"
        /**
         * Only the value "group" selects group mode in isGroupReport; any other value, including
         * the default "private_message", selects one-to-one mode.
         */
        const val EXTRA_REPORT_SOURCE = "report_source"
        const val EXTRA_MAX_MESSAGE = "max_message"
        const val EXTRA_PRESELECTED_MSG_KEYS = "preselected_msg_keys"

        /** 确认后通过 setResult 的 Intent 返回临时文件名 */
        const val EXTRA_CHAT_MESSAGES_FILE = "chat_messages_file"
        /**
         * Which id must be non-blank depends on reportSource, e.g. reportSource "group" with an
         * empty groupId makes initArgs show a toast and finish at once. A null or empty
         * preselection list is not stored at all.
         */
        fun createIntent(
            activity: Activity,
            targetUserId: String = "",
            groupId: String = "",
            reportSource: String = "private_message",
            maxMessage: Int = 100,
            preselectedMsgKeys: ArrayList<String>? = null,
        ): Intent {
            return Intent(activity, ChatMessageSelectedActivity::class.java).apply {
                putExtra(EXTRA_TARGET_USER_ID, targetUserId)
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_REPORT_SOURCE, reportSource)
                putExtra(EXTRA_MAX_MESSAGE, maxMessage)
                if (!preselectedMsgKeys.isNullOrEmpty()) {
                    putStringArrayListExtra(
                        EXTRA_PRESELECTED_MSG_KEYS, preselectedMsgKeys
                    )
                }
            }
        }
    }

    /**
     * Both lateinit fields are assigned only in initChatList, which can return early, so onDestroy
     * and scheduleRestorePreselected check isInitialized before touching them.
     */
    private lateinit var adapter: MessageAdapter
    private lateinit var presenter: ChatPresenter
    private var targetUserId: String = ""
    private var groupId: String = ""
    private var reportSource: String = "private_message"
    private var maxMessage: Int = 100
    /**
     * True while a confirm write is in flight; it blocks re-entry into confirmSelection and keeps
     * the check listener from re-enabling the confirm button meanwhile.
     */
    private var confirmingSelection = false
    /**
     * Message ids still waiting to be checked; each id is removed the first time it is seen in a
     * loaded page, so it is tried at most once.
     */
    private val preselectedMsgKeys = mutableSetOf<String>()
    /**
     * Coalesces many adapter notifications into a single posted restore pass.
     */
    private var restorePreselectedScheduled = false

    private fun isGroupReport(): Boolean = reportSource == "group"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs()
        // initArgs may already have called finish for a missing conversation id, and then no UI is
        // built.
        if (!isFinishing) {
            initTitle()
            initChatList()
        }
    }

    private fun initArgs() {
        targetUserId = intent.getStringExtra(EXTRA_TARGET_USER_ID).orEmpty()
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        reportSource = intent.getStringExtra(EXTRA_REPORT_SOURCE) ?: "private_message"
        maxMessage = intent.getIntExtra(EXTRA_MAX_MESSAGE, 100)
        val preselected = intent.getStringArrayListExtra(EXTRA_PRESELECTED_MSG_KEYS)
        // Blank ids are dropped, and the set also collapses duplicates.
        preselected?.filter { it.isNotBlank() }?.forEach { preselectedMsgKeys.add(it) }

        // Group mode needs groupId and one-to-one mode needs targetUserId.
        if ((if (isGroupReport()) groupId else targetUserId).isBlank()) {
            ToastTool.setCenterToast("会话信息缺失")
            finish()
        }
    }

    private fun initTitle() {
        viewBind?.apply {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { finish() }
            updateTitleCount(0)
            ClickUtils.applySingleDebouncing(tvConfirm) { confirmSelection() }
        }
    }

    private fun initChatList() {
        // Without the list view there is nothing to select, so the page closes.
        val messageRecyclerView = viewBind?.chatMessageLayout ?: run {
            ToastTool.setCenterToast("页面初始化失败")
            finish()
            return
        }

        adapter = MessageAdapter()

        if (isGroupReport()) {
            val chatInfo = GroupChatInfo().apply {
                id = groupId
                type = 2
                setPopMenuEnableMultiSelect(false)
            }
            presenter = GroupChatPresenter().apply {
                initListener()
                setGroupInfo(chatInfo)
            }
        } else {
            val chatInfo = C2CChatInfo().apply {
                id = targetUserId
                type = 1
                setPopMenuEnableMultiSelect(false)
            }
            presenter = C2CChatPresenter().apply {
                initListener()
                setChatInfo(chatInfo)
            }
        }
        // Presenter and adapter reference each other and the same RecyclerView, so all of this
        // wiring must be in place before the first loadMessage call.
        presenter.apply {
            setMessageListAdapter(adapter)
            setNeedShowBottom(false)
            setMessageRecycleView(messageRecyclerView)
        }
        adapter.setPresenter(presenter)

        messageRecyclerView.apply {
            layoutManager = CustomLinearLayoutManager(
                this@ChatMessageSelectedActivity, RecyclerView.VERTICAL, false
            )
            adapter = this@ChatMessageSelectedActivity.adapter
            setPresenter(this@ChatMessageSelectedActivity.presenter)
            addOnScrollListener(messageScrollListener)
        }
        // Registered after the adapter is attached; it drives the button refresh and the
        // preselection restore as pages are inserted or the data set changes.
        adapter.registerAdapterDataObserver(messageDataObserver)
        viewBind?.ivToBottom?.setOnClickListener { scrollToLatestMessage() }

        // Posted so it runs after the view is attached and laid out.
        messageRecyclerView.post {
            // 先进入多选模式再拉消息，首屏就能显示复选框和预选状态。
            enterMultiSelectMode()
            presenter.loadMessage(0, null)
            updateToBottomVisibility()
        }
    }

    /**
     * Two triggers for paging back: an active upward drag or fling with dy below zero, and coming
     * to rest at the very top where no further upward scroll is possible.
     */
    private val messageScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateToBottomVisibility()
            if (dy < 0 && recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                scheduleOlderMessages(recyclerView)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                scheduleOlderMessages(recyclerView)
            }
        }
    }

    /**
     * Removal only refreshes the bottom button; restore is scheduled on change and insert because
     * only those can bring new preselected ids into the data source.
     */
    private val messageDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            scheduleToBottomVisibilityUpdate()
            scheduleRestorePreselected()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            scheduleToBottomVisibilityUpdate()
            scheduleRestorePreselected()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            scheduleToBottomVisibilityUpdate()
        }
    }

    /**
     * Runs posted and bails while adapter updates are pending so positions are current. It pages
     * only when the first visible row is within 12 rows of the first data item's view position,
     * e.g. first visible 15 with data starting at view 2 gives 13 and no load. Group chats use
     * loadAdjacentPage anchored on the oldest loaded message, others loadMessage.
     */
    private val loadOlderMessages = Runnable {
        val recyclerView = viewBind?.chatMessageLayout ?: return@Runnable
        if (isFinishing || !recyclerView.isAttachedToWindow || recyclerView.hasPendingAdapterUpdates()) {
            return@Runnable
        }
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (
            firstVisiblePosition == RecyclerView.NO_POSITION ||
            firstVisiblePosition - adapter.getViewPositionByDataPosition(0) > 12
        ) {
            return@Runnable
        }
        val firstMessage = adapter.firstMessageBean ?: return@Runnable
        when (val currentPresenter = presenter) {
            is GroupChatPresenter -> currentPresenter.loadAdjacentPage(0, firstMessage)
            else -> currentPresenter.loadMessage(0, firstMessage)
        }
    }

    /**
     * Remove-then-post collapses a burst of scroll callbacks into a single pending load attempt.
     */
    private fun scheduleOlderMessages(recyclerView: RecyclerView) {
        recyclerView.removeCallbacks(loadOlderMessages)
        recyclerView.post(loadOlderMessages)
    }

    private fun scheduleToBottomVisibilityUpdate() {
        viewBind?.chatMessageLayout?.post { updateToBottomVisibility() }
    }


    /**
     * The button shows only while the list can still scroll down, so it hides once the last row is
     * fully in view.
     */
    private fun updateToBottomVisibility() {
        val recyclerView = viewBind?.chatMessageLayout ?: return
        viewBind?.ivToBottom?.visibility =
            if (recyclerView.canScrollVertically(1)) View.VISIBLE else View.GONE
    }

    private fun scrollToLatestMessage() {
        val recyclerView = viewBind?.chatMessageLayout ?: return
        // The last adapter position is the bottom row; an empty list gives -1 and nothing happens.
        val latestPosition = (recyclerView.adapter?.itemCount ?: 0) - 1
        if (latestPosition >= 0) {
            recyclerView.stopScroll()
            recyclerView.scrollToPosition(latestPosition)
            // Refreshed after the jump is laid out, since canScrollVertically still reflects the
            // old offset until then.
            recyclerView.post { updateToBottomVisibility() }
        }
    }

    private fun enterMultiSelectMode() {
        adapter.setShowMultiSelectCheckBox(true)
        // Runs before each check: tips rows are always refused, and a check is allowed only while
        // selectedCount is below maxMessage, e.g. with maxMessage 100 a count of 99 passes and 100
        // is refused with the limit toast.
        adapter.setOnBeforeItemCheckListener { bean, selectedCount ->
            when {
                bean is TipsMessageBean -> false
                selectedCount < maxMessage -> true
                else -> {
                    ToastTool.setCenterToast("最多可选择${maxMessage}条聊天记录")
                    false
                }
            }
        }
        adapter.setOnCheckListChangedListener { checkedList ->
            val validCount = checkedList.orEmpty().filter { it !is TipsMessageBean }.size
            updateTitleCount(validCount)
            viewBind?.tvConfirm?.apply {
                isEnabled = validCount > 0 && !confirmingSelection
                alpha = if (validCount > 0) 1f else 0.4f
            }
        }
        // Rebinds all rows so the checkboxes appear.
        adapter.notifyDataSetChanged()

        // Starts disabled; the check listener enables it once a countable message is checked.
        viewBind?.tvConfirm?.apply {
            isEnabled = false
            alpha = 0.4f
        }
        scheduleRestorePreselected()
    }

    private fun scheduleRestorePreselected() {
        // Nothing to restore, adapter not built yet, or a pass is already queued.
        if (preselectedMsgKeys.isEmpty() || !this::adapter.isInitialized || restorePreselectedScheduled) return
        restorePreselectedScheduled = true
        viewBind?.chatMessageLayout?.post {
            // Cleared before the pass runs so later notifications can queue another one.
            restorePreselectedScheduled = false
            restorePreselectedChecks()
        }
    }

    /** 只恢复当前数据源页中的预选消息，且不超过最大可选数量。 */
    private fun restorePreselectedChecks() {
        // The count starts from the whole current selection, so the limit applies to the total
        // checked set; checkedIds stops an already-checked message from being checked twice.
        if (preselectedMsgKeys.isEmpty() || !this::adapter.isInitialized) return
        val selectedItems = adapter.getSelectedItem().orEmpty()
        val checkedIds = selectedItems.mapNotNull { it.id }.toSet()
        var checkedCount = selectedItems.size
        var changed = false

        adapter.getDataSource().orEmpty().forEach { message ->
            val messageId = message?.id ?: return@forEach
            // remove both tests membership and consumes the id, so an id that is found but then
            // skipped as a tips row, risk content, already checked or over the limit is not
            // retried in later pages.
            if (!preselectedMsgKeys.remove(messageId)) return@forEach
            if (messageId in checkedIds || message is TipsMessageBean ||
                message.hasRiskContent()
            ) {
                return@forEach
            }
            // e.g. with maxMessage 100 and 98 already checked, two more are restored and the
            // remaining found ids are dropped.
            if (checkedCount >= maxMessage) return@forEach
            adapter.setItemChecked(message, true)
            checkedCount++
            changed = true
        }

        if (changed) {
            // One full refresh after the loop instead of one per restored item.
            adapter.notifyDataSetChanged()
        }
    }


    private fun updateTitleCount(count: Int) {
        if (count == 0) {
            viewBind?.tvTitle?.text = "选择聊天信息"
        } else {
            viewBind?.tvTitle?.text = "已选择${count}条消息"
        }
    }

    /**
     * 把已选消息写入缓存目录下的临时 JSON 文件，通过 setResult 返回文件名给调用方。
     *
     * JSON 转换和写文件放到 IO 线程执行。
     */
    private fun confirmSelection() {
        // Re-entry guard on top of the debounced click listener.
        if (confirmingSelection) return
        // filter builds a new list on the main thread, so later selection changes do not alter
        // what the IO block converts.
        val checkedList = adapter.getSelectedItem().orEmpty().filter { it !is TipsMessageBean }
        if (checkedList.isEmpty()) {
            ToastTool.setCenterToast("请选择要举报的聊天记录")
            return
        }
        // The cap is checked again at confirm time.
        if (checkedList.size > maxMessage) {
            ToastTool.setCenterToast("最多可选择${maxMessage}条聊天记录")
            return
        }

        val peerId = if (isGroupReport()) groupId else targetUserId
        confirmingSelection = true
        viewBind?.tvConfirm?.isEnabled = false

        lifecycleScope.launch {
            var outputFile: File? = null
            try {
                // Interruptible so that cancelling lifecycleScope on destroy can interrupt the
                // blocking conversion and write.
                runInterruptible(Dispatchers.IO) {
                    val chatMessageJson = ReportChatEvidenceConverter.toChatMessagesJson(
                        checkedList,
                        peerId
                    )
                    val output = File.createTempFile(CHAT_MESSAGES_FILE_PREFIX, ".json", cacheDir)
                    // Recorded before writing so a failed write still leaves the file for the
                    // finally block to delete.
                    outputFile = output
                    output.writeText(chatMessageJson)
                }
                val file = outputFile ?: return@launch
                // If the page is already closing, no result is delivered and finally deletes the
                // file.
                if (isFinishing || isDestroyed) return@launch

                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(EXTRA_CHAT_MESSAGES_FILE, file.name)
                )
                // Clearing the reference hands the file to the caller, so finally keeps it.
                outputFile = null
                finish()
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends as cancelled; finally still
                // deletes the partial file.
                if (e is CancellationException) throw e
                confirmingSelection = false
                // Re-enabled only if something is still selected.
                viewBind?.tvConfirm?.isEnabled = !adapter.getSelectedItem().isNullOrEmpty()
                ToastTool.setCenterToast("聊天记录处理失败，请重试")
            } finally {
                // 成功路径已把 outputFile 置空，文件留给调用方读取；其余情况删除临时文件。
                outputFile?.let { file ->
                    withContext(NonCancellable + Dispatchers.IO) {
                        file.delete()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending page load and the scroll listener so neither runs against a finished
        // activity.
        viewBind?.chatMessageLayout?.apply {
            removeCallbacks(loadOlderMessages)
            removeOnScrollListener(messageScrollListener)
        }
        // Both lateinit fields are guarded because initChatList may have returned early or never
        // run.
        if (this::adapter.isInitialized) {
            adapter.unregisterAdapterDataObserver(messageDataObserver)
        }
        if (this::presenter.isInitialized) {
            when (val currentPresenter = presenter) {
                is C2CChatPresenter -> currentPresenter.removeC2CChatEventListener()
                is GroupChatPresenter -> currentPresenter.resetGroupPaging()
            }
            // Clearing the adapter and view references leaves the presenter holding neither once
            // the activity is gone.
            presenter.setMessageListAdapter(null)
            presenter.setMessageRecycleView(null)
        }
        super.onDestroy()
    }
}
