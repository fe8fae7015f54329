/*
 * Shows a full-screen promotional popup built from a JSON object. show first checks that the
 * activity is alive and that the image URL is not blank. It then loads the image as a Bitmap with
 * Glide and hands it to showReady only after the load succeeds. showReady builds the dialog, fills
 * the optional title and content overlay, and wires the close and link clicks. It reports
 * onExposed only after the dialog is shown. The failure paths in both methods call onShowFailed
 * instead, and onDismiss runs whenever a shown dialog closes.
 */
package com.welratix.mingqu.dialog.marketing

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.shop.MallSecondaryPageActivity
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** 营销推广弹窗 */
object MarketingPopupDialog {

    /** 标题位置 1 居左 2 居中 3居右 */
    private const val TITLE_POSITION_START = 1L
    /**
     * Any other title_position value, including 2 or a missing key, centers the title in
     * bindOverlayText.
     */
    private const val TITLE_POSITION_END = 3L

    /**
     * @param onExposed 曝光上报，时机见 [showReady]
     * @param onDismiss 弹窗关闭后执行
     * @param onShowFailed 未完成曝光时回调（加载失败、Activity 不可用等）
     */
    fun show(
        activity: FragmentActivity,
        data: JSONObject,
        onExposed: () -> Unit,
        onDismiss: () -> Unit,
        onShowFailed: () -> Unit,
    ) {
        // A dead activity is rejected before any image request starts.
        if (activity.isFinishing || activity.isDestroyed) {
            onShowFailed()
            return
        }
        val imageUrl = JsonTools.getDataStr(data, "image").trim()
        LogTools.getInstance().debug("MarketingPopup image=$imageUrl")
        if (imageUrl.isBlank()) {
            LogTools.getInstance().debug("MarketingPopup skip: empty image")
            onShowFailed()
            return
        }
        // If a request manager cannot be obtained for the activity, the request is scoped to the
        // application context instead.
        val requestManager =
            try {
                Glide.with(activity)
            } catch (e: Exception) {
                Glide.with(activity.applicationContext)
            }
        requestManager
            .asBitmap()
            .load(imageUrl)
            .into(
                object : CustomTarget<Bitmap>() {
                    // The target can receive more than one callback, for example a clear after a
                    // resource or a failure. This flag lets only the first one decide the outcome,
                    // so onShowFailed or showReady runs at most once from here.
                    private var finished = false

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (finished) return
                        finished = true
                        // The load is asynchronous, so the activity may have finished while the
                        // image was downloading.
                        if (activity.isFinishing || activity.isDestroyed) {
                            onShowFailed()
                            return
                        }
                        showReady(activity, data, resource, onExposed, onDismiss, onShowFailed)
                    }

                    // A clear that arrives before any resource is reported as a failed show.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (finished) return
                        finished = true
                        onShowFailed()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (finished) return
                        finished = true
                        LogTools.getInstance().debug("MarketingPopup image load fail, no report")
                        onShowFailed()
                    }
                },
            )
    }

    internal fun showReady(
        activity: FragmentActivity,
        data: JSONObject,
        bitmap: Bitmap,
        onExposed: () -> Unit,
        onDismiss: () -> Unit,
        onShowFailed: () -> Unit,
    ) {
        // Rechecks the activity and also rejects a bitmap that has been recycled since it was
        // loaded.
        if (activity.isFinishing || activity.isDestroyed || bitmap.isRecycled) {
            onShowFailed()
            return
        }
        val dialog = AppDialog.create(activity, R.layout.dialog_marketing_popup)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        // Touching outside and pressing back are both disabled, so the close button is the only
        // way the user can dismiss the popup.
        dialog.setOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setWidthRatio(1.0)
        dialog.setHeightPX(WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setOnDismissListener { onDismiss() }
        // Writes full-screen width and height into the window attributes, then assigns them back
        // so the window applies them.
        dialog.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.also { attrs -> dialog.window?.attributes = attrs }

        // These views must exist in the layout, otherwise the !! throws.
        val tvTitle = dialog.getView<TextView>(R.id.tv_marketing_title)!!
        val svContent = dialog.getView<NestedScrollView>(R.id.sv_marketing_content)!!
        val tvContent = dialog.getView<TextView>(R.id.tv_marketing_content)!!
        bindOverlayText(tvTitle, svContent, tvContent, data)

        dialog.setOnClickListener({ _, _ -> dialog.dismiss() }, R.id.iv_marketing_close)

        // A missing or non-numeric link_type is treated as 0, which opens nothing.
        val linkType = JsonTools.getDataStr(data, "link_type").trim().toIntOrNull() ?: 0
        LogTools.getInstance().debug("===========广告营销弹窗=========${data}=")
        // A tap on the image, the title or the content opens the link, and the dialog stays open.
        dialog.setOnClickListener(
            { _, _ ->
                openLink(activity, data, linkType)
            },
            R.id.iv_marketing_image,
            R.id.tv_marketing_title,
            R.id.tv_marketing_content,
        )

        dialog.setImageBitmap(R.id.iv_marketing_image, bitmap)

        dialog.show()
        // Applies the full-screen size to the window again after show().
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
        )
        // 关闭按钮已绑定、点击监听已注册，再上报曝光
        onExposed()
    }

    /**
     * Each overlay text view is hidden when its string is blank. When the title is start-aligned
     * in a left-to-right layout, the content block is shifted by dp9 and the title padding is
     * adjusted so the two texts line up.
     */
    private fun bindOverlayText(
        tv: TextView,
        scroll: NestedScrollView,
        contentView: TextView,
        data: JSONObject,
    ) {
        val titleStr = JsonTools.getDataStr(data, "title").trim()
        val contentStr = JsonTools.getDataStr(data, "content").trim()
        // A missing key reads as 0 and falls to the center case.
        val titlePos = data.getLongValue("title_position")
        val titleGravity = when (titlePos) {
            TITLE_POSITION_START -> Gravity.START
            TITLE_POSITION_END -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        tv.gravity = titleGravity
        if (titleStr.isBlank()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = titleStr
        }
        if (contentStr.isBlank()) {
            scroll.visibility = View.GONE
        } else {
            scroll.visibility = View.VISIBLE
            contentView.text = contentStr
            // This is the same params object that updateLayoutParams edits, so the marginStart
            // read later already includes the shift.
            val scrollLp = scroll.layoutParams as ViewGroup.MarginLayoutParams
            val ltr = scroll.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
            // The offset applies only to a start-aligned title in a left-to-right layout.
            // Right-to-left layouts and other title gravities get 0.
            val paddingOffsetPx = if (titleGravity == Gravity.START && ltr) {
                scroll.resources.getDimensionPixelSize(R.dimen.dp9)
            } else {
                0
            }
            if (paddingOffsetPx > 0) {
                // margin 左移 paddingOffset：起始对齐基准左移
                scroll.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginStart -= paddingOffsetPx
                }
                // margin 右缩 paddingOffset：终对齐基准左移
                contentView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginEnd += paddingOffsetPx
                }
            }
            // 标题起始内边距与内容区对齐
            if (titleGravity == Gravity.START && tv.visibility == View.VISIBLE) {
                // Worked example: scroll marginStart 40 becomes 13 after a 27px shift, and adding
                // paddingStart 10 gives 23. With a title marginStart of 16, the title's start
                // padding is 7, and its end padding grows by 27.
                val scrollInsetPx = scrollLp.marginStart + scroll.paddingStart
                val titleInsetPx = (tv.layoutParams as ViewGroup.MarginLayoutParams).marginStart
                tv.setPaddingRelative(
                    scrollInsetPx - titleInsetPx,
                    tv.paddingTop,
                    tv.paddingEnd + paddingOffsetPx,
                    tv.paddingBottom,
                )
            }
        }
    }

    /**
     * link_type 1 opens the in-app page and 2 sends an ACTION_VIEW intent, both with link_url as
     * given, even when it is blank. Any other value does nothing.
     */
    private fun openLink(activity: FragmentActivity, data: JSONObject, linkType: Int) {
        val url = JsonTools.getDataStr(data, "link_url").trim()
        when (linkType) {
            1 -> MallSecondaryPageActivity.start(activity, url)
            2 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

}
