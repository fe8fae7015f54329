package com.welratix.mingqu.dialog.live.start

import android.app.Dialog
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.live.LiveVisibilitySelectActivity
import com.welratix.mingqu.adapter.live.LiveVisibilityAvatarAdapter
import com.welratix.mingqu.adapter.live.LiveVisibilitySubjectAdapter
import com.welratix.mingqu.databinding.DialogFansEditBinding
import com.welratix.mingqu.databinding.DialogLiveVisibilityAppendBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import kotlin.jvm.internal.Ref

/**
 * Dialogs of the start-live page: the live-visibility append flow with its
 * search and selection helpers, and the fans-club name editor.
 */
class StartLiveDialog(private val activity: FragmentActivity) {

    interface DialogBack {
        fun onSure(type: Int, content: String)
    }

    var configCallback: DialogBack? = null
    /**
     * Must be assigned before fansEditDialog runs.
     */
    private lateinit var liveData: JSONObject

    // Handles one page of candidates; responses of outdated requests are ignored
    private fun liveVisibilityAppendDialogPageResponse(
        dialog: Dialog,
        requestId: Int,
        latestRequest: Ref.IntRef,
        candidates: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
        allSelected: Ref.BooleanRef,
        pageState: Ref.IntRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        avatarAdapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
        subjects: List<String>,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        refreshing: Ref.BooleanRef,
        localAdapter: LiveVisibilitySubjectAdapter,
        maxSelect: Int,
        busyState: Ref.BooleanRef,
        response: JSONObject,
        success: Boolean
    ) {
        // Also drops the response once the dialog is no longer showing.
        if (!dialog.isShowing || requestId != latestRequest.element) return
        if (success) {
            val data = JsonTools.getData(response, "data")
            liveVisibilityAppendDialogApplyPage(
                candidates,
                selected,
                allSelected,
                pageState,
                hasMoreState,
                loadingState,
                avatarAdapter,
                binding,
                subjects,
                queryState,
                subjectState,
                refreshing,
                localAdapter,
                maxSelect,
                busyState,
                data
            )
        } else {
            // The server message may be empty.
            liveVisibilityAppendDialogLoadFailed(
                loadingState,
                refreshing,
                binding,
                subjects,
                queryState,
                subjectState,
                localAdapter,
                candidates,
                hasMoreState,
                maxSelect,
                selected,
                busyState,
                allSelected,
                JsonTools.getDataStr(response, "message")
            )
        }
    }

    // Runs the page loader; it must have been assigned before
    private fun liveVisibilityAppendDialogRunLoad(loadPage: Ref.ObjectRef<() -> Unit>) {
        val load = loadPage.element
            ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
        load()
    }

    private fun liveVisibilityAppendDialogChangeQuery(
        busyState: Ref.BooleanRef,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        binding: DialogLiveVisibilityAppendBinding,
        searchRunnable: Runnable,
        request: LiveRequest,
        requestState: Ref.IntRef,
        candidates: LinkedHashMap<String, JSONObject>,
        allSelected: Ref.BooleanRef,
        pageState: Ref.IntRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        refreshing: Ref.BooleanRef,
        loadPage: Ref.ObjectRef<() -> Unit>,
        subjects: List<String>,
        localAdapter: LiveVisibilitySubjectAdapter,
        maxSelect: Int,
        selected: LinkedHashMap<String, JSONObject>,
        newQuery: String,
        newSubject: String,
        debounce: Boolean = false
    ) {
        // Returns while an append is running, or when neither the query nor the subject changed,
        // so the list is not reset for nothing.
        if (busyState.element
            || !(queryState.element != newQuery || subjectState.element != newSubject)
        ) {
            return
        }
        // The pending debounced search and pending requests are dropped before the new query is
        // stored, so neither can run against the new state.
        binding.root.removeCallbacks(searchRunnable)
        request.cancelPending()
        queryState.element = newQuery
        subjectState.element = newSubject
        // Bumping the request id makes any page response still in flight fail the id check in
        // liveVisibilityAppendDialogPageResponse, so results of the old query or subject are never
        // merged into the cleared candidates.
        requestState.element += 1
        candidates.clear()
        allSelected.element = false
        pageState.element = 1
        hasMoreState.element = true
        loadingState.element = false
        refreshing.element = false
        binding.recyclerView.scrollToPosition(0)
        liveVisibilityAppendDialogRender(
            binding,
            subjects,
            queryState,
            subjectState,
            refreshing,
            localAdapter,
            candidates,
            hasMoreState,
            maxSelect,
            selected,
            busyState,
            loadingState,
            allSelected
        )
        // Only a non-empty subject is debounced, by 250 ms. An empty subject, or debounce false,
        // loads the first page at once.
        if (debounce && newSubject.isNotEmpty()) {
            binding.root.postDelayed(searchRunnable, 250)
        } else {
            // Throws if the page loader was not assigned yet.
            val load = loadPage.element
                ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
            load()
        }
    }

    private fun liveVisibilityAppendDialogSelectAll(
        busyState: Ref.BooleanRef,
        candidates: LinkedHashMap<String, JSONObject>,
        selected: LinkedHashMap<String, JSONObject>,
        limit: Int,
        tooMany: String,
        allSelected: Ref.BooleanRef,
        avatarAdapter: LiveVisibilityAvatarAdapter,
        binding: DialogLiveVisibilityAppendBinding,
        subjects: List<String>,
        queryState: Ref.ObjectRef<String>,
        subjectState: Ref.ObjectRef<String>,
        refreshing: Ref.BooleanRef,
        listAdapter: LiveVisibilitySubjectAdapter,
        hasMoreState: Ref.BooleanRef,
        maxSelect: Int,
        loadingState: Ref.BooleanRef
    ) {
        if (busyState.element || candidates.isEmpty()) return
        if (liveVisibilityAppendDialogAllSelected(
                allSelected,
                candidates,
                selected
            )
        ) {
            // Removes only the selectable candidates on this list. Selections that are not among
            // the current candidates stay selected.
            selected.keys.removeAll(
                candidates.filterValues { value ->
                    liveVisibilityAppendDialogCanSelect(value)
                }.keys
            )
        } else {
            // The room left under the limit. With limit 50, 45 selected and 8 selectable
            // unselected candidates, 5 are added and the too-many toast is shown.
            val remain = limit - selected.size
            val unselected = candidates.filterKeys { key -> !selected.containsKey(key) }
                .filterValues { value ->
                    liveVisibilityAppendDialogCanSelect(value)
                }
            // take follows the LinkedHashMap order, so the earliest listed candidates are the ones
            // added.
            unselected.entries.take(remain).forEach { (key, value) -> selected[key] = value }
            if (unselected.size > remain) {
                ToastTool.setCenterToast(tooMany)
            }
        }
        allSelected.element = false
        liveVisibilityAppendDialogRefreshAvatars(
            avatarAdapter,
            selected,
            binding
        )
        liveVisibilityAppendDialogRender(
            binding,
            subjects,
            queryState,
            subjectState,
            refreshing,
            listAdapter,
            candidates,
            hasMoreState,
            maxSelect,
            selected,
            busyState,
            loadingState,
            allSelected
        )
    }

    private fun liveVisibilityAppendDialogHideKeyboard(
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        WindowCompat.getInsetsController(
            window,
            binding.etSearch
        ).hide(WindowInsetsCompat.Type.ime())
        binding.etSearch.clearFocus()
        // Focus moves to the root so the search field no longer holds it after the keyboard hides.
        binding.root.requestFocus()
    }

    private fun liveVisibilityAppendDialogDismissAppendDialog(
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        liveVisibilityAppendDialogHideKeyboard(window, binding)
        appendDialog.dismiss()
    }

    private fun liveVisibilityAppendDialogBackToMore(
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
        restore()
    }

    private fun liveVisibilityAppendDialogAppendFailed(
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding,
        message: String
    ) {
        liveVisibilityAppendDialogBackToMore(restore, appendDialog, window, binding)
        // An empty server message falls back to the default retry text.
        ToastTool.setCenterToast(message.ifEmpty { "追加失败，请重试" })
    }

    private fun liveVisibilityAppendDialogAppend(
        busyState: Ref.BooleanRef,
        appendSelection: LinkedHashMap<String, JSONObject>,
        binding: DialogLiveVisibilityAppendBinding,
        appendDialog: Dialog,
        request: LiveRequest,
        window: Window,
        queryState: Ref.ObjectRef<String>,
        candidates: LinkedHashMap<String, JSONObject>,
        maxSelect: Int,
        refreshing: Ref.BooleanRef,
        hasMoreState: Ref.BooleanRef,
        loadingState: Ref.BooleanRef,
        allSelected: Ref.BooleanRef,
        restore: () -> Unit
    ) {
        if (busyState.element || appendSelection.isEmpty()) return
        // From here on, back, outside touch and the select-all and query helpers do nothing, and
        // the dialog cannot be cancelled until the request returns.
        busyState.element = true
        binding.etSearch.isEnabled = false
        appendDialog.setCancelable(false)
        liveVisibilityAppendDialogHideKeyboard(window, binding)
        liveVisibilityAppendDialogRenderControls(
            binding,
            appendSelection,
            busyState,
            queryState,
            candidates,
            maxSelect,
            refreshing,
            hasMoreState,
            loadingState,
            allSelected
        )
        request.requestData(
            73,
            hashMapOf(
                "subjects" to LiveVisibilitySelectActivity.toSubjects(appendSelection.values)
            ),
            false
        ) { response: JSONObject, success: Boolean ->
            if (!appendDialog.isShowing) return@requestData
            // A failed append returns to the previous dialog through restore. A successful one
            // below only dismisses.
            if (!success) {
                liveVisibilityAppendDialogAppendFailed(
                    restore,
                    appendDialog,
                    window,
                    binding,
                    JsonTools.getDataStr(response, "message")
                )
            } else {
                val data = JsonTools.getData(response, "data")
                // added is compared as a string. Exactly "0" gives the nothing-added toast; any
                // other value gives the added toast.
                val added = JsonTools.getDataInt(data, "added")
                liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
                ToastTool.setCenterToast(if (added == "0") "未新增观众" else "已新增观众")
            }
        }
    }

    // Touch outside the append dialog closes it unless an append is running
    private fun liveVisibilityAppendDialogOnOutsideTouch(
        busyState: Ref.BooleanRef,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding
    ) {
        if (!busyState.element) {
            liveVisibilityAppendDialogDismissAppendDialog(appendDialog, window, binding)
        }
    }

    // Stops the pending search and all requests once the append dialog is gone
    private fun liveVisibilityAppendDialogOnDismiss(
        binding: DialogLiveVisibilityAppendBinding,
        searchRunnable: Runnable,
        request: LiveRequest
    ) {
        binding.root.removeCallbacks(searchRunnable)
        request.cancel()
    }

    // Back key returns to the previous dialog; consumed while an append is running
    private fun liveVisibilityAppendDialogOnKey(
        busyState: Ref.BooleanRef,
        restore: () -> Unit,
        appendDialog: Dialog,
        window: Window,
        binding: DialogLiveVisibilityAppendBinding,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Acts on key release. It returns true even while busy, so the back key never reaches the
        // dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (!busyState.element) {
                liveVisibilityAppendDialogBackToMore(restore, appendDialog, window, binding)
            }
            return true
        }
        return false
    }

    fun fansEditDialog(){
        val binding = DialogFansEditBinding.inflate(activity.layoutInflater)
        // From API 30 the content sits in a full-screen FrameLayout overlay. Below that,
        // binding.root is the window content, anchored at the bottom.
        val overlay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) FrameLayout(activity) else null
        val dialog = AppDialog.createWindow(
            activity,
            if (overlay != null) R.style.transparentDialog else R.style.liveFloatingDialog,
            overlay ?: binding.root,
            null
        )
        // Not cancelable by back or outside touch. The dialog closes only through submit or the
        // back icon, and outside touch just hides the keyboard.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // 初步配置粉丝名称
        val etXsmz = binding.editFansClub
        val submit = binding.tvSubmit

        // 配置窗口
        val window = dialog.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(0)
        if (overlay == null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // The window resizes for the keyboard on the bottom-anchored path.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // On the overlay path the window stays full size when the keyboard opens, and content
            // draws behind the system bars.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // Set once closing starts and never cleared, so a second tap on submit or back does
        // nothing for this dialog.
        val busy = Ref.BooleanRef()

        // Checks isShowing because the delayed dismiss may run after the dialog is already gone.
        val dismissDialog = Runnable {
            if (dialog.isShowing) dialog.dismiss()
        }

        // 点击外部时收起键盘
        val hideDialogFunc: () -> Unit = {
            if (!busy.element) {
                fansEditDialogHideKeyboard(window, etXsmz)
            }
        }

        if (overlay != null) {
            configureFansEditOverlay(overlay, binding, hideDialogFunc)
            AppDialog.followNavigationBar(dialog, WindowManager.LayoutParams.MATCH_PARENT, enlarge = false)
        } else {
            onDialogOutsideTouch(dialog, hideDialogFunc)
            AppDialog.followNavigationBar(dialog, contentViewId = R.id.root_layout)
            AppDialog.drawBottomSurfaceInWindow(dialog, binding.root)
        }

        // 当前组内粉丝名称
        var clubName = liveData.getJSONObject("fans_club_config")?.getString("club_name")
        etXsmz.setText(clubName ?: "")
        etXsmz.setSelection(etXsmz.text.length)
        updateSubmit(submit, etXsmz.text.toString())
        etXsmz.requestFocus()

        etXsmz.addTextChangedListener(StartLiveDialogFansEditWatcher(etXsmz, this, submit))
        submit.setOnClickListener {
            if (busy.element) return@setOnClickListener
            val club = etXsmz.text.toString().trim()

            // The name is trimmed first, so whitespace-only input is rejected.
            if (club.isEmpty()){
                ToastTool.setCenterToast("请输入名称")
                return@setOnClickListener
            }

            // Creates the config when absent and stores it back, so liveData always holds
            // fans_club_config after a submit.
            var fansClubConfig = liveData.getJSONObject("fans_club_config") ?: JSONObject()
            fansClubConfig["club_name"] = club
            liveData["fans_club_config"] = fansClubConfig
            // The content is empty. The new name is only carried in liveData. Nothing is notified
            // when configCallback is null.
            configCallback?.onSure(12, "")
            fansEditDialogCloseDialog(busy, window, dismissDialog, etXsmz)

        }

        binding.ivBack.setOnClickListener {
            fansEditDialogCloseDialog(busy, window, dismissDialog, etXsmz)
        }

        // Drops a dismiss still waiting in its 80 ms delay if the dialog is dismissed by other
        // means.
        dialog.setOnDismissListener { window.decorView.removeCallbacks(dismissDialog) }
        dialog.show()
    }

    private fun fansEditDialogHideKeyboard(window: Window, editText: EditText) {
        WindowCompat.getInsetsController(window, editText).hide(WindowInsetsCompat.Type.ime())
    }

    // Hides the keyboard first and dismisses the dialog shortly after
    private fun fansEditDialogCloseDialog(
        busy: Ref.BooleanRef,
        window: Window,
        dismissDialog: Runnable,
        editText: EditText
    ) {
        if (busy.element) return
        busy.element = true
        fansEditDialogHideKeyboard(window, editText)
        // The 80 ms delay lets the keyboard start hiding before the window goes away.
        window.decorView.postDelayed(dismissDialog, 80)
    }

}
