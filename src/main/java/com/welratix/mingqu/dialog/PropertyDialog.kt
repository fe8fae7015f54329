/*
 * Shows a bottom-sheet picker over one of three fixed label lists, with the label equal to str
 * preselected, and reports the confirmed choice through DialogBack. The adapter's index field
 * holds the selection and is shared by the preselect step, the row click handler and the confirm
 * button.
 */
package com.welratix.mingqu.dialog

import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.mine.BillTypeAdapter
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.liys.dialoglib.LDialog

class PropertyDialog {

    private val sceneTypes = arrayListOf("全部", "鸣趣商城", "鸣趣团购", "直播", "钱包")
    private val transTypes = arrayListOf("全部", "支出", "收入", "退款", "提现", "充值")
    private val transWays = arrayListOf("全部", "微信", "支付宝", "银行卡", "钱包")

    /**
     * type 1 selects the scene list, 2 the transaction list, and any other value the payment-way
     * list; str must equal a label exactly to be preselected.
     */
    fun billTypeDialog(c: FragmentActivity, type: Int, str: String, back: DialogBack) {
        val dialog = LDialog.newInstance(c, R.layout.dialog_bill_type)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setCancelBtn(R.id.tv_cancel)
        dialog.show()
        dialog.setText(R.id.tv_bill_title, if (type == 1) {
            "请选择场景类型"
        } else if (type == 2) {
            "请选择交易类型"
        } else {
            "请选择交易方式"
        })

        val arrayList = if (type == 1) sceneTypes else if (type == 2) transTypes else transWays

        val adapter = BillTypeAdapter(arrayList)
        val recycleBill = dialog.getView(R.id.recycle_bill) as RecyclerView
        RecyclerViewTool.setGridLayoutManager(recycleBill, c, arrayList.size, 3)
        recycleBill.adapter = adapter
        // Linear search: index stops at the first label equal to str, or reaches arrayList.size if
        // none matches. For example, type 2 with str "退款" gives 3.
        var index = 0
        for (typeId in arrayList) {
            if (typeId == str) {
                break
            }
            index++
        }
        // no matching entry: nothing selected
        if (index == arrayList.size) {
            index = -1
        }
        adapter.index = index
        // Only a click on a different row moves the selection; both the old and new rows are
        // redrawn so the old highlight clears.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.index != position) {
                val temp = adapter.index
                adapter.index = position
                adapter.notifyItemChanged(temp)
                adapter.notifyItemChanged(adapter.index)
            }
        }

        val tvOk = dialog.getView(R.id.tv_ok) as TextView
        // With a row selected, dismisses first, then passes back the same type with the label at the selected position.
        tvOk.setOnClickListener {
            // With nothing selected (index -1), confirm does nothing and the dialog stays open.
            if (adapter.index < 0) return@setOnClickListener
            dialog.dismiss()
            back.onSure(type, adapter.items[adapter.index])
        }
    }

    /**
     * Receives the same type that opened the picker, so one callback can serve all three lists.
     */
    interface DialogBack {
        fun onSure(type: Int, str: String)
    }


}
