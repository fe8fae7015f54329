/*
 * Drives a SmartRefreshLayout's load-more footer for a paged list. The load-more listener checks
 * hasNext and calls onLoadMore at most once until the caller answers with complete or fail.
 * complete chooses an empty, more-pages or no-more state, which it applies on a later pass of the
 * view's message queue. Each state change increments stateGeneration, so a pending layout check
 * left over from an older no-more state does nothing. reset returns to the initial state with
 * load-more turned off.
 */
package com.welratix.mingqu.view.refresh

import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LoadMoreController(
    private val refreshLayout: SmartRefreshLayout,
    private val contentView: View,
    private val hasNext: () -> Boolean,
    private val onLoadMore: () -> Unit,
) {
    /**
     * Kept so the content can go back to its own height after the no-more state switches it to
     * WRAP_CONTENT. If the view has no layout params yet, it falls back to MATCH_PARENT.
     */
    private val originalContentHeight = contentView.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
    private var isLoading = false
    private var stateGeneration = 0

    init {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnLoadMoreListener {
            // Stops a second onLoadMore from starting before complete or fail clears the flag.
            if (isLoading) return@setOnLoadMoreListener
            if (!hasNext()) {
                refreshLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }

            isLoading = true
            onLoadMore()
        }
    }

    fun reset() {
        isLoading = false
        stateGeneration++
        refreshLayout.isEnabled = true
        updateContentHeight(followItems = false)
        refreshLayout.resetNoMoreData()
        footer()?.setHasNext(true)
        refreshLayout.setEnableLoadMore(false)
    }

    fun complete(hasNext: Boolean, itemCount: Int) {
        isLoading = false
        refreshLayout.finishLoadMore()
        // The choice is posted to run later on the view's queue. An itemCount of 0 shows the empty
        // state even when hasNext is true.
        contentView.post {
            when {
                itemCount <= 0 -> showEmptyState()
                hasNext -> showLoadMoreState()
                else -> showNoMoreState()
            }
        }
    }

    fun fail() {
        isLoading = false
        refreshLayout.finishLoadMore(false)
    }

    private fun footer(): SearchLoadMoreFooter? {
        return refreshLayout.refreshFooter as? SearchLoadMoreFooter
    }

    private fun showEmptyState() {
        stateGeneration++
        refreshLayout.isEnabled = false
        updateContentHeight(followItems = false)
        refreshLayout.resetNoMoreData()
        footer()?.setHasNext(true)
        refreshLayout.setEnableLoadMore(false)
    }

    private fun showLoadMoreState() {
        stateGeneration++
        refreshLayout.isEnabled = true
        updateContentHeight(followItems = false)
        refreshLayout.resetNoMoreData()
        footer()?.setHasNext(true)
        refreshLayout.setEnableLoadMore(true)
    }

    private fun showNoMoreState() {
        stateGeneration++
        val generation = stateGeneration
        refreshLayout.isEnabled = true
        refreshLayout.setEnableLoadMore(true)
        // With WRAP_CONTENT, the measured height follows the items, and the check below compares
        // that height with the viewport.
        updateContentHeight(followItems = true)
        refreshLayout.setNoMoreData(true)
        footer()?.setHasNext(false)
        refreshLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Runs only once: the listener removes itself on the first layout, even when its
                // generation is stale.
                v.removeOnLayoutChangeListener(this)
                if (generation != stateGeneration) return

                val viewportHeight = refreshLayout.height - refreshLayout.paddingTop - refreshLayout.paddingBottom
                val contentLayoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
                val verticalMargin = contentLayoutParams?.let { it.topMargin + it.bottomMargin } ?: 0
                // Example: a viewport of 800 px and content of 600 px plus 20 px of margins gives
                // 620 < 800, so the layout is disabled for a list shorter than the screen.
                val hasEnoughContent = contentView.measuredHeight + verticalMargin >= viewportHeight
                refreshLayout.isEnabled = hasEnoughContent
            }
        })
        refreshLayout.requestLayout()
    }

    private fun updateContentHeight(followItems: Boolean) {
        val layoutParams = contentView.layoutParams ?: return
        val targetHeight = if (followItems) ViewGroup.LayoutParams.WRAP_CONTENT else originalContentHeight
        // Changes the params and requests layout only when the height actually differs.
        if (layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight
            contentView.layoutParams = layoutParams
            refreshLayout.requestLayout()
        }
    }
}
