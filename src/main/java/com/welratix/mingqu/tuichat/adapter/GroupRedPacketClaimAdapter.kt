/*
 * Lists the claim records of a group red packet, one row per JSON record with nickname, claim
 * time, amount and avatar. As a ListAdapter it diffs submitted lists using item_id for identity
 * and whole-object equality for content, so only changed records rebind. The row whose item_id
 * equals bestItemId shows an extra badge. Each holder owns a Glide RequestManager that starts the
 * avatar load on bind and cancels it on recycle.
 */
package com.welratix.mingqu.tuichat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemGroupRedPacketClaimBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

class GroupRedPacketClaimAdapter : ListAdapter<JSONObject, GroupRedPacketClaimAdapter.Holder>(
    object : DiffUtil.ItemCallback<JSONObject>() {
        override fun areItemsTheSame(oldItem: JSONObject, newItem: JSONObject): Boolean {
            // The ids are read as ints and widened, so two records without item_id compare by
            // whatever getDataInt returns for both.
            return JsonTools.getDataInt(oldItem, "item_id").toLong() ==
                JsonTools.getDataInt(newItem, "item_id").toLong()
        }

        override fun areContentsTheSame(oldItem: JSONObject, newItem: JSONObject): Boolean {
            return oldItem == newItem
        }
    }
) {

    // Setting this does not refresh anything; it affects only rows bound afterwards, and null
    // hides the badge on every row.
    var bestItemId: Long? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemGroupRedPacketClaimBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        val item = getItem(position)

        binding.tvName.text = JsonTools.getDataStr(item, "nick_name")
        binding.tvTime.text = JsonTools.getDataStr(item, "claimed_at_format")
        // The amount is read as an int, widened to Long and printed without decimals, followed by
        // a fixed suffix.
        binding.tvAmount.text =
            "${JsonTools.getDataInt(item, "amount").toLong()}鸣钻"

        val itemId = JsonTools.getDataInt(item, "item_id").toLong()
        binding.tvBest.visibility = if (bestItemId != null && itemId == bestItemId) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // A blank avatar becomes a null model, so Glide makes no request and shows the default
        // avatar set as the error image.
        holder.avatarRequests
            .load(JsonTools.getDataStr(item, "avatar").ifBlank { null })
            .circleCrop()
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .into(binding.ivAvatar)
    }

    override fun onViewRecycled(holder: Holder) {
        // Cancelling here stops a late avatar load for an earlier record from landing in the
        // reused ImageView.
        holder.avatarRequests.clear(holder.binding.ivAvatar)
        super.onViewRecycled(holder)
    }

    class Holder(val binding: ItemGroupRedPacketClaimBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The manager is created once per holder from the avatar view, so requests follow the
         * lifecycle of that view's host.
         */
        val avatarRequests: RequestManager = Glide.with(binding.ivAvatar)
    }
}
