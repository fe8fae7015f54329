/*
 * Shows a bottom-anchored picker for bill, income or data-filter types and returns the user's
 * choice through DialogBack. The dialog is created and shown first. The title, the option list and
 * the accent colour are then chosen from type, and the options are laid out in a grid of
 * selectable items. The adapter's index holds the current selection: the initial value comes from
 * str, and taps move it. The OK button dismisses the dialog, then reports the selection either as
 * a position string (types 1–5) or as the chosen label (other types).
 */
package com.welratix.mingqu.dialog.property

import android.graphics.Color
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.BillTypeAdapter
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class PropertyDialog {
    /**
     * Fixed option lists used for types 6 to 9; any other type builds its options from the
     * caller's list instead.
     */
    private val coreDataTypes = arrayListOf("全部", "直播", "橱窗", "视频")
    private val settlementTypes = arrayListOf("全部", "结算中", "已结算")
    private val paymentTypes = arrayListOf("全部", "收入", "提现", "平台扣款")
    private val incomeTypes = arrayListOf("全部", "收入", "支出", "提现", "平台扣款", "退补税清算调整")

    /**
     * 交易、收益 类型选择框
     */
    fun billTypeDialog(
        c: FragmentActivity, type: Int, str: String, back: DialogBack, list: List<JSONObject> = arrayListOf()
    ) {
        val dialog = AppDialog.create(
            c, R.layout.dialog_bill_type,
            bottomSurfaceId = R.id.picker_bottom_surface
        )
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()


        dialog.setText(R.id.tv_bill_title, when (type) {
            1 -> "请选择场景类型"
            3 -> "请选择交易方式"
            8, 9 -> "请选择收支类型"
            6 -> "请选择类型"
            7 -> "请选择筛选类型"
            else -> "请选择交易类型"
        })


        // For types other than 6–9, each option is the "name" field of one JSONObject in list.
        // With the default empty list, the grid has no items.
        val billType: MutableList<String> = when (type) {
            6 -> coreDataTypes
            7 -> settlementTypes
            8 -> incomeTypes
            9 -> paymentTypes
            else -> list.map { JsonTools.getDataStr(it, "name") }.toMutableList()
        }


        // Type 5 uses pink and every other type uses orange; the same colour string styles both
        // the OK text and the adapter.
        val colorStr = if (type == 5) "#FE3469" else "#FF9700"
        dialog.setTextColor(R.id.tv_ok, Color.parseColor(colorStr))
        val billTypeAdapter = BillTypeAdapter(billType, colorStr)
        val recycleBill = dialog.getView(R.id.recycle_bill) as RecyclerView
        RecyclerViewTool.setGridLayoutManager(recycleBill, c, billType.size, 3)
        recycleBill.adapter = billTypeAdapter


        // For types 1–5, str must be a decimal position, and toInt throws NumberFormatException
        // otherwise. For other types, str is matched against the labels and yields -1 when it is
        // not among them.
        val index = if (type in 1..5) {
            str.toInt()
        } else {
            billType.indexOfFirst { it == str }
        }
        billTypeAdapter.index = index

        // Tapping a different item moves index and refreshes only the old and new rows; tapping
        // the current item changes nothing, so a selection cannot be cleared.
        billTypeAdapter.setOnItemClickListener { _, _, position ->
            if (billTypeAdapter.index != position) {
                val lastIndex = billTypeAdapter.index
                billTypeAdapter.index = position
                billTypeAdapter.notifyItemChanged(lastIndex)
                billTypeAdapter.notifyItemChanged(billTypeAdapter.index)
            }
        }

        dialog.setOnClickListener({ _, _ ->
            dialog.dismiss()

            // Types 1–5 report the position, for example "2". Other types report the label at
            // index and fall back to the original str when index is out of range, such as -1 when
            // str matched nothing and nothing was tapped.
            val index = if (type in 1..5) {
                billTypeAdapter.index.toString()
            } else {
                billTypeAdapter.items.getOrElse(billTypeAdapter.index) { str }
            }

            back.onSure(type, index)

        }, R.id.tv_ok)
    }

    /**
     * Receives the picker's type together with the chosen value in the form described at the OK
     * handler.
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }
}
