package com.welratix.mingqu.dialog.live.start

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.settings.LiveFilterAdapter
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.common.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.manage.LiveManageDialog
import com.welratix.mingqu.dialog.live.manage.LiveRemovedViewersDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.KeyboardUtils
import com.liys.dialoglib.LDialog
import java.text.SimpleDateFormat
import java.util.Locale

// This file shows part of the class StartLiveDialog: the live-room manage and filter dialog,
// its keyboard handling and the countdown text helpers. The listed members live in other parts:
// violationDialog(anchorId: String, onBack: () -> Unit)
// getManages()
// getFilter(anchorId: String)
// filterOperate(t: Int, word: String, anchorId: String)
class StartLiveDialog(private val activity: FragmentActivity) {

    private var filterTotal = 0
    private var liveManageKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var manageDialog: LDialog? = null
    private var managerTotal = 0
    private var filterAdapter = LiveFilterAdapter()
    private var manageAdapter = LiveManageAdapter()
    private var manageMax = "0"
    private var filterMax = "0"

    /**
     * Drops leftover milliseconds, and minutes are not folded into hours. For example, 125000
     * gives "2分5秒" and 3725000 gives "62分5秒".
     */
    private fun formatNetworkErrorCountdown(millis: Long): String {
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "${minutes}分${seconds}秒"
    }

    /**
     * Parses in the default time zone. A parse failure or a null result returns 0.
     */
    private fun parseTimeToMillis(timeStr: String): Long {
        try {
            val format = "yyyy-MM-dd HH:mm:ss"
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            return sdf.parse(timeStr)?.time ?: 0L
        } catch (e: Exception) {
            return 0L
        }
    }

    /**
     * Leaves out zero hours and zero minutes. For example, 3661000 gives "1小时1分钟1秒", 3600000 gives
     * "1小时", and anything under 1000 gives "0秒".
     */
    private fun formatCountDownTime(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        val parts = ArrayList<String>()
        if (hours > 0) {
            parts.add("${hours}小时")
        }
        if (minutes > 0) {
            parts.add("${minutes}分钟")
        }
        // 时分都为 0 时仍显示秒
        if (seconds > 0 || parts.isEmpty()) {
            parts.add("${seconds}秒")
        }
        return parts.joinToString("")
    }

    fun liveManageDialog(
        anchorId: String,
        linkRoom: Boolean = false,
        removedViewersRecordId: String? = null,
        onBack: () -> Unit = {}
    ) {
        val dialog = AppDialog.create(activity, R.layout.dialog_live_manage)
        // The removed-viewers entry exists only for a numeric id above 0. A null, non-numeric,
        // zero or negative id leaves it null, and that sets the row and its divider below.
        val liveRemovedViewersDialog = removedViewersRecordId?.toLongOrNull()?.takeIf { it > 0 }?.let {
            LiveRemovedViewersDialog(activity, it)
        }
        val edit = dialog.getView<EditText>(R.id.filter_search)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setOnClickListener(
            { dialogView, _ ->
                KeyboardUtils.hideSoftInput(edit)
                dialog.dismiss()
                when (dialogView.id) {
                    R.id.iv_manage_back -> {
                        onBack()
                    }
                    R.id.tv_live_black -> {
                        violationDialog(anchorId) {
                            liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                        }
                    }
                    R.id.layout_live_removed_viewers -> {
                        if (liveRemovedViewersDialog != null) {
                            liveRemovedViewersDialog.show {
                                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                            }
                        }
                    }
                    R.id.iv_manager_add -> {
                        // Adding is refused once managerTotal reaches manageMax. With the initial
                        // "0", every add is refused.
                        if (manageMax.toInt() <= managerTotal) {
                            ToastTool.setCenterToast("已添加到上限,请先移除")
                        } else {
                            val liveManageDialog = LiveManageDialog(activity)
                            liveManageDialog.addManageDialog {
                                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
                            }
                        }
                    }
                }
            },
            R.id.iv_manage_back,
            R.id.tv_live_black,
            R.id.iv_manager_add,
            R.id.layout_live_removed_viewers
        )

        val hasRemovedViewersEntry = liveRemovedViewersDialog != null
        dialog.setGone(R.id.layout_live_removed_viewers, hasRemovedViewersEntry)
        dialog.setGone(R.id.line_live_removed_viewers, hasRemovedViewersEntry)

        dialog.setOnDismissListener {
            // Clears the field only while it still points at this dialog, so a manage dialog
            // reopened from a callback keeps its reference.
            if (manageDialog === dialog) {
                manageDialog = null
            }
            hideLiveManageKeyboard(dialog, edit)
            removeLiveManageKeyboardListener(dialog)
            // Pairs with the soft-input listener registered on each show, so listeners from
            // earlier dialogs do not pile up.
            KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
        }
        manageDialog = dialog
        dialog.show()
        liveRemovedViewersDialog?.loadCount { count ->
            if (dialog.isShowing) {
                val tvLiveRemovedCount = dialog.getView<TextView>(R.id.tv_live_removed_count)
                dialog.setText(R.id.tv_live_removed_count, buildSpannedString {
                    append('（')
                    color(ContextCompat.getColor(tvLiveRemovedCount.context, R.color.color_1C1E)) {
                        append(count.toString())
                    }
                    append('）')
                })
            }
        }

        dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        onDialogOutsideTouch(dialog) {
            hideLiveManageKeyboard(dialog, edit)
        }

        val recyclerFilter = dialog.getView<RecyclerView>(R.id.recycle_filter)
        RecyclerViewTool.setFlexboxLayoutManager(recyclerFilter, activity, 5)
        recyclerFilter.adapter = filterAdapter
        val layout = dialog.getView<LinearLayout>(R.id.layout_filter_edit)
        val add = dialog.getView<TextView>(R.id.tv_filter_add)
        val contentView = layout.parent as View

        setupLiveManageKeyboardListener(dialog, contentView)
        DrawableTool.strokeRound(edit, "#1A1C1C1E", 23f)
        DrawableTool.strokeRound(add, "#999999", 23f)
        val isUserSelf = anchorId == UserInfo.userId
        if (isUserSelf) {
            dialog.setGone(R.id.layout_manager, true)
        }
        filterAdapter.addOnItemChildClickListener(R.id.iv_filter_add) { _, _, _ ->
            if (filterMax.toInt() <= filterTotal) {
                ToastTool.setCenterToast("已添加到上限,请先移除")
            } else {
                dialog.setGone(R.id.layout_manager, false)
                edit.postDelayed({ KeyboardUtils.showSoftInput(edit) }, 300)
            }
        }

        filterAdapter.addOnItemChildClickListener(R.id.iv_filter_delete) { _, _, position ->
            val item = filterAdapter.getItem(position)
            val dialogBean = DialogBean(
                2,
                "提示",
                "确认移除屏蔽词?",
                "确定",
                "取消",
                true
            )
            HintDialog.horizontalDialog(
                activity, dialogBean,
                object : HintDialog.HintBack {
                    override fun back() {
                        // orEmpty() passes "" when the item is null.
                        filterOperate(6, item.orEmpty(), anchorId)
                    }
                })
        }

        dialog.setOnClickListener({ _, _ ->
            filterOperate(5, edit.text.toString(), anchorId)
            dialog.setText(R.id.filter_search, "")
        }, R.id.tv_filter_add)


        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The add button takes the active blue style only while the field holds text.
                if (s.isNotEmpty()) {
                    add.setTextColor(Color.parseColor("#3D7DFF"))
                    DrawableTool.strokeRound(add, "#3D7DFF", 23f)
                } else {
                    add.setTextColor(Color.parseColor("#666666"))
                    DrawableTool.strokeRound(add, "#999999", 23f)
                }
            }
        })
        KeyboardUtils.fixSoftInputLeaks(activity)
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            filterAdapter.setAlpha(height > 0)
            filterAdapter.notifyItemChanged(0)
            if (height <= 0 && isUserSelf) {
                dialog.setGone(R.id.layout_manager, true)
            }
            // The edit row is shown only while the reported keyboard height is above 0.
            dialog.setGone(R.id.layout_filter_edit, !(height <= 0))
        }

        val recyclerManager = dialog.getView<RecyclerView>(R.id.recycle_manager)
        RecyclerViewTool.setLinearLayoutManager(recyclerManager, activity, 5)
        recyclerManager.adapter = manageAdapter
        manageAdapter.addOnItemChildClickListener(R.id.tv_live_button) { _, _, position ->
            val dataStr = JsonTools.getDataStr(manageAdapter.getItem(position), "user_id")
            val dialogBean = DialogBean(
                2,
                "提示",
                "确认移除管理员?",
                "确定",
                "取消",
                true
            )
            HintDialog.horizontalDialog(
                activity, dialogBean,
                object : HintDialog.HintBack {
                    override fun back() {
                        operateManage(0, dataStr)
                    }
                })
        }

        manageAdapter.addOnItemChildClickListener(R.id.tv_live_permission) { _, _, position ->
            val dataStr = JsonTools.getDataStr(manageAdapter.getItem(position), "user_id")
            dialog.dismiss()
            val liveManageDialog = LiveManageDialog(activity)
            liveManageDialog.permissionDialog(dataStr!!, linkRoom) {
                liveManageDialog(anchorId, linkRoom, removedViewersRecordId, onBack)
            }
        }

        // Data loads are started only after all adapters and listeners are attached.
        getManages()
        getFilter(anchorId)
    }

    private fun onDialogOutsideTouch(dialog: Dialog, onTouch: () -> Unit) {
        // If the window or its decor view is missing, no callback is installed and onTouch never
        // runs.
        val originalCallback = dialog.window?.callback ?: return
        val decorView = dialog.window?.decorView ?: return
        val touchSlop = android.view.ViewConfiguration.get(decorView.context).scaledWindowTouchSlop

        // Wraps the window callback by delegation, so only dispatchTouchEvent changes. Every event
        // is still passed to the original callback, so the dialog keeps its own outside-touch
        // handling (dismissal is enabled above).
        dialog.window?.callback = object : android.view.Window.Callback by originalCallback {
            override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
                if (ev.action == android.view.MotionEvent.ACTION_DOWN) {
                    val x = ev.x.toInt()
                    val y = ev.y.toInt()

                    // Coordinates are relative to the decor view, and the bounds are widened by
                    // the window touch slop. For example, with a slop of 16 and a width of 1080, a
                    // press at x=1100 counts as outside but x=1090 does not. Only ACTION_DOWN is
                    // checked, so a gesture fires onTouch at most once.
                    if (x < -touchSlop || y < -touchSlop || x > decorView.width + touchSlop || y > decorView.height + touchSlop) {
                        onTouch()
                    }
                }
                return originalCallback.dispatchTouchEvent(ev)
            }
        }
    }

    private fun hideLiveManageKeyboard(dialog: LDialog, edit: EditText) {
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Collects every available window token and drops the nulls. The keyboard is then hidden
        // from each window, whichever one holds it.
        val windowTokens = listOf(
            edit.windowToken,
            dialog.window?.decorView?.windowToken,
            activity.currentFocus?.windowToken,
            activity.window.decorView.windowToken
        ).mapNotNull { it }

        windowTokens.forEach { token ->
            imm.hideSoftInputFromWindow(token, 0)
        }

        dialog.window?.let { window ->
            KeyboardUtils.hideSoftInput(window)
            // ALWAYS_HIDDEN stops the keyboard from reappearing when the window regains focus.
            window.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        KeyboardUtils.hideSoftInput(activity)
        edit.clearFocus()
    }

    // 键盘弹出时将内容区上移键盘高度，收起时复位
    private fun setupLiveManageKeyboardListener(dialog: LDialog, contentView: View) {
        val listener = dialog.window?.decorView?.findViewById<View?>(android.R.id.content) ?: dialog.window?.decorView
        val rootView = listener ?: return
        val listenerInstance = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.height
            val keypadHeight = screenHeight - r.bottom

            // Treats a gap below 15% of the root height as no keyboard. For example, with a root
            // height of 2000 and r.bottom at 1200, the gap of 800 exceeds 300 and the content
            // moves up by 800. A gap of 250 is ignored and the content resets to 0.
            if (keypadHeight > screenHeight * 0.15 && keypadHeight > 0) { // 键盘显示
                contentView.translationY = -keypadHeight.toFloat()
            } else { // 键盘收起
                contentView.translationY = 0f
            }
        }
        // Kept so dismissal can remove it. A second setup overwrites the stored listener.
        liveManageKeyboardListener = listenerInstance
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listenerInstance)
    }

    private fun removeLiveManageKeyboardListener(dialog: LDialog) {
        val listener = liveManageKeyboardListener ?: return
        // Resolves the view the same way setup does, so the removal targets the observer that
        // holds the listener.
        val rootView = dialog.window?.decorView?.findViewById<View?>(android.R.id.content) ?: dialog.window?.decorView
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        liveManageKeyboardListener = null
    }

}
