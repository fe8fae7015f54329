/*
 * Collects a fixed-length digit code from a key grid and shows it across six boxes, one character
 * per box. bind wires the grid, zero and delete keys to appendDigit and deleteLastDigit, which
 * change the code string and call updateDisplay to repaint the boxes and fire the callbacks. The
 * code string is the only input state, and the boxes are repainted from it. attach finds the key
 * root inside a dialog and builds a helper, which still needs bind before its keys respond.
 */
package com.welratix.mingqu.tool.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.liys.dialoglib.LDialog

/**
 * 六位数字数据码（PIN）键盘。
 *
 * 职责：
 * - 应用 [KeyboardAdapter] 数据源与 [RecyclerViewTool] 布局（调用方只需传入）
 * - 数字键/退格键/空框占位/满位回调 → 同步 [codeViews]
 * - 错误提示 [showError]/[hideError]
 */
class PinCodeKeyboardHelper(
    private val activity: FragmentActivity,
    root: View,
    private val keyAdapter: KeyboardAdapter,
    private val numList: List<String>,
    private val maskChar: String = "●",
) {
    private val codeViews: List<TextView> = listOf(
        root.findViewById(R.id.tv_code_one),
        root.findViewById(R.id.tv_code_two),
        root.findViewById(R.id.tv_code_three),
        root.findViewById(R.id.tv_code_four),
        root.findViewById(R.id.tv_code_five),
        root.findViewById(R.id.tv_code_six),
    )

    private val tvZero: TextView = root.findViewById(R.id.tv_zero)
    private val ivDelete: ImageView = root.findViewById(R.id.keyboard_delete)
    private val recycleKeystore: RecyclerView = root.findViewById(R.id.recycle_keystore)

    /**
     * Holds 0 to PIN_LENGTH digits; appendDigit returns early once it reaches that length.
     */
    private var code: String = ""
    private var onComplete: ((String) -> Unit)? = null
    private var onInputChanged: ((String) -> Unit)? = null
    private var errorHintView: TextView? = null
    private var hideErrorOnInput: Boolean = true

    /**
     * 绑定键盘交互并清空当前输入状态。
     *
     * @param errorHintView 错误提示区域
     * @param hideErrorOnInput 为 true 时，每次按键后自动隐藏错误提示
     * @param onComplete 凑满 [PIN_LENGTH] 位后回调
     * @param onInputChanged 每次数据码变化后回调（可选）
     */
    fun bind(
        errorHintView: TextView? = null,
        hideErrorOnInput: Boolean = true,
        onComplete: (String) -> Unit,
        onInputChanged: ((String) -> Unit)? = null,
    ) {
        this.errorHintView = errorHintView
        this.hideErrorOnInput = hideErrorOnInput
        this.onComplete = onComplete
        this.onInputChanged = onInputChanged

        RecyclerViewTool.setGridLayoutManager(recycleKeystore, activity, 9, 3)
        recycleKeystore.adapter = keyAdapter
        // Positions index into numList, so numList must list the digits in the same order as the
        // adapter's items.
        keyAdapter.setOnItemClickListener { _, _, position ->
            appendDigit(numList[position])
        }
        tvZero.setOnClickListener { appendDigit("0") }
        ivDelete.setOnClickListener { deleteLastDigit() }

        // Resets the code and boxes on every bind, without firing onInputChanged or onComplete.
        clear()
    }

    /** 追加一位数字；未满 [PIN_LENGTH] 时生效。 */
    fun appendDigit(digit: String) {
        if (code.length >= PIN_LENGTH) return
        code += digit
        updateDisplay()
    }

    /** 退格删除最后一位。 */
    fun deleteLastDigit() {
        if (code.isEmpty()) return
        code = code.dropLast(1)
        updateDisplay()
    }

    /** 清空六位数据码与遮罩颜色。 */
    fun clear() {
        code = ""
        codeViews.forEach { setCodeColor(it, "", "") }
    }

    /** 显示错误提示并清空输入。 */
    fun showError(message: String) {
        // clear repaints the boxes without going through updateDisplay, so it does not hide the
        // hint that is shown next.
        clear()
        errorHintView?.apply {
            visibility = View.VISIBLE
            text = message
        }
    }

    /** 隐藏错误提示区域。 */
    fun hideError() {
        errorHintView?.visibility = View.GONE
    }

    /** 当前已输入的数据码（0～6 位）。 */
    val currentCode: String
        get() = code

    /**
     * 刷新六格显示：已填位显示 [maskChar]，最新一位高亮；满位时触发 [onComplete]。
     */
    private fun updateDisplay() {
        // The hint is hidden and onInputChanged runs before the boxes are repainted.
        if (hideErrorOnInput) {
            hideError()
        }
        onInputChanged?.invoke(code)

        val len = code.length
        for (i in codeViews.indices) {
            when {
                // Example with code "123": boxes 0 and 1 get the mask on the default fill, box 2
                // gets the mask on ACTIVE_COLOR, and boxes 3 to 5 are blank.
                i < len - 1 -> setCodeColor(codeViews[i], "", maskChar)
                i == len - 1 && len > 0 -> setCodeColor(codeViews[i], ACTIVE_COLOR, maskChar)
                i == len -> setCodeColor(codeViews[i], "", "")
                else -> setCodeColor(codeViews[i], "", "")
            }
        }

        // Fires on each update that leaves exactly six digits; further appendDigit calls return
        // early, so it fires again only after a digit is deleted and re-entered.
        if (len == PIN_LENGTH) {
            onComplete?.invoke(code)
        }
    }

    /**
     * An empty color selects the default fill; the stroke color is fixed, and only the fill and
     * the text change.
     */
    private fun setCodeColor(tv: TextView, color: String, txt: String) {
        val fill = color.ifEmpty { "#121C1C1E" }
        DrawableTool.strokeRound(tv, fill, "#121C1C1E", 8f)
        tv.text = txt
    }

    companion object {
        /** 六位数据码长度。 */
        private const val PIN_LENGTH = 6

        private const val ACTIVE_COLOR = "#1C1C1E"

        /**
         * 从 [LDialog] 内的键盘根视图绑定控制器。
         * 数字/退格/槽位在本类内按 id 查找，业务侧无需传 View。
         * 数据源与布局仍由调用方提供。
         */
        fun attach(
            activity: FragmentActivity,
            dialog: LDialog,
            keyAdapter: KeyboardAdapter,
            numList: List<String>,
            maskChar: String = "●",
        ): PinCodeKeyboardHelper {
            // The root view of the key grid becomes the search root for the six boxes, the zero
            // key, the delete key and the grid itself.
            val keyboardRoot = dialog.getView<View>(R.id.recycle_keystore).rootView
            return PinCodeKeyboardHelper(
                activity = activity,
                root = keyboardRoot,
                keyAdapter = keyAdapter,
                numList = numList,
                maskChar = maskChar,
            )
        }
    }
}
