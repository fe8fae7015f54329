/*
 * Shows a list of image URLs full screen as swipeable pages in a ViewPager2, opening at a chosen
 * index. onNewIntent packs the list and index into the intent, and init reads them back, sets up
 * the pager and a page counter. The inner adapter gives each URL its own page and loads it into a
 * photo view through GlideUtil.
 */
package com.welratix.mingqu.activity.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityImagePreviewBinding
import com.welratix.mingqu.databinding.ItemImagePreviewBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.blankj.utilcode.util.BarUtils

/**
 * 图片预览
 */
class PhotoViewerActivity : BaseActivity<ActivityImagePreviewBinding>() {

    companion object {
        /**
         * Puts type, index and list into the extras; init reads only index and list.
         */
        fun onNewIntent(
            context: FragmentActivity?,
            type: Int,
            position: Int,
            list: ArrayList<String>,
        ) {
            val intent = Intent(context, PhotoViewerActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("index", position)
            intent.putStringArrayListExtra("list", list)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, getColor(R.color.black))
        init()
    }

    private fun init() {
        viewBind?.run {
            setTopBar(ivBack)
            val index = intent.getIntExtra("index", 0)
            val urls = intent.getStringArrayListExtra("list") ?: arrayListOf()
            // A missing or empty list closes the screen at once, before any view is set up.
            if (urls.isEmpty()) {
                finish()
                return
            }

            ivBack.setOnClickListener { finish() }

            // 预览
            vpPreview.adapter = ImagePreviewAdapter(urls)
            // Passing false jumps straight to the page with no scroll animation.
            vpPreview.setCurrentItem(index, false)

            // 多图显示页码
            if (urls.size > 1) {
                tvPage.visibility = android.view.View.VISIBLE
                tvPage.text = "${index + 1}/${urls.size}"
                // The callback rewrites the counter on every swipe, using the same URL count.
                vpPreview.registerOnPageChangeCallback(object :
                    androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(pos: Int) {
                        tvPage.text = "${pos + 1}/${urls.size}"
                    }
                })
            } else {
                tvPage.visibility = android.view.View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, after the black status bar colour set in onCreate.
        statusBarAppearance(false)
    }

    /**
     * One page per URL, in list order, with the page count equal to the list size.
     */
    inner class ImagePreviewAdapter(private val urls: List<String>) :
        RecyclerView.Adapter<ImagePreviewAdapter.VH>() {
        inner class VH(val binding: ItemImagePreviewBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val b =
                ItemImagePreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(b)
        }

        /**
         * Recycled holders get the URL for their new position, so each bind loads that image
         * again.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.binding.photoView.let {
                GlideUtil.loadImage(urls[position], it)
            }
        }

        override fun getItemCount(): Int = urls.size
    }
}
