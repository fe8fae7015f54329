/*
 * Appends a single "no more" footer after the user list through a ConcatAdapter and paints one
 * rounded card behind the user rows. The footer's list holds either one placeholder true or
 * nothing, and setNoMoreVisible switches between the two. Each attachTo call replaces the adapter
 * and adds another decoration.
 */
package com.welratix.mingqu.adapter.home.friend

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class NewFansFooterAdapter : BaseQuickAdapter<Boolean, QuickViewHolder>(emptyList()) {
    fun attachTo(recyclerView: RecyclerView, users: BaseQuickAdapter<*, *>) {
        recyclerView.adapter = ConcatAdapter(users, this)
        recyclerView.setHasFixedSize(false)
        // If the drawable is missing, the adapter stays attached but no card is drawn.
        val cardBg = ContextCompat.getDrawable(
            recyclerView.context,
            R.drawable.bg_white_radius_15
        ) ?: return
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                if (users.items.isEmpty()) return
                val lastChild = parent.getChildAt(parent.childCount - 1) ?: return
                // If the last visible child is the footer, the card stops at its top; for example,
                // a footer at top 600 gives a card from 0 to 600. Otherwise users fill the view
                // and the card spans its full height.
                val cardBottom = if (parent.getChildViewHolder(lastChild).bindingAdapter === this@NewFansFooterAdapter) {
                    lastChild.top
                } else {
                    parent.height
                }
                // Skips drawing when the footer sits at or above the top edge.
                if (cardBottom > 0) {
                    cardBg.setBounds(0, 0, parent.width, cardBottom)
                    cardBg.draw(c)
                }
            }
        })
    }

    fun setNoMoreVisible(visible: Boolean) {
        // Returns early when the footer is already in the requested state, so no redundant list is
        // submitted.
        if (visible == items.isNotEmpty()) return
        submitList(if (visible) listOf(true) else emptyList())
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_new_fans_footer, parent)

    /**
     * The footer layout is static, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Boolean?) = Unit
}
