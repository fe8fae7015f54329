/*
 * A paged emoji picker. submitList cuts the flat list into pages of ten, and each page is a
 * five-column grid RecyclerView, built in code, with its own EmojiAdapter. Tapping an emoji's row
 * or its send button passes that emoji to onClick.
 */
package com.welratix.mingqu.adapter.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemLiveLinkControlEmojiBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools

/**
 * Pages of link-control emojis for a ViewPager2: five a row, two rows a page. itemCount is the page count.
 */
class LinkEmojiPagerAdapter(
    private val onClick: (JSONObject) -> Unit,
) : RecyclerView.Adapter<LinkEmojiPagerAdapter.PageHolder>() {

    private companion object {
        const val COLUMNS = 5
        const val PAGE_SIZE = COLUMNS * 2
    }

    /**
     * The last page may be short: 23 emojis give pages of 10, 10 and 3, so itemCount is 3.
     */
    private var pages: List<List<JSONObject>> = emptyList()

    fun submitList(list: List<JSONObject>) {
        pages = list.chunked(PAGE_SIZE)
        // Every page boundary can move when the list changes, so all pages are rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = RecyclerView(parent.context).apply {
            // ViewPager2 requires each page view to fill the pager, hence MATCH_PARENT in both
            // directions.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = GridLayoutManager(parent.context, COLUMNS)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(pages[position])
    }

    inner class PageHolder(private val list: RecyclerView) : RecyclerView.ViewHolder(list) {
        fun bind(emojis: List<JSONObject>) {
            // A new grid adapter on each bind, so a recycled page never shows the previous page's
            // emojis.
            list.adapter = EmojiAdapter(emojis)
        }
    }

    private inner class EmojiAdapter(
        private val emojis: List<JSONObject>,
    ) : RecyclerView.Adapter<EmojiHolder>() {
        override fun getItemCount(): Int = emojis.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder =
            EmojiHolder(ItemLiveLinkControlEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
            val emoji = emojis[position]
            GlideUtil.loadImage(JsonTools.getDataStr(emoji, "image"), holder.binding.ivLinkEmoji)
            // Takes the first key, in this order, whose trimmed value is not blank. If coin_price
            // is empty and coin is " 30 ", it shows 30; if all are blank, it shows 0.
            holder.binding.tvLinkEmojiPrice.text = sequenceOf("coin_price", "coin", "price", "diamond")
                .map { JsonTools.getDataStr(emoji, it).trim() }
                .firstOrNull { it.isNotEmpty() } ?: "0"
            holder.binding.root.setOnClickListener { onClick(emoji) }
            holder.binding.tvLinkEmojiSend.setOnClickListener { onClick(emoji) }
        }
    }

    private class EmojiHolder(val binding: ItemLiveLinkControlEmojiBinding) : RecyclerView.ViewHolder(binding.root)
}
