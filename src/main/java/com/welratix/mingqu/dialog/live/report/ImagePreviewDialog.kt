/*
 * Shows a list of images full screen in a pager, opened at a given index. show() sets up a black
 * full-screen AppDialog with a back button and a page counter. It then hooks a ViewPager2 to
 * PreviewAdapter, which loads each entry with GlideUtil. Network URLs and local paths go through
 * different GlideUtil loaders.
 */
package com.welratix.mingqu.dialog.live.report

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ItemImagePreviewBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.image.GlideUtil
import com.blankj.utilcode.util.BarUtils

object ImagePreviewDialog {

    fun show(activity: FragmentActivity, index: Int, urls: List<String>) {
        // Returns without showing anything if the activity is finishing or destroyed, or if the
        // list is empty. The empty check also keeps coerceIn from getting the range 0..-1, which
        // would throw.
        if (activity.isFinishing || activity.isDestroyed || urls.isEmpty()) return
        // An out-of-range index is clamped: with 3 urls, 5 becomes 2 and -1 becomes 0.
        val currentIndex = index.coerceIn(0, urls.lastIndex)
        val dialog = AppDialog.create(activity, R.layout.activity_image_preview, Color.BLACK)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.setCancelable(true)
        // 指定窗口尺寸：全屏
        dialog.setWidthRatio(1.0)
        dialog.setHeightPX(RelativeLayout.LayoutParams.MATCH_PARENT)
        // Match-parent size is written into the window attributes before show(), and setLayout
        // applies the same size again right after show().
        dialog.getWindow()?.let { window ->
            window.setAttributes(dialog.getWindow()?.getAttributes()?.apply {
                width = RelativeLayout.LayoutParams.MATCH_PARENT
                height = RelativeLayout.LayoutParams.MATCH_PARENT
            })
        }

        val backView = dialog.getView(R.id.iv_back) as ImageView
        // A top margin equal to the status bar height keeps the back button below the status bar.
        AppView.setTopMargin(backView, BarUtils.getStatusBarHeight())
        dialog.setOnClickListener({ _, _ -> dialog.dismiss() }, R.id.iv_back)

        val pager = dialog.getView(R.id.vp_preview) as ViewPager2
        val adapter = PreviewAdapter(urls)
        pager.adapter = adapter
        // Passing false jumps straight to the clamped page without a scroll animation.
        pager.setCurrentItem(currentIndex, false)

        // The counter is 1-based and only filled in when there is more than one image. The first
        // of 4 shows 1/4, and each page selection rewrites it.
        if (urls.size > 1) {
            dialog.setGone(R.id.tv_page, true)
            dialog.setText(R.id.tv_page, "${currentIndex + 1}/${urls.size}")
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    dialog.setText(R.id.tv_page, "${position + 1}/${urls.size}")
                }
            })
        } else {
            dialog.setGone(R.id.tv_page, false)
        }

        dialog.show()
        dialog.getWindow()?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    }

    private class PreviewAdapter(private val urls: List<String>) :
        RecyclerView.Adapter<PreviewAdapter.Holder>() {

        class Holder(val binding: ItemImagePreviewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemImagePreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val url = urls[position]
            load(url, holder.binding.photoView)
        }

        override fun getItemCount(): Int = urls.size

        private fun load(urlOrPath: String, iv: ImageView) {
            if (urlOrPath.startsWith("http://", true) || urlOrPath.startsWith("https://", true)) {
                GlideUtil.loadImage(urlOrPath, iv)
            } else {
                GlideUtil.loadImagePickerPath(urlOrPath, iv)
            }
        }
    }
}
