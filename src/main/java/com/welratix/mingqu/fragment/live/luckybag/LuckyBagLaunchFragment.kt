/*
 * Lets a live host set up and launch a lucky bag. Request type 60 loads the tier lists, and the
 * user's picks for per-person coin, winner count, countdown, join target, join condition and
 * comment password are kept in fields. refreshLaunchButton recomputes the button text, alpha and
 * enabled state after every change, and launchLuckyBag submits the picks as request type 61.
 * Tapping the password field or the custom winner slot moves the layout into an input chrome that
 * hides the launch bar and countdown. The host reports keyboard visibility through
 * onHostImeVisible, which restores the normal layout when the keyboard closes. If no dialog was
 * bound through bindDialog before the view is created, init creates its own.
 */
package com.welratix.mingqu.fragment.live.luckybag

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.luckybag.LuckyBagPasswordAdapter
import com.welratix.mingqu.adapter.live.luckybag.LuckyBagTierAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentLuckyBagLaunchBinding
import com.welratix.mingqu.dialog.live.luckybag.LuckyBagDialog
import com.welratix.mingqu.dialog.property.PayDialog
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LuckyBagTool
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.ui.NestedScrollTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils

class LuckyBagLaunchFragment : BaseFragment<FragmentLuckyBagLaunchBinding>() {

    companion object {
        /**
         * The live id is stored under "live_id" and read back in onViewCreated; a blank id makes
         * requestConfig skip loading, so the form keeps its defaults.
         */
        fun newInstance(liveId: String) =
            LuckyBagLaunchFragment().apply {
                arguments = Bundle().apply {
                    putString("live_id", liveId)
                }
            }

        /**
         * The custom edit allows six digits, so values up to 999999 reach confirmCustomWinner, and
         * anything outside 1 to 200 is rejected there with a toast.
         */
        private const val MAX_CUSTOM_WINNER = 200
    }

    private var liveId = ""
    private var luckyBagDialog: LuckyBagDialog? = null
    /**
     * These defaults apply until bindConfig replaces each one with the first tier the server
     * sends. A joinCondition of "1" is the value that requires a comment password throughout this
     * class.
     */
    private var perCoin = 10
    private var winnerCount = 1
    private var countdownSeconds = "600"
    private var joinTarget = "1"
    private var joinCondition = "1"
    private var commentPassword = ""
    /**
     * A value of -1 means the config has not loaded yet. refreshLaunchButton treats it as neither
     * ready nor exhausted, so the button stays disabled, and launchLuckyBag refuses any value of
     * zero or below.
     */
    private var remainingCount = -1
    /**
     * Set only while setCommentPassword writes into the field, so a focus change caused by that
     * write does not re-enter password input.
     */
    private var applyingPassword = false
    /**
     * Makes onHostImeVisible scroll the password into view once per input session; reset when
     * input starts and in restoreInputChrome.
     */
    private var passwordScrolled = false
    /**
     * True while either bottom input mode owns the chrome; onHostImeVisible ignores keyboard
     * changes while it is false.
     */
    private var bottomInputActive = false
    private var perCoinAdapter = LuckyBagTierAdapter(ArrayList())
    private var winnerAdapter = LuckyBagTierAdapter(ArrayList(), true)
    private val passwordAdapter = LuckyBagPasswordAdapter()
    private var bottomInputMode = BottomInputMode.Password
    /**
     * Pending requests keyed by request type, so there is at most one entry per type; all are
     * cancelled in onDestroyView.
     */
    private val liveRequests = mutableMapOf<Int, LiveRequest>()

    fun bindDialog(dialog: LuckyBagDialog) {
        luckyBagDialog = dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveId = arguments?.getString("live_id") ?: ""
        init()
        requestConfig()
    }

    private fun init() {
        val binding = viewBind ?: return
        // Lets the scroll view take focus itself, which restoreInputChrome and setCommentPassword
        // use to pull focus off the password field.
        binding.nsvLuckyBagLaunch.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        DrawableTool.strokeRound(binding.tvLaunchLuckyBag, "#FFFE3469", 25f)

        luckyBagDialog = luckyBagDialog ?: LuckyBagDialog(requireActivity())
        RecyclerViewTool.setHorizontalLinearLayoutManager(binding.rvPerCoin, requireActivity(), 5, false)
        binding.rvPerCoin.adapter = perCoinAdapter
        RecyclerViewTool.setHorizontalLinearLayoutManager(binding.rvWinnerCount, requireActivity(), 5, false)
        binding.rvWinnerCount.adapter = winnerAdapter

        // Tapping a different tier notifies only the old and new rows and parses perCoin from the
        // tier text; tapping the selected tier changes nothing.
        perCoinAdapter.setOnItemClickListener { _, _, position ->
            if (position != perCoinAdapter.index) {
                val old = perCoinAdapter.index
                perCoinAdapter.index = position
                perCoinAdapter.notifyItemChanged(old)
                perCoinAdapter.notifyItemChanged(position)
                perCoin = perCoinAdapter.items[position].toInt()
                refreshLaunchButton()
            }
        }
        winnerAdapter.setOnItemClickListener { _, _, position ->
            if (position != winnerAdapter.index) {
                val old = winnerAdapter.index
                winnerAdapter.index = position
                winnerAdapter.notifyItemChanged(old)
                winnerAdapter.notifyItemChanged(position)
                // The custom placeholder does not parse, so winnerCount becomes 0 until a value is
                // confirmed. For example, with tiers 1, 5, 10 plus the placeholder, tapping index
                // 3 leaves the button disabled.
                winnerCount = winnerAdapter.items[position].toIntOrNull() ?: 0
                refreshLaunchButton()
            }
            // The last slot opens the custom input even when it is already selected, so a
            // confirmed value can be edited. Any other tap while input is active only hides the
            // keyboard, and the chrome comes back when the host reports the keyboard hidden.
            if (position == winnerAdapter.items.lastIndex) {
                showWinnerInput()
            } else if (bottomInputActive) {
                hideCurrentSoftInput()
            }
        }

        bindPasswordEdit()
        binding.rvHistoryPassword.itemAnimator = null
        binding.rvHistoryPassword.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvHistoryPassword.adapter = passwordAdapter
        NestedScrollTool.ensureVerticalGap(
            binding.rvHistoryPassword,
            binding.rvHistoryPassword.resources.getDimensionPixelSize(R.dimen.dp8)
        )
        // A history tap fills the password inside keepLaunchScroll, so the re-layout does not move
        // the launch form's scroll offset.
        passwordAdapter.setOnItemClickListener { _, _, position ->
            keepLaunchScroll { setCommentPassword(passwordAdapter.items[position]) }
        }
        // Debounced against rapid taps; requestLiveData also drops a second launch while one is
        // pending.
        ClickUtils.applySingleDebouncing(binding.tvLaunchLuckyBag) {
            launchLuckyBag()
        }
        bindBottomEdit()
    }

    private fun bindBottomEdit() {
        val binding = viewBind ?: return
        DrawableTool.strokeRound(binding.etCustomInput, "#1A1C1C1E", 23f)
        refreshCustomAddButton(false)
        // Blank input is ignored. An accepted value clears the field and hides the keyboard, while
        // a rejected one stays in the field for correction.
        binding.tvPasswordAdd.setOnClickListener {
            val value = binding.etCustomInput.text?.toString()?.trim().orEmpty()
            if (value.isEmpty()) return@setOnClickListener
            if (confirmCustomWinner(value)) {
                binding.etCustomInput.setText("")
                KeyboardUtils.hideSoftInput(binding.etCustomInput)
            }
        }
        // The Done key goes through the add button so both paths share the same validation.
        binding.etCustomInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.tvPasswordAdd.performClick()
                true
            } else {
                false
            }
        }
        binding.etCustomInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The add button looks enabled only when the trimmed text is not blank.
                refreshCustomAddButton(s?.toString()?.trim().orEmpty().isNotEmpty())
            }
        })
    }

    private fun refreshCustomAddButton(enabled: Boolean) {
        val binding = viewBind ?: return
        binding.tvPasswordAdd?.isClickable = enabled
        DrawableTool.strokeRound(
            binding.tvPasswordAdd,
            if (enabled) "#FE3469" else "#999999",
            23f
        )
    }

    private fun bindPasswordEdit() {
        val binding = viewBind ?: return
        val edit = binding.etCommentPassword ?: return
        // The 15-character cap matches the "/15" counter written here and in setCommentPassword.
        edit.filters = arrayOf(InputFilter.LengthFilter(15))
        edit.setOnClickListener {
            // 已获焦时再次点击重新进入口令输入，否则先请求焦点。
            if (edit.hasFocus()) enterPasswordInput() else edit.requestFocus()
        }
        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                enterPasswordInput()
            }
        }
        edit.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftInput(v)
                true
            } else {
                false
            }
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The counter updates on every change. The early return hits when
                // setCommentPassword wrote the text itself, which avoids a second select and
                // refresh. Typed text is stored untrimmed: typing "abc " stores "abc " but selects
                // "abc" in the history list.
                val text = s?.toString().orEmpty()
                viewBind?.tvCommentPasswordCount?.text = "(${text.length}/15)"
                if (commentPassword == text) return
                commentPassword = text
                passwordAdapter.select(text.trim())
                refreshLaunchButton()
            }
        })
    }

    private fun enterPasswordInput() {
        // Skipped while setCommentPassword is writing, and when the join condition needs no
        // password, since the password area is hidden then.
        if (applyingPassword || joinCondition != "1") return
        val binding = viewBind ?: return
        if (binding.etCommentPassword == null) return
        // 进入口令输入：隐藏发起栏与倒计时，并把输入框滚动到可见位置。
        bottomInputMode = BottomInputMode.Password
        bottomInputActive = true
        passwordScrolled = false
        // The password is typed in its own field, so the bottom custom edit stays hidden.
        setInputChrome(active = true, showBottomEdit = false)
        scrollPasswordIntoView()
        KeyboardUtils.showSoftInput(binding.etCommentPassword ?: return)
    }

    private fun showWinnerInput() {
        bottomInputMode = BottomInputMode.WinnerCount
        bottomInputActive = true
        passwordScrolled = false
        // Dropping password focus lets the custom field hold focus, which hideCurrentSoftInput
        // checks after the password field.
        viewBind?.etCommentPassword?.clearFocus()

        setInputChrome(active = true, showBottomEdit = true)
        val binding = viewBind ?: return
        // A numeric keyboard and a six-character cap; the 1 to 200 range is enforced on confirm.
        binding.etCustomInput.inputType = InputType.TYPE_CLASS_NUMBER
        binding.etCustomInput.filters = arrayOf(InputFilter.LengthFilter(6))
        // Once the placeholder has been replaced by a confirmed value, that value is prefilled
        // with the cursor at its end; otherwise the field starts empty.
        val current = winnerAdapter.items.lastOrNull().orEmpty()
        if (current.isNotEmpty() && current != "自定义") {
            binding.etCustomInput.setText(current)
            binding.etCustomInput.setSelection(current.length)
        } else {
            binding.etCustomInput.setText("")
        }
        binding.etCustomInput.requestFocus()
        binding.etCustomInput.postDelayed({
            KeyboardUtils.showSoftInput(binding.etCustomInput)
        }, 200)
    }

    /**
     * Active hides the launch bar and countdown. The bottom edit appears only for winner input,
     * and the host header margin is adjusted even when the view is gone.
     */
    private fun setInputChrome(active: Boolean, showBottomEdit: Boolean) {
        luckyBagDialog?.applyHostHeaderMargin(active)

        val binding = viewBind ?: return
        binding.layoutLaunchBar.isVisible = !active
        binding.layoutCountdown.isVisible = !active
        binding.layoutPasswordEdit.isVisible = showBottomEdit
        // The divider is toggled here only when there is no password history and the bottom edit
        // is hidden, so it then shows only during password input; with history present,
        // bindConfig's setting stands.
        if (!showBottomEdit && passwordAdapter.itemCount == 0) {
            binding.historyLine.isVisible = active
        }

        // 退出输入状态时复位整体位移。
        if (!active) {
            binding.root.translationY = 0f
        }
    }

    /**
     * When the keyboard hides, the chrome is restored. When it shows, the chrome for the current
     * mode is re-applied and, in password mode, the field is scrolled into view once.
     */
    fun onHostImeVisible(visible: Boolean) {
        if (!bottomInputActive) return
        if (!visible) {
            restoreInputChrome()
        } else {
            setInputChrome(true, bottomInputMode == BottomInputMode.WinnerCount)
            if (!passwordScrolled) {
                passwordScrolled = true
                scrollPasswordIntoView()
            }
        }
    }

    /**
     * Runs update through NestedScrollTool.keepScrollY when the scroll view exists, and directly
     * otherwise.
     */
    private fun keepLaunchScroll(update: () -> Unit) {
        val launchScroll = viewBind?.nsvLuckyBagLaunch
        if (launchScroll == null) {
            update()
        } else {
            NestedScrollTool.keepScrollY(launchScroll, update)
        }
    }

    private fun scrollPasswordIntoView() {
        // Only the password field is scrolled; winner input uses the bottom edit instead.
        if (bottomInputMode != BottomInputMode.Password) return
        val binding = viewBind ?: return
        NestedScrollTool.scrollChildToVisibleBottom(binding.nsvLuckyBagLaunch, binding.etCommentPassword)
    }

    /** 收起福袋内部的输入焦点与软键盘，并恢复发起界面。 */
    fun collapseBottomInput() {
        // Returns early when no input is active, the bottom edit is hidden and the password is
        // unfocused. Otherwise it hides the keyboard through the focused field, the host dialog
        // window and the activity, then restores the chrome.
        val binding = viewBind
        val passwordFocused = binding?.etCommentPassword?.hasFocus() == true
        if (!bottomInputActive &&
            binding?.layoutPasswordEdit?.isVisible != true &&
            !passwordFocused
        ) {
            return
        }

        hideCurrentSoftInput()
        luckyBagDialog?.hostDialog?.window?.let {
            KeyboardUtils.hideSoftInput(it)
        }
        activity?.let { KeyboardUtils.hideSoftInput(it) }
        restoreInputChrome()
    }

    /**
     * Moving focus to the scroll view takes it off the password field, so the next tap on that
     * field fires the focus listener again.
     */
    private fun restoreInputChrome() {
        bottomInputActive = false
        passwordScrolled = false
        viewBind?.nsvLuckyBagLaunch?.requestFocus()
        setInputChrome(active = false, showBottomEdit = false)
    }


    /**
     * Hides the keyboard through whichever edit holds focus, falling back to the host dialog
     * window.
     */
    private fun hideCurrentSoftInput() {
        val binding = viewBind ?: return
        when {
            binding.etCommentPassword.hasFocus() ->
                KeyboardUtils.hideSoftInput(binding.etCommentPassword)
            binding.etCustomInput.hasFocus() ->
                KeyboardUtils.hideSoftInput(binding.etCustomInput)
            else -> luckyBagDialog?.hostDialog?.window?.let {
                KeyboardUtils.hideSoftInput(it)
            }
        }
    }

    private fun requestConfig() {
        if (liveId.isBlank()) return
        requestLiveData(60, hashMapOf<String, Any>("live_record_id" to liveId))
    }

    private fun bindConfig(data: JSONObject) {
        val binding = viewBind ?: return
        val perCoinTiers = JsonTools.toStringList(JsonTools.getList(data, "per_coin_tiers"))
        val winnerTiers = JsonTools.toStringList(JsonTools.getList(data, "winner_count_tiers"))
        val countdownTiers = JsonTools.toStringList(JsonTools.getList(data, "countdown_tiers"))
        val historyPasswords = JsonTools.toStringList(JsonTools.getList(data, "history_passwords"))
        // The placeholder must stay last: the click handler and confirmCustomWinner both treat the
        // last index as the custom slot.
        winnerTiers.add("自定义")
        perCoinAdapter.submitList(perCoinTiers)
        winnerAdapter.submitList(winnerTiers)

        // A non-numeric remaining_count becomes 0, which refreshLaunchButton and launchLuckyBag
        // treat as exhausted.
        remainingCount = JsonTools.getDataInt(data, "remaining_count").toIntOrNull() ?: 0
        val launchedCount = JsonTools.getDataInt(data, "launched_count")
        val perLiveLimit = JsonTools.getDataInt(data, "per_live_limit")
        perCoin = perCoinTiers.firstOrNull()?.toInt() ?: 10
        // With no winner tiers from the server, the list holds only the placeholder, which does
        // not parse, so winnerCount falls back to 1.
        winnerCount = winnerTiers.firstOrNull()?.toIntOrNull() ?: 1
        countdownSeconds = countdownTiers.firstOrNull() ?: "600"
        val joinTargets = JsonTools.toStringList(JsonTools.getList(data, "join_targets"))
        val joinConditions = JsonTools.toStringList(JsonTools.getList(data, "join_conditions"))
        joinTarget = joinTargets.firstOrNull() ?: "1"
        joinCondition = joinConditions.firstOrNull() ?: "1"

        binding.tvJoinTarget.text = LuckyBagTool.joinTargetText(joinTarget)
        binding.tvJoinCondition.text = LuckyBagTool.joinConditionText(joinCondition)
        binding.tvCountdown.text = LuckyBagTool.countdownText(countdownSeconds)
        binding.tvLaunchLimit.text =
            "每场可发放鸣钻福袋 $launchedCount/$perLiveLimit"

        // Open input is collapsed before the picker shows, and the chosen value is applied inside
        // keepLaunchScroll.
        binding.layoutJoinTarget.setOnClickListener {
            collapseBottomInput()
            luckyBagDialog?.showOptionDialog(
                "参与对象",
                LuckyBagTool.optionItems(joinTargets, LuckyBagTool::joinTargetText),
                joinTarget
            ) { value ->
                keepLaunchScroll {
                    joinTarget = value
                    binding.tvJoinTarget.text = LuckyBagTool.joinTargetText(joinTarget)
                }
            }
        }
        // A new join condition also runs updatePasswordAreaVisibility, which hides the password
        // area and clears the password unless the condition is "1".
        binding.layoutJoinCondition.setOnClickListener {
            collapseBottomInput()
            luckyBagDialog?.showOptionDialog(
                "参与条件",
                LuckyBagTool.optionItems(joinConditions, LuckyBagTool::joinConditionText),
                joinCondition
            ) { value ->
                keepLaunchScroll {
                    joinCondition = value
                    binding.tvJoinCondition.text = LuckyBagTool.joinConditionText(joinCondition)
                    updatePasswordAreaVisibility()
                }
            }
        }
        // The input is not collapsed here because the countdown row is hidden while the input
        // chrome is active.
        binding.layoutCountdown.setOnClickListener {
            luckyBagDialog?.showOptionDialog(
                "倒计时",
                LuckyBagTool.optionItems(countdownTiers, LuckyBagTool::countdownText),
                countdownSeconds
            ) { value ->
                keepLaunchScroll {
                    countdownSeconds = value
                    binding.tvCountdown.text = LuckyBagTool.countdownText(countdownSeconds)
                }
            }
        }
        // With history present, the list is shown and submitted, the current password is
        // reselected, and limitInnerList sizes the nested list from the item count and the
        // dimensions passed.
        if (historyPasswords.isEmpty()) {
            binding.historyLine.isVisible = false
            binding.rvHistoryPassword.isVisible = false
        } else {
            binding.historyLine.isVisible = true
            binding.rvHistoryPassword.isVisible = true
            passwordAdapter.submitList(historyPasswords)
            passwordAdapter.select(commentPassword)
            NestedScrollTool.limitInnerList(
                binding.rvHistoryPassword,
                historyPasswords.size,
                5,
                resources.getDimensionPixelSize(R.dimen.dp30),
                resources.getDimensionPixelSize(R.dimen.dp8)
            )
        }
        updatePasswordAreaVisibility()
        refreshLaunchButton()
    }

    /**
     * Leaving the password condition collapses any password input. It then hides the area and
     * clears the password so no stale value is sent or blocks the launch.
     */
    private fun updatePasswordAreaVisibility() {
        val binding = viewBind ?: return
        val requirePassword = joinCondition == "1"
        if (!requirePassword && bottomInputMode == BottomInputMode.Password) {
            collapseBottomInput()
        }
        binding.layoutPasswordArea.isVisible = requirePassword
        if (!requirePassword) setCommentPassword("")
        refreshLaunchButton()
    }

    /**
     * The trimmed value is set before setText, so the text watcher sees matching text and returns
     * early. The counter, selection and button are therefore refreshed at the end of this method
     * instead.
     */
    private fun setCommentPassword(value: String) {
        commentPassword = value.trim()
        viewBind?.etCommentPassword?.let { edit ->
            val passwordFocused = edit.hasFocus()
            applyingPassword = true
            try {
                if (edit.text?.toString() != commentPassword) {
                    edit.setText(commentPassword)
                }
                // A field that was focused keeps its cursor at the end. If the write itself gave
                // the field focus, that focus is handed back to the scroll view.
                if (passwordFocused) {
                    edit.setSelection(commentPassword.length)
                } else if (edit.hasFocus()) {
                    // 写入前未获焦却获得了焦点时，把焦点交还给滚动容器。
                    edit.clearFocus()
                    viewBind?.nsvLuckyBagLaunch?.requestFocus()
                }
            } finally {
                applyingPassword = false
            }
        }
        viewBind?.tvCommentPasswordCount?.text = "(${commentPassword.length}/15)"
        passwordAdapter.select(commentPassword)
        refreshLaunchButton()
    }

    /**
     * The input is normalised first, so "007" becomes "7". It is then checked against every tier
     * except the placeholder slot: with tiers 1, 5, 10, an input of "5" gets the duplicate toast,
     * and "0" or "201" get the range toast.
     */
    private fun confirmCustomWinner(value: String): Boolean {
        val count = value.toIntOrNull() ?: 0
        if (count !in 1..MAX_CUSTOM_WINNER) {
            ToastTool.setCenterToast("请输入1-200的中奖人数")
            return false
        }
        val normalized = count.toString()
        val placeholderIndex = winnerAdapter.items.lastIndex
        // The list is empty only before bindConfig has submitted it.
        if (placeholderIndex < 0) return false
        val duplicate = winnerAdapter.items.withIndex().any { (index, item) ->
            index != placeholderIndex && item == normalized
        }
        if (duplicate) {
            ToastTool.setCenterToast("添加失败，不能输入重复的中奖人数")
            return false
        }

        // The placeholder slot takes the new value and becomes selected, and the previously
        // selected row is notified when it differs.
        val old = winnerAdapter.index
        winnerAdapter.index = placeholderIndex
        winnerAdapter.replaceLast(normalized)
        if (old != placeholderIndex) {
            winnerAdapter.notifyItemChanged(old)
        }
        winnerCount = count

        refreshLaunchButton()
        return true
    }

    private fun totalCost() = LuckyBagTool.totalCoin(perCoin.toString(), winnerCount.toString())

    /**
     * For example, with remaining 3, perCoin 10, winnerCount 5, condition "1" and an empty
     * password, the button is disabled at half alpha. With remaining 0 it is enabled at half alpha
     * so a tap shows the limit toast, and with remaining -1 it is disabled.
     */
    private fun refreshLaunchButton() {
        val binding = viewBind ?: return
        binding.tvLaunchLuckyBag.text = "发起福袋 (${totalCost()}鸣钻)"
        val passwordRequired = joinCondition == "1"
        val passwordReady = !passwordRequired || commentPassword.trim().isNotEmpty()
        val valid = perCoin > 0 && winnerCount > 0 && passwordReady
        val exhausted = remainingCount == 0
        val ready = remainingCount > 0 && valid
        // 次数用尽时按钮保持半透明但仍可点击，用于提示已达上限。
        binding.tvLaunchLuckyBag.alpha = if (ready) 1f else 0.5f
        binding.tvLaunchLuckyBag.isEnabled = ready || exhausted
    }

    /**
     * Checks run in order: remaining count, winner count, then the password when the condition
     * requires it; the password is sent only under condition "1".
     */
    private fun launchLuckyBag() {
        if (remainingCount <= 0) {
            ToastTool.setCenterToast("本场直播发放福袋次数已达上限")
            return
        }
        if (winnerCount == 0) {
            ToastTool.setCenterToast("请设置中奖人数")
            return
        }
        if (joinCondition == "1" && commentPassword.trim().isEmpty()) {
            ToastTool.setCenterToast("请输入评论口令")
            return
        }
        val params = hashMapOf<String, Any>(
            "live_record_id" to liveId,
            "per_coin" to perCoin,
            "winner_count" to winnerCount,
            "countdown_seconds" to countdownSeconds,
            "join_target" to joinTarget,
            "join_condition" to joinCondition
        )
        if (joinCondition == "1") params["password"] = commentPassword.trim()
        requestLiveData(61, params)
    }

    /**
     * A launch entry is removed in its callback so a later launch can go through, while a config
     * entry stays until it is replaced or the view is destroyed. Results that arrive after the
     * view binding is gone are ignored. A failed launch with response code 1001 opens a recharge
     * dialog for the total cost.
     */
    private fun requestLiveData(type: Int, params: Map<String, Any>) {
        // At most one request per type is in flight. A repeated config request cancels the
        // earlier one, and a launch request is ignored while an earlier one is still pending.
        if (type == 61 && liveRequests.containsKey(61)) return
        liveRequests.remove(type)?.cancel()
        val request = LiveRequest(requireActivity()) { data, success ->
            if (type == 61) liveRequests.remove(type)
            if (viewBind == null) return@LiveRequest
            when (type) {
                60 -> if (success) bindConfig(data)
                61 -> if (success) {
                    ToastTool.setCenterToast("福袋发起成功")
                    luckyBagDialog?.dismissHostDialog()
                } else if (DataRequest.getCode(data) == 1001) {
                    PayDialog(requireActivity()).rechargeDialog("", totalCost()) { }
                }
            }
        }
        request.requestData(type, params)
        liveRequests[type] = request
    }

    /**
     * Collapsing on pause keeps the keyboard and input chrome from persisting while the fragment
     * is in the background.
     */
    override fun onPause() {
        super.onPause()
        collapseBottomInput()
    }

    /**
     * Cancels all pending requests, resets the translation and header margin, and hides the
     * keyboard before the super call.
     */
    override fun onDestroyView() {
        liveRequests.values.forEach { it.cancel() }
        liveRequests.clear()
        viewBind?.root?.translationY = 0f
        luckyBagDialog?.applyHostHeaderMargin(false)
        activity?.let { KeyboardUtils.hideSoftInput(it) }
        super.onDestroyView()
    }

    /** 底部输入所处的模式：评论口令或自定义中奖人数。 */
    private enum class BottomInputMode {
        Password,
        WinnerCount
    }
}
