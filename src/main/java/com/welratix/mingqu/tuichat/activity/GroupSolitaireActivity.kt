/*
 * Runs a screen that either starts a new group solitaire or opens an existing one so the user can
 * add, change or clear their own entries. A positive solitaire id in the Intent selects detail
 * mode: request 20 loads the solitaire, `detailChanges` diffs the editable rows, and request 21
 * submits them. Otherwise create mode collects a description, fields and rows, sends request 19,
 * and posts a card built from the reply through the handler that `start` handed over. The flags
 * `sending`, `messageRevoked` and `addedRowInEdit` are shared by every handler. After each text,
 * focus or keyboard change, `updateForm` or `updateDetailForm` recomputes whether the add button
 * is visible and whether sending is allowed.
 */
package com.welratix.mingqu.tuichat.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.icu.text.BreakIterator
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityGroupSolitaireBinding
import com.welratix.mingqu.databinding.ItemGroupSolitaireRowBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.talk.QsRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.getDp
import com.welratix.mingqu.tool.ui.ImeInsetTool
import com.blankj.utilcode.util.KeyboardUtils
import com.liys.dialoglib.LDialog
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUIThemeManager
import com.tencent.qcloud.tuikit.timcommon.R
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.bean.UserBean
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.util.GroupSolitaireSearchText
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

class GroupSolitaireActivity : BaseActivity<ActivityGroupSolitaireBinding>() {

    /**
     * Throws if the view binding is missing; `onCreate` finishes before any listener is set in
     * that case.
     */
    private val binding: ActivityGroupSolitaireBinding
        get() = checkNotNull(viewBind)

    /**
     * A missing extra reads as 0, and every check treats a value of 0 or less as create mode.
     */
    private val solitaireId by lazy {
        intent.getLongExtra(EXTRA_SOLITAIRE_ID, 0)
    }

    private val groupId by lazy {
        intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
    }

    private val sourceMessageId by lazy {
        intent.getStringExtra(EXTRA_SOURCE_MESSAGE_ID).orEmpty()
    }

    /**
     * Create-mode row bindings in display order; each row's number is its position in this list.
     */
    private val rows = mutableListOf<ItemGroupSolitaireRowBinding>()
    /**
     * Detail-mode rows the current user may edit; `detailChanges` diffs each one against its
     * server id and original content.
     */
    private val editableRows = mutableListOf<EditableRow>()
    /**
     * Ids of the user's existing items whose rows were emptied and removed; each is submitted with
     * empty content.
     */
    private val clearedDetailRowIds = mutableListOf<Long>()
    /**
     * Number shown on the next added detail row; raised past the highest server number and reset
     * after removals.
     */
    private var nextRowNumber = 1
    private var nickname = ""
    private var sender: InputView.MessageHandler? = null
    private var onDismiss: Runnable? = null
    private var exitDialog: LDialog? = null
    /**
     * True from the moment a create or submit request is sent until its reply is handled. It stays
     * true while the repeat-confirm dialog is open.
     */
    private var sending = false
    private var messageRevoked = false
    /**
     * The row that was just added and focused through the add button. While it is set the add
     * button stays hidden, and the row is removed if it loses focus while still blank.
     */
    private var addedRowInEdit: ItemGroupSolitaireRowBinding? = null
    /**
     * Null until a valid detail reply arrives; it gates the add button, the send button and
     * `submit`, and `handleFailure` reads null as a failed load.
     */
    private var detailVersion: Long? = null
    private var detailAllowsMultiple = false
    private var imeRoot: View? = null
    private var imeVisible = false
    private var revokedDialog: LDialog? = null

    /**
     * On a touch-down in a read-only field, ends any editing in an editable input. It returns
     * false so the touch still reaches the field and text selection keeps working.
     */
    private val readOnlyTouchListener = View.OnTouchListener { _, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            (currentFocus as? EditText)?.let { focusedInput ->
                if (focusedInput.keyListener != null) finishInputEditing()
            }
        }
        false
    }

    /**
     * The work is posted so that `currentFocus` already shows the new focus when the form is
     * recomputed and the focused input is scrolled into view.
     */
    private val inputFocusListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
            binding.root.post {
                if (isFinishing || isDestroyed || messageRevoked) return@post
                if (solitaireId > 0L) updateDetailForm() else updateForm()
                revealFocusedInput()
            }
        }

    /**
     * Each layout pass re-reveals the focused input; `revealFocusedInput` does nothing while the
     * keyboard is hidden.
     */
    private val inputLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        revealFocusedInput()
    }

    /**
     * Watches for revocation of the chat message this screen was opened from. The dialog is shown
     * through `runOnUiThread`, so the callback can arrive on any thread.
     */
    private val revokeListener = object : GroupChatEventListener() {
        override fun onRecvMessageRevoked(msgID: String?, userBean: UserBean?, reason: String?) {
            if (msgID == sourceMessageId) runOnUiThread(::showRevokedDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a binding nothing else can be set up, so the activity closes at once.
        if (viewBind == null) return finish().also {}
        setTopBar(binding.titleBar)
        val bg = TUIThemeManager.getAttrResId(binding.titleBar.context, R.attr.core_title_bar_bg)
        binding.root.setBackgroundResource(bg)
        binding.titleBar.setTitle("群接龙", ITitleBarLayout.Position.MIDDLE)
        binding.titleBar.setTitle("发送", ITitleBarLayout.Position.RIGHT)
        binding.titleBar.rightTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            titleBarRightTextSizeSp
        )
        binding.titleBar.rightTitle.setTypeface(null, Typeface.NORMAL)
        binding.titleBar.rightIcon.visibility = View.GONE
        binding.titleBar.rightTitle.setTextColor(this.getColor(com.welratix.mingqu.R.color.color_3469))
        binding.titleBar.setOnLeftClickListener { onBackPressedDispatcher.onBackPressed() }

        // Create mode takes over the handler and callback stored by `start` and clears the static
        // fields so the companion stops holding them.
        if (solitaireId <= 0L) {
            sender = pendingSender
            onDismiss = pendingDismiss
            pendingSender = null
            pendingDismiss = null
        }

        // A group id is always needed; create mode also needs the handler, because the finished
        // card is sent through it.
        if (groupId.isBlank() || (solitaireId <= 0L && sender == null)) {
            finish()
            return
        }

        nickname = UserInfo.getUserName()
        // Back presses go through `requestExit`, which may ask for confirmation instead of
        // closing.
        onBackPressedDispatcher.addCallback(this) {
            requestExit(solitaireId)
        }
        binding.solitaireForm.setOnClickListener { finishInputEditing() }
        // A user scroll ends editing, the same as a tap on the empty form area.
        binding.solitaireScroll.onUserScroll = ::finishInputEditing
        observeKeyboard(solitaireId > 0L)
        binding.root.viewTreeObserver.addOnGlobalFocusChangeListener(inputFocusListener)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(inputLayoutListener)
        // `sourceMessageId` is only passed by `openDetail`, so only detail screens listen for
        // revocation.
        if (sourceMessageId.isNotBlank()) {
            TUIChatService.getInstance().addGroupChatEventListener(revokeListener)
        }

        // Detail mode wires its own handlers in `loadDetail`. The group nickname is still fetched
        // for new rows, but there is no create row to rewrite.
        if (solitaireId > 0L) {
            loadDetail(solitaireId)
            loadGroupNickname(updateCreateRow = false)
            return
        }

        GlideUtil.loadImage(
            UserInfo.getUserAvatar(),
            binding.solitaireAvatar,
            com.welratix.mingqu.R.mipmap.ic_default_avatar
        )

        binding.titleBar.setOnRightClickListener { create() }
        // Create mode allows at most `MAX_SUBMIT_ROWS` rows. A new row is prefilled with the
        // nickname and put straight into edit.
        binding.solitaireAddRow.setOnClickListener {
            if (rows.size < MAX_SUBMIT_ROWS) {
                addRow(nickname).also { editAddedRow(it, isDetail = false) }
                return@setOnClickListener
            }
            ToastTool.setCenterToast("单次最多添加${MAX_SUBMIT_ROWS}次接龙")
        }

        // If the switch is turned off while more than one non-empty row exists, it is forced back
        // on and a dialog asks first. Forcing it on re-runs this listener with checked true, which
        // only refreshes the form. On confirm, only the first non-empty row is kept. For example,
        // rows "A", "", "B" give two contents, so the dialog appears and confirming leaves a
        // single row "A".
        binding.solitaireAllowMultiple.setOnCheckedChangeListener { view, checked ->
            if (!checked && rowContents().size > 1) {
                // Keep the switch on until the user confirms dropping the extra rows.
                view.isChecked = true
                showConfirmDialog(
                    DialogBean(
                        1,
                        "提示",
                        "请确认是否关闭“允许同一人多次接龙”开关，确认关闭后将保留第一条有效接龙内容",
                        "退出",
                        "取消"
                    )
                ) {
                    keepFirstSolitaireRow()
                    view.isChecked = false
                }
            } else if (!checked) {
                // With at most one non-empty row there is nothing to confirm. For example, rows
                // "A" and "" collapse at once to one row "A".
                keepFirstSolitaireRow()
            }
            updateForm()
        }
        // Limits are counted in user-perceived characters by `limitInput`.
        limitInput(binding.solitaireDescription, 200)
        limitInput(binding.solitaireExample, 80)
        limitInput(binding.solitaireSupplement, 200)
        // Each edit to these fields re-evaluates whether sending is allowed.
        listOf(
            binding.solitaireDescription,
            binding.solitaireExample,
            binding.solitaireSupplement
        ).forEach { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit

                override fun afterTextChanged(s: Editable?) = updateForm()
            })
        }
        // Create mode starts with one row holding the user name; `loadGroupNickname` may later
        // replace it with the group nickname.
        addRow(nickname)
        loadGroupNickname()
    }

    private fun finishInputEditing() {
        // Focus moves to the root first; the keyboard is hidden only if that focus move succeeds.
        // The move also fires `inputFocusListener`, which refreshes the form.
        if (currentFocus is EditText && binding.root.requestFocus()) KeyboardUtils.hideSoftInput(this)
    }

    // Limits input by user-perceived characters rather than UTF-16 units.
    private fun limitInput(editText: EditText, limit: Int) {
        // Replaces any existing filters on the field. The filter rebuilds the text as it would be
        // after the edit. If the edit would go over the limit, it shows a toast and keeps only as
        // many whole inserted characters as remain. For example, with a limit of 80, 78 characters
        // already present and 5 pasted, 2 are kept. Returning null accepts the edit unchanged, and
        // pure deletions always pass.
        editText.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val without = dest.toString().substring(0, dstart) +
                    dest.toString().substring(dend)
                val inserted = source.subSequence(start, end).toString()
                val remaining = limit - without.characterCount()
                val next = dest.toString()
                    .replaceRange(dstart, dend, inserted)
                if (inserted.isNotEmpty() && next.characterCount() > limit) {
                    ToastTool.setCenterToast("最多可输入${limit}个字")
                    inserted.takeCharacters(remaining.coerceAtLeast(0))
                } else {
                    null
                }
            }
        )
    }

    /**
     * Counts grapheme boundaries, so an emoji stored as a surrogate pair counts as 1 where
     * `length` gives 2. An empty string counts as 0.
     */
    private fun String.characterCount(): Int {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(this)
        var count = 0
        while (iterator.next() != BreakIterator.DONE) count++
        return count
    }

    /**
     * Walks the boundaries until `count` characters are taken and cuts at the last boundary; a
     * string with fewer characters is returned whole. For example, "abcdef" with 3 stops at
     * boundary 3 and gives "abc".
     */
    private fun String.takeCharacters(count: Int): String {
        if (count <= 0 || isEmpty()) return ""
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(this)
        var index = 0
        var taken = 0
        while (taken < count) {
            val next = iterator.next()
            if (next == BreakIterator.DONE) break
            index = next
            taken++
        }
        return substring(0, index)
    }

    private fun observeKeyboard(isDetail: Boolean) {
        // `closed` is true only on a change from shown to hidden. Opening the keyboard scrolls the
        // focused input into view after layout. Closing it ends the added-row edit, removes every
        // blank row and refreshes the form.
        imeRoot = ImeInsetTool.attachImeResize(window) { visible ->
            val closed = imeVisible && !visible
            imeVisible = visible
            if (visible) binding.solitaireScroll.post { revealFocusedInput() }
            if (!closed || isFinishing || isDestroyed || messageRevoked) return@attachImeResize
            addedRowInEdit = null
            removeEmptyRows(isDetail)
            if (isDetail) updateDetailForm() else updateForm()
        }
    }

    private fun revealFocusedInput() {
        // Asks the scroll parents to show the focused field's rect at once. The negative inset
        // grows the rect by 12dp above and below so the field does not sit at the keyboard edge.
        if (!imeVisible || isFinishing || isDestroyed || messageRevoked) return
        val focused = currentFocus as? EditText ?: return
        if (!focused.isAttachedToWindow || !focused.isShown) return
        Rect().also(focused::getFocusedRect)
            .also { visibleRect ->
                visibleRect.inset(0, -12.getDp())
                focused.requestRectangleOnScreen(visibleRect, true)
            }
    }

    /**
     * The row is marked as the added row only if it actually took focus, and the form is refreshed
     * either way. When focused, the cursor moves to the end and the keyboard is shown through the
     * insets controller.
     */
    private fun editAddedRow(row: ItemGroupSolitaireRowBinding, isDetail: Boolean) {
        val input = row.solitaireRowValue
        val focused = input.requestFocus()
        if (focused) addedRowInEdit = row
        if (isDetail) updateDetailForm() else updateForm()
        if (!focused) return
        input.setSelection(input.text.length)
        WindowCompat.getInsetsController(window, input)
            .show(WindowInsetsCompat.Type.ime())
    }

    private fun observeRowFocus(
        row: ItemGroupSolitaireRowBinding,
        isDetail: Boolean
    ) {
        // A row that loses focus is checked only if it is the just-added row or is blank. The
        // check is posted, and it skips the row if focus has come back. The row is removed only if
        // it is still a child of the rows container, because `keepFirstSolitaireRow` or an earlier
        // removal may have detached it already.
        row.solitaireRowValue.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) return@setOnFocusChangeListener
            if (addedRowInEdit != row && row.solitaireRowValue.text.isNotBlank()) return@setOnFocusChangeListener
            binding.root.post {
                if (isFinishing || isDestroyed || messageRevoked) return@post
                if (row.solitaireRowValue.hasFocus()) return@post
                if (addedRowInEdit == row) addedRowInEdit = null
                if (row.root.parent == binding.solitaireRows) {
                    removeEmptyRows(isDetail, row)
                }
                if (isDetail) updateDetailForm() else updateForm()
            }
        }
    }

    /**
     * A null target matches every row; in both cases only rows with blank text are removed.
     */
    private fun shouldRemove(
        target: ItemGroupSolitaireRowBinding?,
        row: ItemGroupSolitaireRowBinding
    ) = (target == null || target == row) && row.solitaireRowValue.text.isBlank()

    private fun removeEmptyRows(
        isDetail: Boolean,
        target: ItemGroupSolitaireRowBinding? = null
    ) {
        // In detail mode, removed rows that were existing items with content get their ids
        // recorded, so the server clears them; removed new rows are simply dropped.
        val removedRows = if (isDetail) {
            val removed = editableRows.filter { shouldRemove(target, it.binding) }
            clearedDetailRowIds += removed
                .filter { it.id > 0L && it.original.isNotEmpty() }
                .map(EditableRow::id)
            editableRows.removeAll(removed.toSet())
            removed.map(EditableRow::binding)
        } else {
            val removed = rows.filter { shouldRemove(target, it) }
            rows.removeAll(removed.toSet())
            removed
        }
        if (removedRows.isEmpty()) return
        // Focus leaves a row before its view is removed, so no detached view keeps focus.
        if (removedRows.any { it.solitaireRowValue.hasFocus() }) {
            binding.root.requestFocus()
        }
        removedRows.forEach { binding.solitaireRows.removeView(it.root) }
        // Every remaining child is renumbered by position, including read-only detail rows. For
        // example, rows 1, 2 and 3 with row 2 removed become 1 and 2, and `nextRowNumber` becomes
        // 3.
        binding.solitaireRows.children.forEachIndexed { index, view ->
            ItemGroupSolitaireRowBinding.bind(view)
                .solitaireRowNumber.text = (index + 1).toString()
        }
        if (isDetail) {
            nextRowNumber = binding.solitaireRows.childCount + 1
        }
    }

    private fun requestExit(solitaireId: Long) {
        // Ignored while a request is pending, or after revocation, where the revoked dialog closes
        // the screen. A detail screen with no changes closes directly; create mode always asks.
        if (sending || messageRevoked) return
        if (solitaireId > 0L && detailChanges().isEmpty()) return finish()
        showConfirmDialog(
            DialogBean(1, "退出接龙后本次编辑将不再保留", "", "退出", "取消")
        ) { finish() }
    }

    /**
     * Restores editing after a failed submit, or after the user picks the return option in the
     * repeat dialog. It clears `sending`, re-enables own detail rows and refreshes the buttons.
     */
    fun resetSubmitEditing() {
        sending = false
        if (solitaireId <= 0L) {
            updateForm()
        } else {
            editableRows.forEach { row -> row.binding.solitaireRowValue.isEnabled = true }
            updateDetailForm()
        }
    }

    private fun showRepeatConfirm(message: String, onContinue: () -> Unit) {
        // The callback value "0" continues and "1" restores editing. `sending` is still true here,
        // which is why `create` and `submit` let a confirmed retry through.
        exitDialog = HintDialog.horizontalDialog(
            this,
            DialogBean(1, message, "", "确认发送", "返回编辑"),
            HintDialog.HintBack { value ->
                when (value) {
                    "0" -> onContinue()
                    "1" -> resetSubmitEditing()
                }
            }
        )
    }

    private fun showConfirmDialog(
        bean: DialogBean,
        onConfirm: () -> Unit
    ) {
        // Stored in `exitDialog` so that revocation and `onDestroy` can dismiss it; each new
        // dialog replaces the stored reference.
        exitDialog = HintDialog.horizontalDialog(
            this,
            bean,
            HintDialog.HintBack { value -> if (value == "0") onConfirm() }
        )
    }

    private fun keepFirstSolitaireRow() {
        // With one row or fewer there is nothing to drop. Otherwise the rows are rebuilt as a
        // single row holding the first non-empty trimmed content, or an empty row if there is
        // none.
        if (rows.size <= 1) return
        val first = rowContents().firstOrNull().orEmpty()
        binding.solitaireRows.removeAllViews()
        rows.clear()
        addRow(first)
    }

    private fun showRevokedDialog() {
        // Runs once. Setting `messageRevoked` makes most callbacks and handlers return early. The
        // pending loading indicator and any confirm dialog are closed, the buttons and own rows
        // are locked, and closing the revoked dialog finishes the activity.
        if (messageRevoked || isFinishing || isDestroyed) return
        messageRevoked = true
        if (sending) request.dismissLoading()
        exitDialog?.dismiss()
        updateDetailForm()
        editableRows.forEach { row -> row.binding.solitaireRowValue.isEnabled = false }
        revokedDialog = AppDialog.showMessageRevokedDialog(this) { finish() }
    }

    private fun loadDetail(solitaireId: Long) {
        // Replaces the create-mode handlers. The add limit counts only unsaved new rows (id 0), so
        // existing own items do not use it up.
        binding.titleBar.setOnRightClickListener { submit(solitaireId) }
        binding.solitaireAddRow.setOnClickListener {
            val newCount = editableRows.count { it.id == 0L }
            if (newCount >= MAX_SUBMIT_ROWS) {
                ToastTool.setCenterToast("单次最多添加${MAX_SUBMIT_ROWS}次接龙")
                return@setOnClickListener
            }
            val row = bindDetailRow(nextRowNumber++, nickname, editable = true)
            editAddedRow(row, isDetail = true)
        }
        binding.solitaireAllowMultipleRow.visibility = View.GONE
        updateDetailForm()
        binding.solitaireSummary.text = "正在加载接龙"
        binding.solitaireSupplementPanel.visibility = View.GONE
        // The example stays in its edit field but is made read-only in the same way as read-only
        // item rows.
        binding.solitaireExample.apply {
            keyListener = null
            showSoftInputOnFocus = false
            setTextIsSelectable(true)
            isCursorVisible = false
            setOnTouchListener(readOnlyTouchListener)
            setTextColor(this@GroupSolitaireActivity.getColor(com.welratix.mingqu.R.color.color_99))
        }
        // The reply is handled by `receiveDetail`, which also handles failures.
        QsRequest(request.setBusinessErrorToastEnabled(false)) { data, success ->
            receiveDetail(data, success)
        }.requestData(20, hashMapOf("id" to solitaireId))
    }

    private fun loadGroupNickname(updateCreateRow: Boolean = true) {
        // Without a logged-in user nothing is fetched, and errors are ignored, so the nickname
        // then stays as the user name.
        val groupManager = V2TIMManager.getGroupManager()
        val currentUserId = V2TIMManager.getInstance().loginUser ?: return
        groupManager.getGroupMembersInfo(
            groupId,
            listOf(currentUserId),
            object : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
                override fun onSuccess(result: List<V2TIMGroupMemberFullInfo>?) {
                    if (isFinishing || isDestroyed) return
                    // A non-blank group name card replaces `nickname`. In create mode the first
                    // row is rewritten only if it is unfocused and still holds the old nickname,
                    // so text the user typed is kept.
                    val groupNickname = result?.firstOrNull()?.nameCard.orEmpty()
                    if (groupNickname.isBlank()) return
                    val oldNickname = nickname
                    nickname = groupNickname
                    if (!updateCreateRow) return
                    rows.firstOrNull()
                        ?.solitaireRowValue
                        ?.takeIf {
                            !it.hasFocus() &&
                                it.text.toString() == oldNickname
                        }?.setText(nickname)
                    updateForm()
                }

                override fun onError(code: Int, desc: String?) = Unit
            }
        )
    }

    private fun bindDetailRow(
        no: Int,
        content: String,
        editable: Boolean,
        itemId: Long = 0L
    ): ItemGroupSolitaireRowBinding {
        // Inflated rows are appended in call order, so the rows appear in the order of the reply's
        // items.
        val row = ItemGroupSolitaireRowBinding.inflate(
            layoutInflater,
            binding.solitaireRows,
            false
        )
        row.solitaireRowNumber.text = no.toString()
        row.solitaireRowValue.setText(content)
        limitInput(row.solitaireRowValue, 80)
        // Read-only rows keep text selection but refuse typing and the keyboard. A touch on one
        // ends editing elsewhere.
        if (!editable) {
            row.solitaireRowValue.apply {
                keyListener = null
                showSoftInputOnFocus = false
                setTextIsSelectable(true)
                isCursorVisible = false
                setOnTouchListener(readOnlyTouchListener)
                setTextColor(this@GroupSolitaireActivity.getColor(com.welratix.mingqu.R.color.color_99))
            }
        }
        if (editable) {
            // Only server items keep a trimmed original. A new row starts from "" and so counts as
            // a change only once it has text.
            editableRows += EditableRow(
                binding = row,
                id = itemId,
                original = if (itemId > 0L) content.trim() else ""
            )
            row.solitaireRowValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) = updateDetailForm()
            })
            observeRowFocus(row, isDetail = true)
        }
        binding.solitaireRows.addView(row.root)
        return row
    }

    private fun detailChanges(): MutableList<Map<String, Any>> =
        mutableListOf<Map<String, Any>>().also { changes ->
            clearedDetailRowIds.forEach { itemId ->
                changes += buildMap<String, Any> {
                    put("id", itemId)
                    put("content", "")
                }
            }
            editableRows.forEach { row ->
                val content = row.binding.solitaireRowValue.text.toString().trim()
                if (content != row.original) {
                    changes += if (row.id > 0L) {
                        mapOf("id" to row.id, "content" to content)
                    } else {
                        mapOf("content" to content)
                    }
                }
            }
        }

    private fun updateDetailForm() {
        // Only a focused field that has a key listener and a visible cursor counts as editing, so
        // read-only fields never hide the add button.
        val editing = (currentFocus as? EditText)
            ?.takeIf { it.keyListener != null && it.isCursorVisible } != null
        // Adding needs a loaded detail and no pending added row. It also needs multiple entries to
        // be allowed or the user to have no own row yet.
        binding.solitaireAddRow.visibility = if (
            !editing &&
            detailVersion != null &&
            addedRowInEdit == null &&
            (detailAllowsMultiple || editableRows.isEmpty())
        ) View.VISIBLE else View.GONE
        binding.solitaireAddRow.isEnabled = !sending && !messageRevoked
        updateSendState(
            detailVersion != null &&
                !sending &&
                !messageRevoked &&
                detailChanges().isNotEmpty()
        )
    }

    private fun submit(
        solitaireId: Long,
        confirmRepeatedParticipation: Boolean = false
    ) {
        val version = detailVersion ?: return
        // `&&` binds first: a retry confirmed through the repeat dialog passes even though
        // `sending` is still true.
        if (messageRevoked || sending && !confirmRepeatedParticipation) return
        val changes = detailChanges()
        if (changes.isEmpty()) return
        // Changes without an `id` are new entries, and at most `MAX_SUBMIT_ROWS` of them go in one
        // submit.
        val createdCount = changes.count { !it.containsKey("id") }
        if (createdCount > MAX_SUBMIT_ROWS) {
            ToastTool.setCenterToast("单次最多添加${MAX_SUBMIT_ROWS}次接龙")
            return
        }
        val body = hashMapOf<String, Any>(
            "id" to solitaireId,
            "version" to version,
            "items" to changes
        )
        if (confirmRepeatedParticipation) body["confirm_repeats"] = 1
        sending = true
        updateDetailForm()
        // Own rows are locked until the reply; `resetSubmitEditing` unlocks them on failure.
        editableRows.forEach { row -> row.binding.solitaireRowValue.isEnabled = false }
        val netRequest = request.setBusinessErrorToastEnabled(false)
        request.showLoading()
        // The reply goes to `receiveSubmit`.
        QsRequest(netRequest) { data, success ->
            receiveSubmit(data, success)
        }.requestData(21, body)
    }

    private fun addRow(value: String): ItemGroupSolitaireRowBinding {
        val row = ItemGroupSolitaireRowBinding.inflate(
            layoutInflater,
            binding.solitaireRows,
            false
        )
        // The number is the row's position, because the row is added to the end of `rows`.
        row.solitaireRowNumber.text = (rows.size + 1).toString()
        row.solitaireRowValue.setText(value)
        limitInput(row.solitaireRowValue, 80)
        row.solitaireRowValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit

            override fun afterTextChanged(s: Editable?) = updateForm()
        })
        observeRowFocus(row, isDetail = false)
        rows += row
        binding.solitaireRows.addView(row.root)
        updateForm()
        return row
    }

    private fun rowContents() =
        rows.map { it.solitaireRowValue.text.toString().trim() }
            .filter { it.isNotEmpty() }

    private fun updateForm() {
        // Names longer than 6 characters are cut to 6 plus "..."; for example, an 8-character
        // nickname shows its first 6 characters. A new solitaire always reports 0 participants.
        val displayName = if (nickname.characterCount() > 6) {
            "${nickname.takeCharacters(6)}..."
        } else {
            nickname
        }
        binding.solitaireSummary.text = "${displayName}发起接龙，当前共0人参加"
        val editing = (currentFocus as? EditText)
            ?.takeIf { it.keyListener != null && it.isCursorVisible } != null
        binding.solitaireAddRow.visibility = if (
            !editing &&
            addedRowInEdit == null &&
            (rows.isEmpty() || binding.solitaireAllowMultiple.isChecked)
        ) View.VISIBLE else View.GONE
        // Sending needs some content: the description counts even if it is only spaces, while the
        // example, supplement and rows count only after trimming.
        updateSendState(
            (binding.solitaireDescription.length() > 0 ||
                listOf(binding.solitaireExample, binding.solitaireSupplement)
                    .any { it.text.toString().trim().isNotEmpty() } ||
                rowContents().isNotEmpty()) &&
                !sending
        )
    }

    private fun updateSendState(enabled: Boolean) {
        binding.titleBar.rightGroup.isEnabled = enabled
        // A disabled button stays visible at 0.4 alpha.
        binding.titleBar.rightTitle.alpha = if (enabled) 1f else 0.4f
    }

    private fun create(confirmRepeatedParticipation: Boolean = false) {
        // Same guard as `submit`: a confirmed retry passes while `sending` is still true.
        if (messageRevoked || sending && !confirmRepeatedParticipation) return
        val description = binding.solitaireDescription.text.toString()
        // The description goes out untrimmed; the other fields and the rows are trimmed.
        val body = hashMapOf<String, Any>(
            "im_group_id" to groupId,
            "allow_multi_join" to if (binding.solitaireAllowMultiple.isChecked) 1 else 0,
            "description" to description,
            "example" to binding.solitaireExample.text.toString().trim(),
            "supplement" to binding.solitaireSupplement.text.toString().trim(),
            "items" to rowContents()
        )
        if (confirmRepeatedParticipation) body["confirm_repeats"] = 1
        sending = true
        updateForm()
        request.showLoading()
        // The reply goes to `receiveCreate`.
        QsRequest(request) { data, success ->
            receiveCreate(data, success)
        }.requestData(19, body)
    }

    private fun handleFailure(message: String?) {
        // Create mode unlocks the form and shows the message or a default. A detail screen that
        // never loaded closes. A loaded detail restores editing.
        if (messageRevoked || isFinishing || isDestroyed) return
        if (solitaireId <= 0L) {
            sending = false
            updateForm()
            ToastTool.setCenterToast(message ?: "发起接龙失败")
            return
        }
        if (detailVersion == null) {
            ToastTool.setCenterToast(message.orEmpty().ifBlank { "接龙详情加载失败" })
            finish()
            return
        }
        resetSubmitEditing()
        ToastTool.setCenterToast(message.orEmpty().ifBlank { "提交接龙失败，请重试" })
    }

    fun receiveDetail(data: JSONObject, success: Boolean) {
        // A reply is accepted only if it succeeded, carries `data`, and matches the Intent's
        // solitaire and group. It also needs a non-negative `my_version`; anything else goes to
        // `handleFailure`, which closes the unloaded screen.
        if (messageRevoked || isFinishing || isDestroyed) return
        val detail = data.getJSONObject("data")
        LogTools.getInstance().debug("+++++++++++++++群接龙+++++++++++++" + detail)
        val version = detail?.getLong("my_version")
        if (!success ||
            detail == null ||
            detail.getLongValue("id") != solitaireId ||
            detail.getString("im_group_id") != groupId ||
            version == null ||
            version < 0
        ) {
            handleFailure(data.getString("message"))
            return
        }
        val initiator = detail.getJSONObject("initiator")
        // The local user id is compared without its "u_" prefix. A blank initiator id becomes null
        // and never matches.
        val isCreator =
            initiator?.getString("user_id")?.takeIf(String::isNotBlank) ==
                UserInfo.getUserId().removePrefix("u_")
        detailVersion = version
        val allowMultipleFromApi = detail.getIntValue("allow_multi_join") == 1
        detailAllowsMultiple = allowMultipleFromApi
        // Non-initiators of a single-entry solitaire see a notice instead of the switch.
        val limitOnePerUser = !isCreator && !allowMultipleFromApi
        // The creator sees the switch locked at the server's setting. A non-creator of a
        // single-entry solitaire sees only the notice label. A non-creator of a multi-entry one
        // sees neither.
        binding.solitaireAllowMultipleRow.visibility =
            if (isCreator || limitOnePerUser) View.VISIBLE else View.GONE
        when {
            limitOnePerUser -> {
                binding.solitaireAllowMultipleLabel.text = "每人限发送1条接龙内容"
                binding.solitaireAllowMultipleLabel.setTextColor(getColor(com.welratix.mingqu.R.color.color_66))
                binding.solitaireAllowMultiple.visibility = View.GONE
            }

            isCreator -> {
                binding.solitaireAllowMultiple.visibility = View.VISIBLE
                binding.solitaireAllowMultiple.isChecked = allowMultipleFromApi
                binding.solitaireAllowMultiple.isEnabled = false
                binding.solitaireAllowMultiple.alpha = 0.4f
            }
        }
        // Uses the group nickname if present, otherwise the account nickname, cut to 6 characters
        // the same way as in `updateForm`.
        val creatorName = initiator?.getString("group_nickname")
            .orEmpty()
            .ifBlank { initiator?.getString("nick_name").orEmpty() }
        val summaryName = if (creatorName.characterCount() > 6) {
            "${creatorName.takeCharacters(6)}..."
        } else {
            creatorName
        }
        binding.solitaireSummary.text =
            "${summaryName}发起接龙，当前共${detail.getIntValue("participant_count")}人参加"
        GlideUtil.loadImage(
            initiator?.getString("avatar"),
            binding.solitaireAvatar,
            com.welratix.mingqu.R.mipmap.ic_default_avatar
        )
        // Description and supplement are shown in text views in place of their inputs, and each is
        // hidden when empty.
        val description = detail.getString("description").orEmpty()
        binding.solitaireDescription.visibility = View.GONE
        binding.solitaireDescriptionText.visibility =
            if (description.isNotEmpty()) View.VISIBLE else View.GONE
        binding.solitaireDescriptionText.text = description
        binding.solitaireExample.setText(detail.getString("example"))
        binding.solitaireExampleRow.visibility =
            if (binding.solitaireExample.length() > 0) View.VISIBLE else View.GONE
        val supplement = detail.getString("supplement").orEmpty().trim()
        binding.solitaireSupplement.visibility = View.GONE
        binding.solitaireSupplementText.visibility =
            if (supplement.isNotEmpty()) View.VISIBLE else View.GONE
        binding.solitaireSupplementText.text = supplement
        binding.solitaireSupplementPanel.visibility =
            if (supplement.isNotEmpty()) View.VISIBLE else View.GONE
        // Entries that are not objects are skipped. A row is editable only if `is_mine` is 1 and
        // it has a positive item id. `nextRowNumber` ends one past the highest number; for
        // example, items numbered 1 to 4 leave it at 5.
        detail.getJSONArray("items")?.forEach { value ->
            val item = value as? JSONObject ?: return@forEach
            val itemId = item.getLongValue("item_id")
            val no = item.getIntValue("no")
            bindDetailRow(
                no = no,
                content = item.getString("content").orEmpty(),
                editable = item.getIntValue("is_mine") == 1 && itemId > 0,
                itemId = itemId
            )
            nextRowNumber = maxOf(nextRowNumber, no + 1)
        }
        updateDetailForm()
    }

    fun receiveSubmit(data: JSONObject, success: Boolean) {
        // The loading indicator is dismissed before any early return.
        request.dismissLoading()
        if (messageRevoked || isFinishing || isDestroyed) return
        // For code 41001 the reply's message is shown in the repeat dialog, and confirming
        // resubmits with `confirm_repeats`.
        if (DataRequest.getCode(data) == 41001) {
            val msg = data.getString("message")
            return showRepeatConfirm(message = msg.orEmpty()) {
                submit(solitaireId, confirmRepeatedParticipation = true)
            }
        }
        if (!success) {
            return handleFailure(data.getString("message"))
        }
        finish()
    }

    fun receiveCreate(data: JSONObject, success: Boolean) {
        request.dismissLoading()
        if (isFinishing || isDestroyed) return
        if (DataRequest.getCode(data) == 41001) {
            val msg = data.getString("message")
            return showRepeatConfirm(message = msg.orEmpty()) { create(confirmRepeatedParticipation = true) }
        }
        // A failed reply with an empty body uses the default failure text; other failures toast
        // the reply's message.
        if (!success && data.isEmpty()) return handleFailure(null)
        sending = false
        updateForm()
        if (!success) {
            ToastTool.setCenterToast(JsonTools.getDataStr(data, "message"))
            return
        }
        // On success the card built from the reply is sent into the chat, whose list scrolls to
        // the end before closing.
        data.getJSONObject("data")?.let(::buildCard)?.let { sender?.sendMessage(it) }
        // The chat list scrolls to the end even when no card could be built.
        sender?.scrollToEnd()
        finish()
    }

    private fun buildCard(snapshot: JSONObject): TUIMessageBean? {
        val solitaireId = snapshot.getLongValue("id")
        // A reply with no positive id, or with a group other than this screen's, gives no card, so
        // nothing is sent.
        if (solitaireId <= 0L || snapshot.getString("im_group_id") != groupId) return null
        val payload = JSONObject().apply {
            put("type", "group_solitaire")
            put("solitaire_id", solitaireId)
            // Copies the listed top-level fields, a subset of the initiator, and for each item
            // only `no`, `user_id` and `content`.
            listOf(
                "im_group_id",
                "allow_multi_join",
                "description",
                "example",
                "supplement",
                "participant_count"
            ).forEach { key -> put(key, snapshot.get(key)) }
            val initiator = snapshot.getJSONObject("initiator")
            put("initiator", JSONObject().apply {
                listOf("user_id", "nick_name", "avatar", "group_nickname")
                    .forEach { key -> put(key, initiator?.get(key)) }
            })
            put("items", snapshot.getJSONArray("items").orEmpty().mapNotNull { value ->
                val item = value as? JSONObject ?: return@mapNotNull null
                JSONObject().apply {
                    put("no", item.get("no"))
                    put("user_id", item.get("user_id"))
                    put("content", item.get("content"))
                }
            })
        }
        // The payload is sent as JSON text with search text derived from it and an empty byte
        // array.
        return ChatMessageBuilder.buildCustomMessage(
            payload.toJSONString(),
            GroupSolitaireSearchText.fromPayload(payload),
            byteArrayOf()
        )
    }

    override fun finish() {
        // Every exit path closes the keyboard first.
        KeyboardUtils.hideSoftInput(this)
        super.finish()
    }

    override fun onDestroy() {
        // The binding may be missing if `onCreate` finished early, hence the null-safe access.
        viewBind?.root?.viewTreeObserver?.apply {
            removeOnGlobalFocusChangeListener(inputFocusListener)
            removeOnGlobalLayoutListener(inputLayoutListener)
        }
        ImeInsetTool.detachImeResize(imeRoot)
        imeRoot = null
        if (sourceMessageId.isNotBlank()) {
            TUIChatService.getInstance().removeGroupChatEventListener(revokeListener)
        }
        revokedDialog?.dismiss()
        exitDialog?.dismiss()
        super.onDestroy()
        // Runs after `super.onDestroy`; only create mode receives a callback.
        onDismiss?.run()
    }

    /**
     * `id` is 0 for rows not yet saved; `original` is the trimmed server content, or "" for new
     * rows.
     */
    private data class EditableRow(
        val binding: ItemGroupSolitaireRowBinding,
        val id: Long,
        val original: String
    )

    companion object {
        /**
         * Caps rows in create mode and new entries per submit in detail mode.
         */
        private const val MAX_SUBMIT_ROWS = 10

        private const val EXTRA_GROUP_ID = "group_id"

        private const val EXTRA_SOLITAIRE_ID = "solitaire_id"
        private const val EXTRA_SOURCE_MESSAGE_ID = "source_message_id"

        /**
         * Handoff from `start` to `onCreate` outside the Intent; `onCreate` reads and clears both
         * fields in create mode.
         */
        private var pendingSender: InputView.MessageHandler? = null
        private var pendingDismiss: Runnable? = null

        /**
         * Opens create mode. Only the group id is put in the Intent, so the solitaire id reads as
         * 0.
         */
        fun start(
            activity: FragmentActivity,
            groupId: String,
            sender: InputView.MessageHandler,
            onDismiss: Runnable
        ) {
            pendingSender = sender
            pendingDismiss = onDismiss
            activity.startActivity(
                Intent(activity, GroupSolitaireActivity::class.java)
                    .putExtra(EXTRA_GROUP_ID, groupId)
            )
        }

        /**
         * Opens detail mode; the message id turns on revocation handling.
         */
        fun openDetail(
            context: Context,
            groupId: String,
            solitaireId: Long,
            messageId: String
        ) {
            context.startActivity(
                Intent(context, GroupSolitaireActivity::class.java)
                    .putExtra(EXTRA_GROUP_ID, groupId)
                    .putExtra(EXTRA_SOLITAIRE_ID, solitaireId)
                    .putExtra(EXTRA_SOURCE_MESSAGE_ID, messageId)
            )
        }

        /**
         * Size applied to the right title in `onCreate`.
         */
        private const val titleBarRightTextSizeSp = 15f
    }
}
