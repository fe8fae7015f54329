/*
 * Drives a custom on-screen amount keypad for an EditText in place of the system soft keyboard.
 * bind stores the target field, max amount and listener on every call, but wires the key views
 * only on the first call. Each key press goes through insertAt or deleteAt, which build the new
 * text around the cursor and check it with isValidWithdrawAmount. When a press changes the text,
 * the new value goes to onAmountChange. bind must run before show, or show does nothing.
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
import com.welratix.mingqu.tool.animation.AnimationUtil
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.value.Arith
import com.blankj.utilcode.util.KeyboardUtils

class AmountKeyboardHelper(
    private val activity: FragmentActivity,
    private val keyboardRoot: View,
) {

    private var editCash: EditText? = null
    private var maxAmount: String = "0"
    private var onAmountChange: ((String) -> Unit)? = null
    private var bound: Boolean = false
    /**
     * Adapter positions 0 to 8 map to digits 1 to 9 through this list, because the item click
     * indexes it directly, so its order must match the grid.
     */
    private val numList = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private val keyAdapter = KeyboardAdapter(numList)

    fun bind(
        editCash: EditText,
        maxAmount: String,
        confirmText: String = "确定",
        onAmountChange: (String) -> Unit,
    ) {
        this.editCash = editCash
        this.maxAmount = maxAmount
        this.onAmountChange = onAmountChange
        // The listeners read these fields when a key is clicked, so a later bind only retargets
        // them; setting up the views again would attach the listeners twice.
        if (bound) return
        setupKeyboardViews(confirmText)
        bound = true
    }

    fun updateMaxAmount(maxAmount: String) {
        this.maxAmount = maxAmount
    }

    fun show() {
        val editText = editCash ?: return
        if (!editText.hasFocus()) editText.requestFocus()
        editText.isCursorVisible = true
        // The system keyboard is hidden so it does not cover this keypad, and the cursor stays
        // visible to show where digits will go.
        KeyboardUtils.hideSoftInput(editText)
        // This skips the entrance animation when the keypad is already showing.
        if (keyboardRoot.visibility == View.VISIBLE) return
        AnimationUtil.inFromAnimation(2, keyboardRoot)
    }

    fun hide() {
        if (keyboardRoot.visibility == View.VISIBLE) {
            AnimationUtil.outAnimation(2, keyboardRoot)
        }
    }

    private fun setupKeyboardViews(confirmText: String) {
        val deleteView = keyboardRoot.findViewById<ImageView>(R.id.keyboard_delete)
        val confirmView = keyboardRoot.findViewById<TextView>(R.id.keyboard_bt)
        val zeroView = keyboardRoot.findViewById<TextView>(R.id.keyboard_num_zero)
        val pointView = keyboardRoot.findViewById<TextView>(R.id.keyboard_point)
        confirmView.text = confirmText
        DrawableTool.strokeRound(confirmView, "#FE3469", 6f)
        val recyclerView = keyboardRoot.findViewById<RecyclerView>(R.id.keyboard_num_list)
        RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 9, 3)
        recyclerView.adapter = keyAdapter

        deleteView.setOnClickListener {
            if (deleteAt(editCash)) notifyAmount()
        }
        zeroView.setOnClickListener {
            if (insertAt(editCash, "0")) notifyAmount()
        }
        pointView.setOnClickListener {
            if (insertAt(editCash, ".")) notifyAmount()
        }
        // "-1" tells the listener that the confirm button was pressed
        confirmView.setOnClickListener {
            onAmountChange?.invoke("-1")
        }
        keyAdapter.setOnItemClickListener { _, _, position ->
            if (insertAt(editCash, numList[position])) notifyAmount()
        }
    }

    private fun notifyAmount() {
        onAmountChange?.invoke(editCash?.text?.toString().orEmpty())
    }

    private fun insertAt(editCash: EditText?, input: String): Boolean {
        editCash ?: return false
        val text = editCash.text.toString()
        // selectionStart can be -1 when the field has no selection, so it is clamped into the text
        // range.
        val cursor = editCash.selectionStart.coerceIn(0, text.length)

        // An empty field does not take a leading zero.
        if (text.isEmpty() && input == "0" && cursor == 0) {
            return false
        }
        // A dot in an empty field becomes "0.", with the cursor after it, since
        // isValidWithdrawAmount rejects a leading dot.
        if (text.isEmpty() && input == ".") {
            editCash.setText("0.")
            editCash.setSelection(2)
            return true
        }

        val beforeCursor = text.take(cursor)
        val afterCursor = text.substring(cursor)
        val candidate = beforeCursor + input + afterCursor
        if (!isValidWithdrawAmount(candidate)) return false

        // A trailing dot is dropped before comparing, so "12." compares as "12". If
        // Arith.compareTheSize returns 1, the text becomes maxAmount: with max "50", typing 6
        // after "5" gives "56", which is replaced by "50".
        val normalized = candidate.removeSuffix(".")
        if (normalized.length > 0 && Arith.compareTheSize(normalized, maxAmount) == 1) {
            editCash.setText(maxAmount)
            editCash.setSelection(maxAmount.length)
            return true
        }

        editCash.setText(candidate)
        editCash.setSelection((cursor + input.length).coerceAtMost(candidate.length))
        return true
    }

    private fun deleteAt(editCash: EditText?): Boolean {
        editCash ?: return false
        val cursor = editCash.selectionStart
        if (cursor <= 0) return false
        val text = editCash.text.toString()
        // The text after removal is checked first: deleting the dot from "0.5" would leave "05",
        // so the delete is refused.
        if (!isValidWithdrawAmount(text.removeRange(cursor - 1, cursor))) return false
        editCash.text.delete(cursor - 1, cursor)
        editCash.setSelection(cursor - 1)
        return true
    }

    /**
     * Empty text passes. There may be at most one dot and it must not come first, at most two
     * digits may follow it, and a leading zero must be followed by a dot. So "0.25" passes, while
     * "1.234" and "007" fail.
     */
    private fun isValidWithdrawAmount(value: String): Boolean {
        if (value.isEmpty()) return true
        val dotCount = value.count { it == '.' }
        if (dotCount > 1) return false
        if (value.startsWith(".")) return false
        val dotIndex = value.indexOf('.')
        if (dotIndex != -1 && value.length - dotIndex - 1 > 2) return false
        if (value.length > 1 && value[0] == '0' && value[1] != '.') return false
        return true
    }
}
