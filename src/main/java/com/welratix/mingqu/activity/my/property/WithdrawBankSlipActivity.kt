/*
 * Shows a transaction slip PDF as a vertical list of page images and lets the user save every
 * page. onCreate reads the id and url extras. loadSlipPdf then prepares the document through
 * PdfSlipHelper and gives its page count to the adapter. Each view holder renders its own page
 * bitmap in a coroutine on the activity's lifecycle scope. The shared document field gates saving
 * and is read by holders when bound. Each holder owns its bitmap and recycles it on rebind, on
 * recycle and on destroy.
 */
package com.welratix.mingqu.activity.my.property

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityWithdrawBankSlipBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.file.PdfSlipHelper
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.SizeUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WithdrawBankSlipActivity : BaseActivity<ActivityWithdrawBankSlipBinding>() {

    private var slipId = ""
    private var slipUrl = ""
    private var document: PdfSlipHelper.Document? = null
    private var loadJob: Job? = null
    private var saveJob: Job? = null
    private val pageAdapter = SlipPageAdapter()
    /**
     * Render and save width is the screen width less 48dp, e.g. 1080px at density 3 gives 1080 -
     * 144 = 936px; lazy so resources are read only once the activity is in use.
     */
    private val targetWidth by lazy {
        resources.displayMetrics.widthPixels - SizeUtils.dp2px(48f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slipId = intent.getStringExtra("id").orEmpty()
        slipUrl = intent.getStringExtra("url").orEmpty()
        init()
    }

    private fun init() {
        viewBind?.let {
            setTopTitle("电子交易凭证", it.includeTitle)
            it.rvSlipPages.layoutManager = LinearLayoutManager(this)
            it.rvSlipPages.adapter = pageAdapter
            it.rvSlipPages.itemAnimator = null
            DrawableTool.strokeRound(it.tvSaveSlip, "#FE3469", 24f)
            it.tvSaveSlip.setOnClickListener { saveSlip() }
            loadSlipPdf()
        }
    }

    private fun loadSlipPdf() {
        // Cancelling any earlier load keeps two preparations from racing to set document.
        loadJob?.cancel()
        request.showLoading()
        loadJob = lifecycleScope.launch {
            try {
                val loaded = PdfSlipHelper.prepare(activity, slipId, slipUrl)
                request.dismissLoading()
                // document must be set before submit, because the holders bound after
                // notifyDataSetChanged read it and stay blank while it is null.
                document = loaded
                pageAdapter.submit(loaded)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                request.dismissLoading()
                ToastTool.setCenterToast("加载失败")
            }
        }
    }

    private fun saveSlip() {
        val currentDocument = document
        if (currentDocument == null) {
            ToastTool.setCenterToast("凭证加载中，请稍后再试")
            return
        }
        // Only one save runs at a time; the button is also disabled until the finally block turns
        // it back on, whether saving succeeded or failed.
        if (saveJob?.isActive == true) return
        viewBind?.tvSaveSlip?.isEnabled = false
        saveJob = lifecycleScope.launch {
            try {
                PdfSlipHelper.saveAllPages(currentDocument, targetWidth, "电子交易凭证")
                ToastTool.setCenterToast("保存成功")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                ToastTool.setCenterToast("保存失败")
            } finally {
                viewBind?.tvSaveSlip?.isEnabled = true
            }
        }
    }

    /**
     * Jobs are cancelled first so no render or save finishes against views that are being torn
     * down.
     */
    override fun onDestroy() {
        loadJob?.cancel()
        saveJob?.cancel()
        // Pages are released while the adapter is still attached, so the visible holders can still
        // be reached and their bitmaps recycled.
        pageAdapter.releaseVisiblePages()
        viewBind?.rvSlipPages?.adapter = null
        super.onDestroy()
    }

    private inner class SlipPageAdapter : RecyclerView.Adapter<SlipPageViewHolder>() {
        private var size = 0

        fun submit(document: PdfSlipHelper.Document) {
            // Bitmaps of the previous document are recycled before the page count changes.
            releaseVisiblePages()
            size = document.pageCount
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlipPageViewHolder {
            val image = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return SlipPageViewHolder(image)
        }

        override fun onBindViewHolder(holder: SlipPageViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onViewRecycled(holder: SlipPageViewHolder) {
            holder.clear()
            super.onViewRecycled(holder)
        }

        fun releaseVisiblePages() {
            val recyclerView = viewBind?.rvSlipPages ?: return
            // Only attached children are cleared here; holders in the pool were already cleared by
            // onViewRecycled, so the pool is simply emptied.
            for (index in 0 until recyclerView.childCount) {
                (recyclerView.getChildViewHolder(recyclerView.getChildAt(index)) as? SlipPageViewHolder)?.clear()
            }
            recyclerView.recycledViewPool.clear()
        }
    }

    private inner class SlipPageViewHolder(private val image: ImageView) :
        RecyclerView.ViewHolder(image) {
        private var bitmap: Bitmap? = null
        private var renderJob: Job? = null

        fun bind(pageIndex: Int) {
            // Cancels any render still running for the page this holder showed before and recycles
            // that page's bitmap.
            clear()
            val currentDocument = document ?: return
            renderJob = lifecycleScope.launch {
                val pageBitmap = try {
                    PdfSlipHelper.renderPage(currentDocument, pageIndex, targetWidth)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    // A page that fails to render stays blank and shows no message.
                    return@launch
                }
                // The holder may have been rebound to another page while rendering
                if (bindingAdapterPosition == pageIndex) {
                    bitmap = pageBitmap
                    image.setImageBitmap(pageBitmap)
                } else if (!pageBitmap.isRecycled) {
                    pageBitmap.recycle()
                }
            }
        }

        fun clear() {
            renderJob?.cancel()
            renderJob = null
            // The drawable is removed before the bitmap is recycled, so the ImageView never draws
            // a recycled bitmap.
            image.setImageDrawable(null)
            bitmap?.takeIf { !it.isRecycled }?.recycle()
            bitmap = null
        }
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate; a missing extra becomes an empty
         * string there.
         */
        fun onNewIntent(context: FragmentActivity, id: String, url: String) {
            val intent = Intent(context, WithdrawBankSlipActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
