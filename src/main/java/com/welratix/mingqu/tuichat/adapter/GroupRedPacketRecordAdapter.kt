/*
 * Shows group red packet claim records, with ListAdapter diffing each submitted JSONObject list in
 * the background. Rows are matched by packet_id and redrawn only when the whole object differs.
 * Every committed list fires onListChanged, and tapping a row passes its JSONObject to onClick.
 */
package com.welratix.mingqu.tuichat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemGroupRedPacketRecordBinding
import com.welratix.mingqu.tool.json.JsonTools

class GroupRedPacketRecordAdapter(
    onClick: (JSONObject) -> Unit
) : ListAdapter<JSONObject, GroupRedPacketRecordAdapter.Holder>(object : DiffUtil.ItemCallback<JSONObject>() {
    override fun areItemsTheSame(old: JSONObject, new: JSONObject): Boolean {
        // Identity is packet_id read through JsonTools and widened to Long, so two records with
        // the same id count as one row that moved or changed.
        return JsonTools.getDataInt(old, "packet_id").toLong() == JsonTools.getDataInt(new, "packet_id").toLong()
    }

    override fun areContentsTheSame(old: JSONObject, new: JSONObject): Boolean {
        // JSONObject equality compares every key and value, so any changed field rebinds the row.
        return old == new
    }
}) {

    private val onClick: (JSONObject) -> Unit = onClick

    var onListChanged: (() -> Unit)? = null

    // Called after DiffUtil commits the new list, so the listener already sees the updated
    // itemCount.
    override fun onCurrentListChanged(previousList: MutableList<JSONObject>, currentList: MutableList<JSONObject>) {
        super.onCurrentListChanged(previousList, currentList)
        onListChanged?.invoke()
    }

    class Holder(val binding: ItemGroupRedPacketRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            ItemGroupRedPacketRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.apply {
            val item = getItem(position)

            tvName.text = JsonTools.getDataStr(item, "sender_nick_name")
            val num = JsonTools.getDataInt(item, "packet_type")
            // The type badge is shown only when packet_type is 1; for example, 1 gives VISIBLE and
            // 0 or 2 give GONE.
            tvType.visibility = if (num.toInt() == 1) View.VISIBLE else View.GONE
            tvTime.text = JsonTools.getDataStr(item, "claimed_at_format")

            tvAmount.text = JsonTools.getDataInt(item, "amount").toLong().toString()

            root.setOnClickListener {
                onClick(item)
            }
        }
    }
}
