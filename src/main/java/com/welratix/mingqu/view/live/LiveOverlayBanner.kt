/*
 * Shows up to five image overlays from a JSON array as an auto-playing, round-cornered banner with
 * no indicator, skipping entries whose overlay_image does not parse as an HTTP URL. bind filters
 * the array, rebuilds the pages and sets visibility. setCleared also sets visibility, and both use
 * the stored list and the cleared flag. Looping runs only while the view is shown in a visible
 * window.
 */
package com.welratix.mingqu.view.live

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class LiveOverlayBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : BannerViewPager<JSONObject>(context, attrs) {

    /**
     * Called per bound page; returns that page's click action, or null to leave the page
     * unclickable.
     */
    var overlayAction: ((JSONObject) -> (() -> Unit)?)? = null

    private var overlays: List<JSONObject> = emptyList()
    private var isCleared = false

    init {
        setAutoPlay(true)
        setRoundCorner(SizeUtils.dp2px(6f))
        setIndicatorVisibility(View.GONE)
        setAdapter(object : BaseBannerAdapter<JSONObject>() {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_live_overlay

            override fun bindData(
                holder: BaseViewHolder<JSONObject>,
                data: JSONObject,
                position: Int,
                pageSize: Int
            ) {
                // The item layout's root must be an ImageView, or this cast throws.
                val imageView = holder.itemView as ImageView
                GlideUtil.loadImage(
                    JsonTools.getDataStr(data, "overlay_image").trim().toHttpUrlOrNull()?.toString(),
                    imageView
                )
                // Falls back to activity_desc when overlay_name is blank.
                imageView.contentDescription =
                    JsonTools.getDataStr(data, "overlay_name").ifBlank {
                        JsonTools.getDataStr(data, "activity_desc")
                    }
                val action = overlayAction?.invoke(data)
                // Holders are reused, so the old listener is cleared, or a page without an action
                // would keep another item's click.
                if (action == null) {
                    imageView.setOnClickListener(null)
                    imageView.isClickable = false
                    return
                }
                // Debounced so rapid taps run the action once.
                ClickUtils.applySingleDebouncing(imageView) { action() }
            }
        })
    }

    fun bind(data: JSONArray?, forceRefresh: Boolean = false) {
        val nextOverlays = (data ?: JSONArray())
            .asSequence()
            .filterIsInstance<JSONObject>()
            .filter { JsonTools.getDataStr(it, "overlay_image").trim().toHttpUrlOrNull() != null }
            .take(5)
            .toList()
        // Skips rebuilding when the list is unchanged; forceRefresh rebuilds an unchanged list
        // only if it is non-empty.
        if (overlays == nextOverlays && !(forceRefresh && nextOverlays.isNotEmpty())) return
        overlays = nextOverlays

        stopLoop()
        create(nextOverlays)
        visibility = if (nextOverlays.isEmpty() || isCleared) View.GONE else View.VISIBLE
    }

    fun setCleared(cleared: Boolean) {
        isCleared = cleared
        visibility = if (overlays.isEmpty() || cleared) View.GONE else View.VISIBLE
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) startLoop() else stopLoop()
    }

    override fun startLoop() {
        // Keeps play from starting while the view is hidden or its window is not visible.
        if (isShown && windowVisibility == VISIBLE) {
            super.startLoop()
        }
    }
}
