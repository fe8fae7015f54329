/*
 * Drives a custom on-screen digit pad that edits a bound EditText in place of the system soft
 * keyboard, and reports the pad's height for layout. bind stores the target field, the length cap
 * and the callback, and wires the pad's views only once; later bind calls just swap the field, cap
 * and callback, which the click listeners read on each press. Key presses go through insertAt or
 * deleteAt, which edit the field's Editable at its selection, and on success notifyInput passes
 * the new text to the callback. measuredHeight measures the pad once and caches the result.
 */
package com.welratix.mingqu.tool.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.KeyboardAdapter
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import kotlin.math.max
import kotlin.math.min

/**
 * 带尺寸限制的数字键盘；高度按布局实测并缓存。
 */
class IntegerKeyboardHelper(
    private val activity: FragmentActivity,
    private val keyboardRoot: View
) {
    /**
     * Read by the click listeners on every press, so rebinding redirects the pad without rewiring
     * views; while it is null, show does nothing and key presses change nothing.
     */
    private var editText: EditText? = null
    /**
     * Upper bound on the text length after an insertion; it places no practical limit until bind
     * sets it.
     */
    private var maxLength: Int = Int.MAX_VALUE
    private var onInputChange: ((String) -> Unit)? = null
    /**
     * Guards setupKeyboardViews so listeners and the adapter are installed only on the first bind;
     * confirmText from any later bind is ignored.
     */
    private var bound = false
    /**
     * Labels for the grid keys; the item click listener indexes this list by adapter position, so
     * the order here is the order of the keys.
     */
    private val numList: MutableList<String> =
        mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val keyAdapter = KeyboardAdapter(numList, R.layout.item_integer_keyboard_num)
    /**
     * Zero means not yet computed; once positive it is returned by measuredHeight without
     * measuring again, even for a different width.
     */
    private var cachedHeight = 0

    fun bind(
        editText: EditText,
        maxLength: Int,
        confirmText: String = "确定",
        onInputChange: (String) -> Unit
    ) {
        this.editText = editText
        // Stops the system keyboard from opening when the field gains focus, so only this pad
        // types into it.
        editText.showSoftInputOnFocus = false
        this.maxLength = maxLength
        this.onInputChange = onInputChange
        if (!bound) {
            setupKeyboardViews(confirmText)
            bound = true
        }
    }

    fun show() {
        val et = editText ?: return
        if (!et.hasFocus()) et.requestFocus()
        et.isCursorVisible = true
        // Focus and cursor are applied before this check, so they are restored even when the pad
        // is already visible.
        if (keyboardRoot.visibility == View.VISIBLE) return
        keyboardRoot.visibility = View.VISIBLE
    }

    fun hide() {
        if (keyboardRoot.visibility == View.VISIBLE) {
            keyboardRoot.visibility = View.GONE
        }
    }

    /**
     * Measures the pad at the given width with unbounded height, keeps the result only if it is at
     * least the fallback minus 8 dp, and otherwise caches the fallback. Example at density 3:
     * fallback is 221 * 3 = 663 px and the threshold is 663 - 24 = 639, so a measurement of 600
     * caches 663 while 650 caches 650.
     */
    fun measuredHeight(width: Int): Int {
        if (cachedHeight > 0) return cachedHeight
        val estimated = fallbackHeight()
        // A width of zero or less is replaced by the full display width.
        val w = if (width > 0) width else keyboardRoot.resources.displayMetrics.widthPixels
        keyboardRoot.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measured = keyboardRoot.measuredHeight
        cachedHeight = if (measured >= estimated - keyboardRoot.resources.displayMetrics.density * 8) {
            measured
        } else {
            estimated
        }
        return cachedHeight
    }

    private fun fallbackHeight(): Int =
        (INTEGER_KEYBOARD_HEIGHT_DP * keyboardRoot.resources.displayMetrics.density).toInt()

    private fun setupKeyboardViews(confirmText: String) {
        val keyboardDelete = keyboardRoot.findViewById<ImageView>(R.id.keyboard_delete)
        val keyboardBt = keyboardRoot.findViewById<TextView>(R.id.keyboard_bt)
        val keyboardZero = keyboardRoot.findViewById<TextView>(R.id.keyboard_num_zero)

        keyboardBt.text = confirmText
        DrawableTool.strokeRound(keyboardBt, "#FE3469", 6f)

        val keyboardNumList = keyboardRoot.findViewById<RecyclerView>(R.id.keyboard_num_list)
        // Keeps the grid from taking focus, so the bound field keeps focus while keys are tapped.
        keyboardNumList.isFocusable = false
        keyboardNumList.isFocusableInTouchMode = false
        RecyclerViewTool.setGridLayoutManager(keyboardNumList, activity, 9, 3)
        keyboardNumList.setHasFixedSize(false)
        keyboardNumList.adapter = keyAdapter

        keyboardDelete.setOnClickListener {
            if (deleteAt(editText)) notifyInput()
        }
        keyboardZero.setOnClickListener {
            if (insertAt(editText, "0")) notifyInput()
        }
        // The confirm key sends the fixed value "-1" through the same callback that receives text
        // changes, so the callback has to tell the two apart.
        keyboardBt.setOnClickListener { onInputChange?.invoke("-1") }
        keyAdapter.setOnItemClickListener { _, _, position ->
            if (insertAt(editText, numList[position])) notifyInput()
        }
    }

    private fun notifyInput() {
        onInputChange?.invoke(editText?.text?.toString() ?: "")
    }

    /**
     * Rejects anything but one digit character, a missing field or text, and a selection outside
     * the text. The would-be result is built first and refused if longer than maxLength, so a
     * selection is measured after its range is removed. Example: "123" with selection 1..3 and
     * input "9" yields "19", length 2.
     */
    private fun insertAt(editText: EditText?, input: String): Boolean {
        if (input.length != 1 || !input[0].isDigit()) return false
        val widget = editText ?: return false
        val editable = widget.text ?: return false
        val start = widget.selectionStart
        val end = widget.selectionEnd
        if (start < 0 || end < 0) return false

        val min = min(start, end)
        val max = max(start, end)
        if (min > editable.length || max > editable.length) return false

        val replaced = editable.toString().substring(0, min) + input +
            editable.toString().substring(max)
        if (replaced.length > maxLength) return false

        if (min != max) {
            editable.replace(min, max, input)
        } else {
            editable.insert(min, input)
        }
        // The cursor is moved only if the Editable now holds exactly the predicted text; if a
        // filter or watcher altered it, the selection is left where the edit put it.
        if (widget.text?.toString() == replaced) {
            widget.setSelection((min + input.length).coerceAtMost(widget.text?.length ?: 0))
        }
        return true
    }

    /**
     * Returns true only when text was removed, which is what triggers notifyInput. Example: "123"
     * with the cursor at 2 removes range 1..2, giving "13" with the cursor at 1; a cursor at 0
     * with no selection returns false.
     */
    private fun deleteAt(editText: EditText?): Boolean {
        val widget = editText ?: return false
        val editable = widget.text ?: return false
        val start = widget.selectionStart
        val end = widget.selectionEnd
        if (start < 0 || end < 0) return false

        val min = min(start, end)
        val max = max(start, end)
        // 有选区时删除选区，否则删除光标前一位
        val deleteStart = if (min != max) min else min - 1
        if (deleteStart < 0) return false

        val out = editable.toString().removeRange(deleteStart, max)
        editable.delete(deleteStart, max)
        if (widget.text?.toString() == out) {
            widget.setSelection(deleteStart.coerceAtMost(widget.text?.length ?: 0))
        }
        return true
    }

    private companion object {
        /**
         * Fallback pad height in dp, multiplied by display density in fallbackHeight.
         */
        private const val INTEGER_KEYBOARD_HEIGHT_DP = 221
    }
}
