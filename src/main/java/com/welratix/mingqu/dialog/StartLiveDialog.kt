/*
 * Builds and shows the host's live-room setting dialogs and runs the network requests behind them.
 * Covered dialogs are the config menu, category picker and search, introduction, gift effect,
 * barrage permission, anonymous audience, ban, warning, network error, room management and
 * stickers. Each setting dialog writes its new value into the shared liveData object before
 * reporting an integer type code through configCallback or a passed-in DialogBack, so the receiver
 * reads the updated value from liveData. All requests go through one MyNetRequest with this class
 * as listener, and the integer tag chosen at each call site selects the branch in onReceive. The
 * management dialog stores its TextViews and the pending-row index in fields when it opens, and
 * onReceive reads those fields when the responses arrive.
 */
package com.welratix.mingqu.dialog

import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.CommonPhrasesActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.effect.LiveStickerAdapter
import com.welratix.mingqu.adapter.live.settings.LiveFilterAdapter
import com.welratix.mingqu.adapter.live.settings.LiveManageAdapter
import com.welratix.mingqu.adapter.live.settings.LiveTypeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.LiveTypeCallback
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.SwitchData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.fragment.add.LiveTypeFragment
import com.welratix.mingqu.fragment.live.LiveViolationFragment
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.share.ShareTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.liys.dialoglib.LDialog
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 开播设置弹窗
 */
class StartLiveDialog(private val activity: FragmentActivity) : HttpListener {
    /**
     * One request helper serves every call; responses are told apart only by the integer tag
     * passed with each request.
     */
    private val request = MyNetRequest(activity)

    companion object {
        // Five minutes, used both as the first text shown in the network error countdown and as
        // that timer's length.
        private const val NETWORK_ERROR_COUNTDOWN_MILLIS = 5 * 60 * 1000L
    }

    /**
     * Holds the room's current settings. Each sub-dialog sets its initial state from here and
     * writes the changed value back before notifying, so callbacks carry no payload and the
     * receiver reads this object.
     */
    var liveData = JSONObject()
    /**
     * Receives the numeric type codes sent by the setting dialogs; if setConfig is never called,
     * changes still land in liveData but nobody is notified.
     */
    private var configCallback: DialogBack? = null

    //开播配置回调
    fun setConfig(config: DialogBack) {
        configCallback = config
    }


    /**
     * Replaced each time liveIntroduceDialog runs, so it refers to the most recently opened
     * introduction dialog.
     */
    var introduceDialog: LDialog? = null

    // 开播更多设置
    fun liveMoreDialog(isLive: Boolean) {
        // Every click dismisses this menu before dispatching, so only the chosen sub-dialog
        // remains on screen.
        LDialog.newInstance(activity, R.layout.dialog_start_live_config).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_close)
            setOnClickListener({ v, _ ->
                dismiss()
                when (v.id) {
                    R.id.tv_live_share -> {
                        openHostLiveShareDialog()
                    }

                    R.id.tv_live_introduce -> {
                        liveIntroduceDialog()
                    }

                    R.id.tv_live_word -> {
                        CommonPhrasesActivity.onNewIntent(activity)
                    }

                    R.id.tv_live_gift -> {
                        liveGiftDialog()
                    }

                    R.id.tv_live_barrage -> {
                        barrageDialog()
                    }

                    R.id.tv_live_flip -> {
                        // Flip carries no setting in liveData; type 8 alone tells the receiver to
                        // act.
                        configCallback?.onSure(8, "")
                    }

                    R.id.tv_live_audience -> {
                        liveAnonymousDialog()
                    }

                    R.id.tv_live_manage -> {
                        liveManageDialog(UserInfo.getUserId())
                    }
                }
            }, R.id.tv_live_share, R.id.tv_live_introduce, R.id.tv_live_word, R.id.tv_live_gift, R.id.tv_live_flip, R.id.tv_live_barrage, R.id.tv_live_audience, R.id.tv_live_manage)
            show()
            // During a live session the phrases and audience rows show while share, flip and
            // manage are hidden; before going live it is the reverse.
            setGone(R.id.tv_live_word, isLive.not())
            setGone(R.id.word_line, isLive.not())
            setGone(R.id.tv_live_audience, isLive.not())
            setGone(R.id.audience_line, isLive.not())
            setGone(R.id.tv_live_share, isLive)
            setGone(R.id.share_line, isLive)
            setGone(R.id.flip_line, isLive)
            setGone(R.id.tv_live_flip, isLive)
            setGone(R.id.manage_line, isLive)
            setGone(R.id.tv_live_manage, isLive)
            val switchMirroringImage = getView<SwitchCompat>(R.id.switch_mirror_image).apply {
                // The switch state is set before the listener below is attached, so opening the
                // menu does not fire a toast or a type 9 callback.
                isChecked = JsonTools.getDataInt(liveData, "mirror_enabled") == "1"
            }
            // Each toggle stores 1 or 0 under mirror_enabled, shows a toast and reports type 9.
            switchMirroringImage.setOnCheckedChangeListener { _, isChecked ->
                liveData["mirror_enabled"] = if (isChecked) 1 else 0
                ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
                configCallback?.onSure(9, "")
            }
        }
    }

    /**
     * Choice "0" opens the friend list for the host's own room. "1", "2" and "3" fetch the same share
     * info under tags 8, 9 and 10, and onReceive decides what each tag does.
     */
    private fun openHostLiveShareDialog() {
        com.welratix.mingqu.dialog.live.share.LiveShareDialog(activity).run {
            dialog("3", object : MessCallback {
                override fun onBack(value: String) {
                    when (value) {
                        "0" -> {
                            shareFriendDialog(UserInfo.userId)
                        }

                        "1" -> {
                            // Tags 8 and 9 both report type 10 and then share with mode "1" or "2"
                            // through ShareTool.wxShare; tag 10 copies the returned link to the
                            // clipboard.
                            fetchShareLiveInfo(8)
                        }

                        "2" -> {
                            fetchShareLiveInfo(9)
                        }

                        "3" -> {
                            fetchShareLiveInfo(10)
                        }
                    }
                }
            })
        }
    }

    //直播分类选择弹窗
    fun liveTypeDialog(data: JSONObject, back: DialogBack) {
        // Expects data with "recent_classes" and "parent_classes" arrays; the search entry
        // dismisses this picker and opens searchTypeDialog with the same back callback.
        LDialog.newInstance(activity, R.layout.dialog_live_type).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_close)
            setOnClickListener({ v, _ ->
                dismiss()
                when (v.id) {
                    R.id.tv_type_search -> {
                        searchTypeDialog(back)
                    }
                }
            }, R.id.tv_type_search)
            show()
            val recentType = JsonTools.getList(data, "recent_classes")
            val typeTitle = ArrayList<String>()
            val fragments = ArrayList<Fragment>()
            val typeList = JsonTools.getList(data, "parent_classes")
            val viewPager2Type = getView<ViewPager2>(R.id.viewPager2_type)
            // The recent title and grid stay hidden unless the server returned at least one recent
            // category.
            if (recentType.isNotEmpty()) {
                getView<TextView>(R.id.tv_recent_tab).visibility = View.VISIBLE
                getView<RecyclerView>(R.id.recycle_recent_type).run {
                    visibility = View.VISIBLE
                    RecyclerViewTool.setGridLayoutManager(
                        this,
                        activity,
                        3,
                        3
                    )
                    // recentAdapter is a class field shared by every opening of this picker, so
                    // its list is replaced here rather than built fresh.
                    adapter = recentAdapter
                    recentAdapter.submitList(JsonTools.toLists(recentType))
                    recentAdapter.setOnItemClickListener { _, _, position ->
                        val item = recentAdapter.getItem(position)
                        // A recent item supplies its parent_id as the first-level id and its own
                        // id as the second-level id, the same shape a fragment page reports.
                        submitLiveTypeSelection(
                            back,
                            dialog = this@apply,
                            id = JsonTools.getDataInt(item, "parent_id"),
                            secondId = JsonTools.getDataInt(item, "id"),
                            secondName = JsonTools.getDataStr(item, "name")
                        )
                    }
                }
            }
            // One LiveTypeFragment page and one tab title per parent category, in server order;
            // each page receives its parent id under the "id" argument.
            for (i in 0 until typeList.size) {
                typeList.getJSONObject(i).run {
                    val bundle = Bundle()
                    bundle.putString(
                        "id",
                        JsonTools.getDataInt(this, "id")
                    )
                    val liveTypeFragment = LiveTypeFragment()
                    // The fragment reports first-level id, second-level id and name, which follow
                    // the same save-and-dismiss path as a recent pick.
                    liveTypeFragment.setTypeCallback(object : LiveTypeCallback {
                        override fun typeSelect(
                            first: String,
                            second: String,
                            value: String
                        ) {
                            submitLiveTypeSelection(
                                back,
                                dialog = this@apply,
                                id = first,
                                secondId = second,
                                secondName = value
                            )
                        }
                    })
                    liveTypeFragment.arguments = bundle
                    fragments.add(liveTypeFragment)
                    typeTitle.add(
                        JsonTools.getDataStr(
                            this,
                            "name"
                        )
                    )
                }
            }
            viewPager2Type.run {
                // Turning off state saving keeps ViewPager2 from restoring page state for
                // fragments that are rebuilt on every opening.
                isSaveEnabled = false
                // Keeps every other page loaded, e.g. 4 categories give a limit of 3; with 0 or 1
                // page it is 1, because ViewPager2 rejects 0.
                offscreenPageLimit =
                    if (fragments.size > 1) fragments.size - 1 else 1
                // The pager adapter is tied to this dialog's lifecycle rather than the activity's.
                adapter = ViewPagerAdapter(
                    activity.supportFragmentManager,
                    this@apply.lifecycle,
                    fragments
                )
                AppView.tabInit(typeTitle.toTypedArray(), getView(R.id.tab_live_type), this, false)
                setCurrentItem(0, false)
            }
        }
    }

    // 保存所选分类并关闭分类弹窗
    private fun submitLiveTypeSelection(
        back: DialogBack,
        dialog: LDialog,
        id: String,
        secondId: String,
        secondName: String
    ) {
        // All three category fields are written before back.onSure(1), so the receiver sees the
        // complete new selection; the picker is dismissed afterwards.
        liveData["live_class_id"] = id
        liveData["second_class_id"] = secondId
        liveData["second_class_name"] = secondName
        back.onSure(1, "")
        dialog.dismiss()
    }

    //搜索分类弹窗
    private fun searchTypeDialog(back: DialogBack) {
        LDialog.newInstance(activity, R.layout.dialog_type_search).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setCancelBtn(R.id.iv_close)
            show()
            val keySearch = getView<EditText>(R.id.type_search)
            val ivClear = getView<ImageView>(R.id.iv_clear)
            getView<RecyclerView>(R.id.recycle_search).run {
                RecyclerViewTool.setGridLayoutManager(
                    this,
                    activity,
                    9,
                    3
                )
                // typeAdapter is shared, so each opening clears its list and re-enables the state
                // view to avoid showing a previous search.
                adapter = typeAdapter
                typeAdapter.submitList(ArrayList())
                // Resetting the keyword makes onReceive drop a late response that still belongs to
                // an earlier search session.
                typeSearchKeyword = ""
                typeAdapter.isStateViewEnable = true
                // A search pick hides the keyboard, stores the same three liveData fields as the
                // picker, reports type 1 and closes only this search dialog.
                typeAdapter.setOnItemClickListener { _, _, position ->
                    val item = typeAdapter.getItem(position)
                    KeyboardUtils.hideSoftInput(activity)
                    liveData["live_class_id"] =
                        JsonTools.getDataInt(item, "parent_id")
                    liveData["second_class_id"] = JsonTools.getDataInt(item, "id")
                    liveData["second_class_name"] = JsonTools.getDataStr(item, "name")
                    back.onSure(1, "")
                    this@apply.dismiss()
                }
            }
            keySearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // The trimmed text is recorded as the current keyword before any request, so only
                // the response for the latest text is shown; typing "a" then "ab" sends two
                // requests and a late "a" result is dropped.
                override fun afterTextChanged(s: Editable) {
                    val keyWebs = s.trim().toString()
                    typeSearchKeyword = keyWebs
                    if (keyWebs.isNotEmpty()) {
                        typeAdapter.index = -1
                        searchType(keyWebs)
                    } else {
                        // Blank text clears the results locally without sending a request.
                        typeAdapter.submitList(ArrayList())
                    }
                    ivClear.visibility = if (keyWebs.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            })
            keySearch.requestFocus()
            // Clearing the text runs afterTextChanged, which empties the list and hides this clear
            // icon.
            ivClear.setOnClickListener {
                keySearch.setText("")
            }
        }
    }


    //直播简介弹窗
    private fun liveIntroduceDialog() {
        // The introduction dialog is kept in introduceDialog while it is open.
        introduceDialog = LDialog.newInstance(activity, R.layout.dialog_live_introduce).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val introduceSti = getView<SwitchCompat>(R.id.switch_live_introduce)
            val liveIntroduce = getView<EditText>(R.id.edit_live_introduce)
            val tvIntroduceNum = getView<TextView>(R.id.tv_introduce_num)
            val tvIntroduceSubmit = getView<TextView>(R.id.tv_introduce_submit)
            DrawableTool.strokeRound(tvIntroduceSubmit, "#FE3469", 25f)
            EditTextUtils.setEditButton(liveIntroduce, tvIntroduceSubmit, tvIntroduceNum, "50")
            // The listener is attached before the initial check at 381, so a stored status of "1"
            // runs it once and reveals the editor; any other status leaves the switch off and does
            // not fire it.
            introduceSti.setOnCheckedChangeListener { _, isChecked ->
                setGone(R.id.iv_introduce_demo, isChecked.not())
                if (isChecked) {
                    liveIntroduce.visibility = View.VISIBLE
                    tvIntroduceNum.visibility = View.VISIBLE
                    tvIntroduceSubmit.visibility = View.VISIBLE
                } else {
                    liveIntroduce.visibility = View.GONE
                    tvIntroduceNum.visibility = View.GONE
                    tvIntroduceSubmit.visibility = View.GONE
                    // Turning the switch off reports type 1 only when notice_status was not
                    // already "0", so repeated toggles do not send duplicate notifications.
                    if (JsonTools.getDataInt(liveData, "notice_status") != "0") {
                        liveData["notice_status"] = 0
                        configCallback?.onSure(1, "")
                    }
                }
            }
            introduceSti.isChecked = JsonTools.getDataInt(liveData, "notice_status") == "1"
            liveIntroduce.setText(JsonTools.getDataStr(liveData, "notice"))
            // Submitting turns the notice on, stores the edited text and reports type 1; the
            // dialog stays open.
            tvIntroduceSubmit.setOnClickListener {
                liveData["notice_status"] = 1
                liveData["notice"] = liveIntroduce.text.toString()
                configCallback?.onSure(1, "")
            }
        }
    }

    //直播礼物弹窗
    private fun liveGiftDialog() {
        LDialog.newInstance(activity, R.layout.dialog_live_gift).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            getView<SwitchCompat>(R.id.switch_live_gift).run {
                // The switch state is set before the listener is attached, so opening shows no
                // toast; later toggles store 1 or 0 and report type 2.
                isChecked = JsonTools.getDataInt(liveData, "gift_effect_enabled") == "1"
                setOnCheckedChangeListener { _, isChecked ->
                    liveData["gift_effect_enabled"] = if (isChecked) 1 else 0
                    ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
                    configCallback?.onSure(2, "")
                }
            }
        }
    }

    //直播弹幕权限配置弹窗
    private fun barrageDialog() {
        LDialog.newInstance(activity, R.layout.dialog_live_barrage).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            // The clicked row maps to permission "1" public, "2" fans or "3" friends; any id other
            // than the fans and friends rows, including layout_publish, gives "1". The value is
            // stored as a String.
            setOnClickListener({ v, _ ->
                val type = when (v.id) {
                    R.id.layout_my_fans -> {
                        "2"
                    }

                    R.id.layout_my_friends -> {
                        "3"
                    }

                    else -> "1"
                }
                liveData["barrage_permission"] = type
                // Exactly one checkmark is shown after a pick; type 3 is reported while the dialog
                // stays open.
                setVisible(R.id.iv_public, type == "1")
                setVisible(R.id.iv_my_fans, type == "2")
                setVisible(R.id.iv_my_friends, type == "3")
                configCallback?.onSure(3, "")
            }, R.id.layout_publish, R.id.layout_my_fans, R.id.layout_my_friends)
            show()
            // A missing or unknown stored permission shows the public checkmark.
            when (JsonTools.getDataInt(liveData, "barrage_permission")) {
                "2" -> {
                    setVisible(R.id.iv_my_fans, true)
                }

                "3" -> {
                    setVisible(R.id.iv_my_friends, true)
                }

                else -> {
                    setVisible(R.id.iv_public, true)
                }
            }
        }
    }

    //直播匿名配置弹窗
    private fun liveAnonymousDialog() {
        LDialog.newInstance(activity, R.layout.dialog_live_anonymous).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            getView<SwitchCompat>(R.id.switch_live_audience).run {
                // The switch state is set before the listener is attached; later toggles store 1
                // or 0 and report type 4.
                isChecked = JsonTools.getDataInt(liveData, "anonymous_mode") == "1"
                setOnCheckedChangeListener { _, isChecked ->
                    liveData["anonymous_mode"] = if (isChecked) 1 else 0
                    configCallback?.onSure(4, "")
                    ToastTool.setCenterToast(if (isChecked) "开启成功" else "关闭成功")
                }
            }
        }
    }

    /**
     * Centered dialog (gravity 17 is Gravity.CENTER) that cannot be closed by touching outside;
     * its only button dismisses it and reports type 5, and the server's ban fields are shown as
     * given.
     */
    fun startBanDialog(data: JSONObject) {
        LDialog.newInstance(activity, R.layout.dialog_start_live_ban).apply {
            setGravity(17)
            setAnimations("default")
            setOnTouchOutside(false)
            setOnClickListener({ _, _ ->
                dismiss()
                configCallback?.onSure(5, "")
            }, R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "violation_reason"))
            setText(R.id.tv_ban_time, JsonTools.getDataStr(data, "ban_start_at"))
            setText(R.id.tv_ban_duration, JsonTools.getDataStr(data, "ban_duration"))
            setText(R.id.tv_end_time, JsonTools.getDataStr(data, "ban_end_at"))
            setText(R.id.tv_violation_time, JsonTools.getDataStr(data, "violation_at"))
            getView<TextView>(R.id.tv_suggestion).run {
                // The movement method lets a long suggestion scroll inside the fixed-size
                // TextView.
                movementMethod = ScrollingMovementMethod.getInstance()
                text = JsonTools.getDataStr(data, "suggestion")
            }
        }
    }

    //直播警告弹窗
    fun liveWarnDialog(data: JSONObject) {
        LDialog.newInstance(activity, R.layout.dialog_live_warn).apply {
            setGravity(17)
            setAnimations("default")
            setOnTouchOutside(true)
            setCancelBtn(R.id.tv_cancel)
            show()
            DrawableTool.strokeRound(getView(R.id.tv_cancel), "#FE3469", 6f)
            setText(R.id.tv_warn_title, JsonTools.getDataStr(data, "content"))
            val num = JsonTools.getDataStr(data, "today_violation_count")
            // Only the digits are colored: with a count of "3" the text is "3次" and the span
            // covers index 0 to 1.
            setText(
                R.id.tv_warn_count,
                TextViewUtils.setSpan(
                    "${num}次",
                    "#FE3469",
                    0,
                    num.length
                )
            )
        }
    }

    /**
     * Kept so networkErrorDialog can refuse to open while a ban dialog is showing.
     */
    private var liveBanDialog: LDialog? = null

    fun liveBanDialog(data: JSONObject) {
        // Local to this call and captured by both button handlers, so each ban dialog cancels only
        // its own timer.
        var countDownTimer: CountDownTimer? = null // 禁播弹窗的独立计时器
        liveBanDialog = LDialog.newInstance(activity, R.layout.dialog_live_ban).apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            show()
            val startTime = JsonTools.getDataStr(data, "violation_time")
            val endTime = JsonTools.getDataStr(data, "ban_end_at")
            setText(R.id.tv_ban_title, JsonTools.getDataStr(data, "content"))
            setText(R.id.tv_warn_count, JsonTools.getDataStr(data, "today_violation_count"))
            setText(R.id.tv_ban_result, JsonTools.getDataStr(data, "typeText"))
            setText(R.id.tv_ban_time, startTime)
            getView<TextView>(R.id.tv_suggestion).run {
                movementMethod = ScrollingMovementMethod.getInstance()
                text = JsonTools.getDataStr(data, "suggestion")
            }
            val startTimeTab = getView<TextView>(R.id.tv_start_time)
            DrawableTool.strokeRound(startTimeTab, "#12FE3469", 12f)
            getView<TextView>(R.id.tv_close).run {
                DrawableTool.strokeRound(this, "#1A1C1C1C", 6f)
                // Closing cancels the countdown, dismisses and reports type 6.
                setOnClickListener {
                    countDownTimer?.cancel()
                    dismiss()
                    configCallback?.onSure(6, "")
                }
            }
            getView<TextView>(R.id.tv_continue_live).run {
                DrawableTool.strokeRound(this, "#FE3469", 6f)
                // Debounced, then waits one second before cancelling the timer, dismissing and
                // reporting type 7.
                ClickUtils.applySingleDebouncing(this) {
                    ThreadUtils.runOnUiThreadDelayed({
                        countDownTimer?.cancel()
                        dismiss()
                        configCallback?.onSure(7, "")
                    }, 1000)
                }
                // The wait is ban_end_at minus violation_time, both parsed as "yyyy-MM-dd
                // HH:mm:ss"; 10:00:00 to 10:30:00 gives 1,800,000 ms, a 30-minute countdown. An
                // unparseable time becomes 0, and a non-positive difference enables the button at
                // once.
                val start = parseTimeToMillis(startTime)
                val end = parseTimeToMillis(endTime)
                val totalLeftTime = end - start
                if (totalLeftTime > 0) {
                    // Setting a click listener makes a view clickable, so disabling must come
                    // after the debounced listener above; it stays disabled until onFinish.
                    isClickable = false
                    countDownTimer =
                        object : CountDownTimer(totalLeftTime, 1000) {
                            override fun onTick(
                                millisUntilFinished: Long
                            ) {
                                // Each one-second tick rewrites the hint and the button label with
                                // the remaining time.
                                val downTime =
                                    formatCountDownTime(
                                        millisUntilFinished
                                    )
                                val hint =
                                    "${downTime}后将恢复直播画面 可继续进行正常直播"
                                startTimeTab.text = hint
                                text = "${downTime}继续直播"
                            }

                            override fun onFinish() {
                                val hint = "点击继续直播 可继续进行正常直播"
                                startTimeTab.text = hint
                                text = "继续直播"
                                // When the countdown ends, the hint switches to a tap prompt and
                                // the button becomes clickable.
                                isClickable = true
                            }
                        }
                    countDownTimer?.start()
                } else {
                    text = "继续直播"
                    isClickable = true
                }
            }
        }
    }

    private var networkErrorDialog: LDialog? = null
    private var networkErrorCountDownTimer: CountDownTimer? = null

    fun networkErrorDialog() {
        // At most one network error dialog shows at a time, and none opens over a visible ban
        // dialog.
        if (networkErrorDialog?.isShowing == true) return
        if (liveBanDialog?.isShowing == true) return
        // Reuses the warning layout: the count is hidden, the error hint is shown, and the two
        // buttons are relabelled as continue and close.
        networkErrorDialog = LDialog.newInstance(activity, R.layout.dialog_live_warn).apply {
            setGravity(17)
            setAnimations("default")
            setOnTouchOutside(false)
            show()
            getView<TextView>(R.id.tv_warn_count).visibility = View.GONE
            setGone(R.id.tv_error_hint, false)
            val tvWarnTab = getView<TextView>(R.id.tv_warn_tab)
            getView<TextView>(R.id.tv_cancel).apply {
                DrawableTool.strokeRound(this, "#FE3469", 6f)
                text = "继续直播"
                // Continue is debounced for 2000 ms and only reports type 7; it neither dismisses
                // this dialog nor stops the countdown.
                ClickUtils.applySingleDebouncing(this, 2000) {
                    configCallback?.onSure(7, "")
                }
            }
            getView<TextView>(R.id.tv_close).run {
                visibility = View.VISIBLE
                DrawableTool.strokeRound(this, "#F3F3F5", 6f)
                text = "关闭直播"
                // Closing stops and clears the countdown, dismisses and reports type 6.
                setOnClickListener {
                    networkErrorCountDownTimer?.cancel()
                    networkErrorCountDownTimer = null
                    dismiss()
                    configCallback?.onSure(6, "")
                }
            }
            setText(R.id.tv_warn_title, "当前网络异常，请检测并调整网络后重新连接直播")
            // The hint is filled before the timer starts, so the full five minutes shows at once
            // instead of after the first tick.
            applyNetworkErrorCountdown(
                tvTab = tvWarnTab,
                millisUntilFinished = NETWORK_ERROR_COUNTDOWN_MILLIS
            )
            networkErrorCountDownTimer =
                object : CountDownTimer(NETWORK_ERROR_COUNTDOWN_MILLIS, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        applyNetworkErrorCountdown(tvWarnTab, millisUntilFinished)
                    }

                    // When the countdown runs out, the dialog closes itself and reports type 6,
                    // the same code as the close button.
                    override fun onFinish() {
                        networkErrorCountDownTimer = null
                        dismiss()
                        configCallback?.onSure(6, "")
                    }
                }.also { it.start() }
        }
    }

    fun dismissNetworkErrorDialog() {
        // Work runs on the UI thread so the method can be called from callbacks off the main
        // thread. Clearing both fields lets the next networkErrorDialog call build a fresh dialog.
        activity.runOnUiThread {
            networkErrorCountDownTimer?.cancel()
            networkErrorCountDownTimer = null
            networkErrorDialog?.dismiss()
            networkErrorDialog = null
        }
    }

    private fun applyNetworkErrorCountdown(tvTab: TextView, millisUntilFinished: Long) {
        val downTime = formatNetworkErrorCountdown(millisUntilFinished)
        val hint = "${downTime}后未重连直播，将会自动关闭直播"
        // The span colors only the leading time portion of the hint.
        tvTab.text = TextViewUtils.setSpan(hint, "#FFFE3469", 0, downTime.length)
    }

    private fun formatNetworkErrorCountdown(millisUntilFinished: Long): String {
        // Remaining milliseconds are truncated to whole seconds, e.g. 299,400 ms gives 299 s and
        // "4分59秒".
        val totalSeconds = millisUntilFinished / 1000
        val min = totalSeconds / 60
        val sec = totalSeconds % 60
        return "${min}分${sec}秒"
    }

    // 字符串转毫秒工具方法
    private fun parseTimeToMillis(timeStr: String): Long {
        return try {
            // Any parse failure or null result yields 0, which callers treat as an unknown time.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.parse(timeStr)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }

    // 毫秒转时分秒工具方法
    private fun formatCountDownTime(millis: Long): String {
        // Zero units are skipped: 3,725,000 ms gives "1小时2分钟5秒", 3,600,000 ms gives "1小时", and 400
        // ms gives "0秒".
        val totalSeconds = millis / 1000
        val hour = totalSeconds / 3600
        val min = (totalSeconds % 3600) / 60
        val sec = totalSeconds % 60
        val result = mutableListOf<String>()
        if (hour > 0) result.add("${hour}小时")
        if (min > 0) result.add("${min}分钟")
        if (sec > 0 || result.isEmpty()) result.add("${sec}秒") // 至少显示秒
        return result.joinToString("")
    }

    /**
     * Limits and counts come from the management responses. Maximums stay Strings and are parsed
     * with toInt at the add buttons; until a response arrives, 0 <= 0 makes every add attempt show
     * the limit toast.
     */
    private var managerMax = "0"
    private var managerTotal = 0
    private var filterTotal = 0
    private var filterMax = "0"

    //直播管理弹窗
    fun liveManageDialog(anchorId: String) {
        // Clicking the blacklist entry or the add-manager icon hides the keyboard and dismisses
        // this dialog before opening the next one.
        SwitchData.initDialog(activity, R.layout.dialog_live_manage).apply {
            val filterSearch = getView<EditText>(R.id.filter_search)
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            setOnClickListener({ v, _ ->
                KeyboardUtils.hideSoftInput(filterSearch)
                dismiss()
                when (v.id) {
                    R.id.tv_live_black -> {
                        violationDialog(anchorId)
                    }

                    R.id.iv_manager_add -> {
                        // A manager can be added only while the current total is below the
                        // server's maximum.
                        if (managerMax.toInt() <= managerTotal) {
                            ToastTool.setCenterToast("已添加到上限,请先移除")
                        } else {
                            LiveManageDialog(activity).addManageDialog()
                        }
                    }
                }
            }, R.id.tv_live_black, R.id.iv_manager_add)
            // Dismissal undoes both keyboard hooks installed below: the global-layout listener and
            // the soft-input listener.
            setOnDismissListener {
                KeyboardUtils.hideSoftInput(activity)
                removeLiveManageKeyboardListener(this)
                KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
            }
            show()
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // These views are stored in fields so onReceive can update the counts after responses
            // arrive.
            filterNum = getView(R.id.tv_filter_num)
            getView<RecyclerView>(R.id.recycle_filter).run {
                RecyclerViewTool.setFlexboxLayoutManager(this, activity, 5)
                adapter = filterAdapter
            }
            val layoutFilterEdit = getView<LinearLayout>(R.id.layout_filter_edit)
            val layoutManager = getView<LinearLayout>(R.id.layout_manager)
            val tvFilterAdd = getView<TextView>(R.id.tv_filter_add)
            // The edit row's parent is the view that setupLiveManageKeyboardListener lifts above
            // the keyboard.
            val parentView = layoutFilterEdit.parent as View
            setupLiveManageKeyboardListener(this, parentView)
            DrawableTool.strokeRound(filterSearch, "#1A1C1C1E", 23f)
            DrawableTool.strokeRound(tvFilterAdd, "#999999", 23f)
            // The manager section is shown only when the anchor is the signed-in user.
            val isSelf = anchorId == UserInfo.getUserId()
            if (isSelf) {
                layoutManager.visibility = View.VISIBLE
            }
            // Position 0 of the filter list is the empty placeholder inserted in onReceive tag 4;
            // its add icon hides the manager section and opens the keyboard after 300 ms unless
            // the word limit is reached.
            filterAdapter.addOnItemChildClickListener(R.id.iv_filter_add) { _, _, _ ->
                if (filterMax.toInt() <= filterTotal) {
                    ToastTool.setCenterToast("已添加到上限,请先移除")
                } else {
                    layoutManager.visibility = View.GONE
                    filterSearch.postDelayed({
                        KeyboardUtils.showSoftInput(
                            filterSearch
                        )
                    }, 300)
                }
            }
            // The tapped position goes into the shared index field, and onReceive tag 6 removes
            // that row once the server confirms; "0" is the confirm choice.
            filterAdapter.addOnItemChildClickListener(R.id.iv_filter_delete) { _, _, position ->
                index = position
                HintDialog.horizontalDialog(
                    activity,
                    DialogBean(1, "提示", "确认移除屏蔽词?", "确定", "取消", true),
                    object : HintDialog.HintBack {
                        override fun onSure(value: String) {
                            if (value == "0") {
                                filterOperate(6, "${filterAdapter.getItem(position)}", anchorId)
                            }
                        }
                    })
            }
            tvFilterAdd.setOnClickListener {
                // The untrimmed text is sent, and the field is cleared right after the request is
                // queued.
                filterOperate(5, filterSearch.text.toString(), anchorId)
                filterSearch.setText("")
            }
            // The click listener above made the button clickable, so it is disabled here until the
            // text is non-blank.
            tvFilterAdd.isClickable = false
            filterSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    when {
                        s.trim().isEmpty() -> {
                            tvFilterAdd.isClickable = false
                            DrawableTool.strokeRound(tvFilterAdd, "#999999", 23f)
                        }

                        else -> {
                            tvFilterAdd.isClickable = true
                            DrawableTool.strokeRound(tvFilterAdd, "#FE3469", 23f)
                        }
                    }
                }
            })
            KeyboardUtils.fixSoftInputLeaks(activity)
            // While the keyboard is up, the adapter's isAlpha flag is set and row 0 redrawn; when
            // it closes, the edit row hides and, for the anchor, the manager section returns.
            KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
                filterAdapter.isAlpha = height > 0
                filterAdapter.notifyItemChanged(0)
                if (height <= 0) {
                    if (isSelf) {
                        layoutManager.visibility = View.VISIBLE
                    }
                }
                layoutFilterEdit.visibility = if (height <= 0) View.GONE else View.VISIBLE
            }
            managerNum = getView(R.id.tv_manager_num)
            tvManageHint = getView(R.id.tv_manage_hint)
            getView<RecyclerView>(R.id.recycle_manager).run {
                RecyclerViewTool.setLinearLayoutManager(
                    this,
                    activity,
                    5
                )
                adapter = manageAdapter
            }
            // Removing a manager records the row in index and sends the user_id to removeManage
            // after confirmation.
            manageAdapter.addOnItemChildClickListener(R.id.tv_live_button) { _, _, position ->
                index = position
                HintDialog.horizontalDialog(
                    activity,
                    DialogBean(1, "提示", "确认移除管理员?", "确定", "取消", true),
                    object : HintDialog.HintBack {
                        override fun onSure(value: String) {
                            if (value == "0") {
                                removeManage(
                                    JsonTools.getDataStr(
                                        manageAdapter.getItem(position),
                                        "user_id"
                                    )
                                )
                            }
                        }
                    })
            }
            // Both lists are requested on every opening; counts and lists refresh when tags 2 and
            // 4 return.
            getManages()
            getFilter(anchorId)
        }
    }

    private var liveManageKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun setupLiveManageKeyboardListener(dialog: LDialog, contentView: View) {
        // The dialog's content view is observed, falling back to the decor view; with no window
        // nothing is installed.
        val parent = dialog.window?.decorView?.findViewById<View>(android.R.id.content)
            ?: dialog.window?.decorView ?: return
        // Keyboard height is the observed view's height minus the visible frame bottom, and it
        // counts only above 15% of that height. Height 2000 with bottom 1200 gives 800 > 300, so
        // the content moves up 800 px; smaller gaps reset it to 0.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            parent.getWindowVisibleDisplayFrame(rect)
            val screenHeight = parent.height
            val keyboardHeight = screenHeight - rect.bottom
            if (keyboardHeight > screenHeight * 0.15 && keyboardHeight > 0) {
                contentView.translationY = -keyboardHeight.toFloat()
            } else {
                contentView.translationY = 0f
            }
        }
        // Stored so the dismiss listener can remove this same instance.
        liveManageKeyboardListener = listener
        parent.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun removeLiveManageKeyboardListener(dialog: LDialog) {
        // The parent is looked up the same way as at setup, so the listener is removed from the
        // view it was added to.
        liveManageKeyboardListener?.let {
            (dialog.window?.decorView?.findViewById<View>(android.R.id.content)
                ?: dialog.window?.decorView)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                it
            )
        }
        liveManageKeyboardListener = null
    }

    //直播违规弹窗
    private fun violationDialog(anchorId: String) {
        SwitchData.initDialog(activity, R.layout.dialog_live_violation).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            val banFra = ArrayList<Fragment>()
            // Two pages share the anchor id and receive type 0 or 1, matching the two tab titles
            // set below.
            for (i in 0 until 2) {
                val viewProductFragment = LiveViolationFragment()
                viewProductFragment.arguments = Bundle().apply {
                    putString("anchorId", anchorId)
                    putInt("type", i)
                }
                banFra.add(viewProductFragment)
            }
            val viewPager2Violation = getView<ViewPager2>(R.id.viewPager2_violation).apply {
                isSaveEnabled = false
                // With two pages this gives 1, keeping the other page loaded.
                offscreenPageLimit = banFra.size - 1
                adapter = ViewPagerAdapter(activity.supportFragmentManager, lifecycle, banFra)
                setCurrentItem(0, false)
            }
            AppView.tabInit(arrayOf("拉黑", "禁言"), getView(R.id.tab_violation), viewPager2Violation, false)
        }
    }

    /**
     * The most recent sticker pick. The position fields default to "0.5", and nothing in this
     * class changes them.
     */
    var stickerId = ""
    var stickImageUrl = ""
    var stickerPositionX = "0.5"
    var stickerPositionY = "0.5"
    var onStickerSelected: ((String, String) -> Unit)? = null

    //贴纸弹窗
    fun liveStickerDialog(array: JSONArray) {
        // Opened from onReceive tag 7 with the array returned by stickerList.
        LDialog.newInstance(activity, R.layout.dialog_live_sticker).apply {
            setGravity(Gravity.BOTTOM)
            setAnimations("bottom")
            setOnTouchOutside(true)
            show()
            AppView.tabInit(arrayOf("选择贴纸"), getView(R.id.tab_sticker))
            val adapter = LiveStickerAdapter(JsonTools.toLists(array))
            getView<RecyclerView>(R.id.recycle_sticker).run {
                RecyclerViewTool.setGridLayoutManager(
                    this,
                    activity,
                    9,
                    3
                )
                setAdapter(adapter)
            }
            adapter.setOnItemClickListener { _, _, position ->
                dismiss()
                adapter.getItem(position)?.let {
                    stickerId = JsonTools.getDataStr(it, "id")
                    stickImageUrl = JsonTools.getDataStr(it, "image_url")
                    onStickerSelected?.invoke(stickerId, stickImageUrl)
                }
            }
        }
    }

    /**
     * Row waiting for a server delete confirmation. Filter and manager removals share it, so it
     * holds the most recently confirmed tap.
     */
    private var index = 0
    /**
     * Adapters are created once per instance and reused across every opening of their dialogs.
     */
    private val recentAdapter = LiveTypeAdapter(ArrayList())
    private val filterAdapter = LiveFilterAdapter(ArrayList())
    private val manageAdapter = LiveManageAdapter(ArrayList())
    private var managerNum: TextView? = null
    private var tvManageHint: TextView? = null
    private var filterNum: TextView? = null
    val typeAdapter = LiveTypeAdapter(ArrayList())
    /**
     * Latest search text; onReceive tag 1 compares each response's keyword with it.
     */
    private var typeSearchKeyword = ""

    //搜索分类
    private fun searchType(value: String) {
        val params = HashMap<String, Any>()
        params["keyword"] = value
        // Tag 1; the keyword parameter is echoed back in model.params for the staleness check.
        request.okhttpRequestGet(1, Url.searchLiveType, params, this@StartLiveDialog)
    }

    //获取直播管理列表
    private fun getManages() {
        // Tag 2 asks for the first 20 managers of the signed-in user, whichever anchorId opened
        // the dialog.
        request.okhttpRequestGet(2, Url.manageList, HashMap<String, Any>().apply {
            put("page", 1)
            put("per_page", 20)
            put("anchor_user_id", UserInfo.getUserId())
        }, this@StartLiveDialog)
    }

    //删除直播管理员
    fun removeManage(userId: String) {
        // Tag 3; the user id is appended to the URL path, and onReceive removes the row at index
        // on success.
        request.okhttpRequestDelete(
            3,
            "${Url.deleteManage}$userId",
            HashMap<String, Any>().apply {
                put("anchor_user_id", UserInfo.getUserId())
            },
            this@StartLiveDialog
        )
    }

    //查询屏蔽词
    private fun getFilter(anchorId: String) {
        // Tag 4 loads the blocked words and limits for the given anchor.
        request.okhttpRequestGet(
            4,
            Url.filterList,
            HashMap<String, Any>().apply {
                put("anchor_user_id", anchorId)
            },
            this@StartLiveDialog
        )
    }

    //添加/删除屏蔽词
    fun filterOperate(t: Int, word: String, anchorId: String) {
        // t doubles as the request tag: 5 adds the word with a JSON POST, 6 deletes it, and any
        // other value sends nothing.
        val params = HashMap<String, Any>()
        params["anchor_user_id"] = anchorId
        params["word"] = word
        when (t) {
            5 -> {
                request.jsonRequestPosts(t, Url.addFilter, params, this@StartLiveDialog)
            }

            6 -> {
                request.okhttpRequestDelete(t, Url.deleteFilter, params, this@StartLiveDialog)
            }
        }
    }

    fun stickerList() {
        // Tag 7; a successful response opens liveStickerDialog with the returned array.
        request.okhttpRequestGet(
            7,
            Url.stickerList,
            HashMap<String, Any>(),
            this@StartLiveDialog
        )
    }

    /**
     * type is passed straight through as the request tag, so only 8, 9 and 10 have handlers in
     * onReceive.
     */
    private fun fetchShareLiveInfo(type: Int) {
        val data = HashMap<String, Any>().apply {
            put("user_id", UserInfo.getUserId())
        }
        request.okhttpRequestGet(type, Url.shareLiveInfo, data, this)
    }

    private fun notifyConfigCallback(type: Int) {
        configCallback?.onSure(type, "")
    }

    override fun onReceive(model: HttpModel) {
        // Only responses whose code is 0 are handled; other codes are ignored, leaving every
        // dialog as it was.
        val data = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("--StartLiveDialog--$data")
        if (DataRequest.getCode(data) == 0) {
            when (model.tag) {
                1 -> {
                    // Results for a keyword other than the current search text are ignored.
                    if (JsonTools.getDataStr(JSONObject.parseObject(model.params), "keyword") != typeSearchKeyword) return
                    // The empty view is attached after the list is submitted, so an empty result
                    // shows the not-found message.
                    typeAdapter.submitList(JsonTools.toLists(DataRequest.getArray(data)))
                    typeAdapter.stateView = (
                        AppView.setEmptyView(
                            activity,
                            "没有找到分类",
                            "暂无更多内容，试试搜索其他分类",
                            R.mipmap.ic_search_no_data
                        )
                    )
                }

                2 -> {
                    // The total is parsed to Int for counting, while max_count stays a String for
                    // display and the add checks.
                    val r = DataRequest.getData(data)
                    managerTotal = JsonTools.getDataInt(r, "total").toInt()
                    managerMax = JsonTools.getDataInt(r, "max_count")
                    setTextNum(managerNum, managerTotal, managerMax)
                    manageAdapter.submitList(JsonTools.toLists(JsonTools.getList(r, "list")))
                    tvManageHint?.visibility =
                        if (managerTotal == 0) View.VISIBLE else View.GONE
                }

                3 -> {
                    // Runs only after the server confirms, removing the row at index and
                    // decrementing the total; the hint reappears at zero.
                    ToastTool.setCenterToast("移除成功")
                    manageAdapter.removeAt(index)
                    managerTotal--
                    setTextNum(managerNum, managerTotal, managerMax)
                    if (managerTotal == 0) {
                        tvManageHint?.visibility = View.VISIBLE
                    }
                }

                4 -> {
                    // words is parsed as a String array and "" is inserted at 0 as the add-entry
                    // placeholder, so the list has one more row than there are words. The count
                    // shown comes from current_count.
                    val r = DataRequest.getData(data)
                    val list = JSONArray.parseArray(
                        JsonTools.getDataStr(r, "words"),
                        String::class.java
                    )
                    list.add(0, "")
                    filterTotal = JsonTools.getDataInt(r, "current_count").toInt()
                    filterMax = JsonTools.getDataInt(r, "max_count")
                    setTextNum(filterNum, filterTotal, filterMax)
                    filterAdapter.submitList(list)
                }

                5 -> {
                    // The added word is read back from the request params and appended at the end
                    // of the list.
                    ToastTool.setCenterToast("添加成功")
                    val word =
                        JsonTools.getDataStr(JSONObject.parseObject(model.params), "word")
                    filterAdapter.add(word)
                    filterTotal++
                    setTextNum(filterNum, filterTotal, filterMax)
                }

                6 -> {
                    // Removes the row at index once the server confirms, and the count drops by
                    // one.
                    ToastTool.setCenterToast("移除成功")
                    filterAdapter.removeAt(index)
                    filterTotal--
                    setTextNum(filterNum, filterTotal, filterMax)
                }

                7 -> {
                    liveStickerDialog(DataRequest.getArray(data))
                }

                8 -> {
                    // Both share tags report type 10 to the config callback before sharing, with
                    // mode "1" for tag 8 and "2" for tag 9.
                    val r = DataRequest.getData(data)
                    notifyConfigCallback(10)
                    ShareTool.wxShare(activity, "1", r)
                }

                9 -> {
                    val r = DataRequest.getData(data)
                    notifyConfigCallback(10)
                    ShareTool.wxShare(activity, "2", r)
                }

                10 -> {
                    // Copies only the "link" field of the share info.
                    val r = DataRequest.getData(data)
                    ClipboardUtils.copyText(JsonTools.getDataStr(r, "link"))
                    ToastTool.setCenterToast("复制成功")
                }
            }
        }
    }

    private fun <T> setTextNum(tv: TextView?, t: T, m: String) {
        // Colors only the current count: t = 3 with m = "10" gives "(3/10)" and a span from 1 to 2
        // covering "3".
        tv?.let {
            it.text = TextViewUtils.setSpan(
                "($t/$m)", "#1C1C1E", 1, t.toString().length + 1
            )
        }
    }

    /**
     * Failures are ignored, so dialogs keep their previous lists and counts.
     */
    override fun onFailure(info: String) {

    }

    /**
     * 弹窗回调
     */
    interface DialogBack {
        /**
         * type identifies the change: 1 category or introduction, 2 gift, 3 barrage, 4 anonymous,
         * 5 ban notice, 6 close buttons, 7 continue buttons, 8 flip, 9 mirror, 10 share. This
         * class always passes "" as str.
         */
        fun onSure(type: Int, str: String)
    }
}
