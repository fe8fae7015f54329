/*
 * Shows the detail screen for one works item: a header with cover, title, duration, publish time
 * and counts, plus eight stat tiles, and a menu of cancel actions. onCreate reads the works id
 * from the "id" extra, wires the views, then fetches detail with VideoRequest code 50. bindDetail
 * fills the views from the "works" sub-object and the top-level fields, and stores the response in
 * detailData. showMoreMenu later reads the "mount" flags back from detailData. Each cancel item
 * opens a confirm dialog, then sends request 51 or 53; on success it hands a result action to
 * VideoManageListBridge and finishes the screen.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoDetailBinding
import com.welratix.mingqu.databinding.ItemVideoDetailStatBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.value.NumberTool
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

class VideoDetailActivity : BaseActivity<ActivityVideoDetailBinding>() {
    companion object {
        /**
         * Puts the works id under "id", the key onCreate reads, then hands the intent to
         * VideoManageListBridge together with the list position.
         */
        fun createIntent(
            context: FragmentActivity,
            worksId: String,
            listPosition: Int,
        ): Intent = VideoManageListBridge.putListPosition(
            Intent(context, VideoDetailActivity::class.java)
                .apply {
                    putExtra("id", worksId)
                },
            listPosition,
        )
    }

    /**
     * Stays empty when the extra is missing; requestData and both cancel methods return early on a
     * blank id, so no request goes out.
     */
    private var worksId: String = ""
    /**
     * Stays null until a detail request succeeds; showMoreMenu rereads the mount flags from it at
     * click time instead of caching them.
     */
    private var detailData: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // worksId must be set before requestData runs, since the request body and the blank check
        // both read it.
        worksId = intent.getStringExtra("id") ?: ""
        init()
        requestData()
    }

    private fun init() {
        viewBind?.apply {
            setTopTitle("视频详情", includeTitle)
            setTopBar(ivMore)
            // The debounce keeps a quick double tap from stacking two menu popups.
            ClickUtils.applySingleDebouncing(ivMore) { showMoreMenu() }
            ClickUtils.applySingleDebouncing(ivVideoCover) {
                // worksId is read when the cover is tapped, so it is the value onCreate set.
                VideoPlayActivity.onNewIntent(activity, worksId)
            }
            initStatLabels()
        }
    }

    private fun initStatLabels() {
        viewBind?.apply {
            statGmv.bindStatLabel("累计成交金额 (GMV)")
            statOrderCount.bindStatLabel("累计成交订单数")
            statCommission.bindStatLabel("累计预估佣金收入")
            statGmvPerThousand.bindStatLabel("千次观看成交金额")
            // Only the play-count tile gets a help icon; its tap opens the tooltip anchored on
            // that icon.
            statPlayCount.bindStatLabel("累计有效观看次数", true) { anchor ->
                showPlayCountTip(anchor)
            }
            statCompleteRate.bindStatLabel("完播率")
            statClickRate.bindStatLabel("商品点击率")
            statConversionRate.bindStatLabel("转化率")
        }
    }

    /**
     * Sets the label and shows the help icon only when asked; in every other case the listener is
     * cleared, so no earlier handler stays on a hidden icon.
     */
    private fun ItemVideoDetailStatBinding.bindStatLabel(
        label: String,
        showHelp: Boolean = false,
        onHelpClick: ((View) -> Unit)? = null,
    ) {
        tvStatLabel.text = label
        ivStatHelp.visibility = if (showHelp) View.VISIBLE else View.GONE
        if (showHelp && onHelpClick != null) {
            ClickUtils.applySingleDebouncing(ivStatHelp) { onHelpClick(ivStatHelp) }
        } else {
            ivStatHelp.setOnClickListener(null)
        }
    }

    /**
     * Builds a tooltip above the anchor with an arrow under the anchor's center; the layout is
     * measured with UNSPECIFIED specs because the popup has no parent to size it before it is
     * shown.
     */
    private fun showPlayCountTip(anchor: View) {
        val popupView = LayoutInflater.from(activity)
            .inflate(R.layout.popup_video_play_count_tip, null)
        val tvTip = popupView.findViewById<TextView>(R.id.tv_tip)
        val ivArrow = popupView.findViewById<ImageView>(R.id.iv_arrow)
        tvTip.text = "一个用户多次观看不会重复计算，不含本人观看数据"

        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenWidth = resources.displayMetrics.widthPixels
        val margin = SizeUtils.dp2px(8f)
        val anchorCenterX = location[0] + anchor.width / 2
        // Falls back to 14dp when the arrow reports no measured width.
        val arrowWidth = ivArrow.measuredWidth.takeIf { it > 0 } ?: SizeUtils.dp2px(14f)
        val arrowOffset = SizeUtils.dp2px(16f)
        // Place the popup so its arrow sits under the anchor's center, kept inside the screen margins
        val popupLeft = maxOf(
            margin,
            minOf(anchorCenterX - arrowWidth / 2 - arrowOffset, screenWidth - popupWidth - margin),
        )
        // The tooltip's bottom edge sits 4dp above the anchor's top.
        val popupTop = location[1] - popupHeight - SizeUtils.dp2px(4f)
        // Offset of the arrow inside the popup so it lines up with anchorCenterX. Example: screen
        // 1080, margin 24, popupWidth 600, arrow 42, offset 48, anchorCenterX 540 gives min(471,
        // 456) = 456 for popupLeft. The arrow margin is then 540 - 456 - 21 = 63, which puts the
        // arrow center back at 540. The clamp keeps the arrow inside the popup width.
        val arrowMargin = (anchorCenterX - popupLeft - arrowWidth / 2)
            .coerceIn(0, maxOf(0, popupWidth - arrowWidth))

        (ivArrow.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The arrow's layout params are cast to MarginLayoutParams, so the layout must give it
            // a parent that supplies them.
            marginStart = arrowMargin
        }.also {
            // The params are reassigned so the new margin takes effect.
            ivArrow.layoutParams = it
        }

        // A transparent background with outside touch enabled lets a tap outside the tooltip
        // dismiss it.
        val popupWindow = PopupWindow(
            popupView,
            popupWidth,
            popupHeight,
            true,
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            elevation = 0f
        }
        // With NO_GRAVITY, popupLeft and popupTop are taken as offsets from the top-left, matching
        // the getLocationOnScreen values used to compute them.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupLeft, popupTop)
    }

    private fun ItemVideoDetailStatBinding.bindStatValue(value: String) {
        tvStatValue.text = value
    }

    /**
     * Only a successful response is bound; on failure the tiles keep their labels with no values,
     * and detailData stays null, so the menu stays hidden.
     */
    private fun requestData() {
        if (worksId.isBlank()) return
        val map = HashMap<String, Any?>()
        map["works_id"] = worksId
        VideoRequest(request) { response, success ->
            if (success) {
                bindDetail(JsonTools.getData(response, "data"))
            }
        }.requestData(50, map)
    }

    /**
     * The header reads the nested "works" object, while the stat tiles and the mount flags read
     * the top level of data.
     */
    private fun bindDetail(data: JSONObject?) {
        detailData = data
        val works = JsonTools.getData(data, "works")
        viewBind?.apply {
            GlideUtil.loadImage(
                JsonTools.getDataStr(works, "thumb"),
                ivVideoCover,
                R.mipmap.ic_video_cover,
            )
            // Title text is trimmed first, so a title that is only whitespace also shows the
            // placeholder.
            tvVideoTitle.text = JsonTools.getDataStr(works, "title").trim().ifEmpty { "暂无视频名称" }
            tvVideoDuration.text = NumberTool.formatVideoDuration(
                JsonTools.getDataInt(works, "duration"),
            )
            tvPublishTime.text = JsonTools.getDataStr(works, "published_at")
            tvPlayCount.text = NumberTool.formatStatCount(JsonTools.getDataInt(works, "play_count"))
            tvCommentCount.text = NumberTool.formatStatCount(JsonTools.getDataInt(works, "comment_count"))
            tvLikeCount.text = NumberTool.formatStatCount(JsonTools.getDataInt(works, "like_count"))

            // Uses the same flags showMoreMenu checks, so the button shows only when the menu
            // would have at least one item.
            ivMore.visibility = if (hasMoreActions(data)) View.VISIBLE else View.GONE

            statGmv.bindStatValue(NumberTool.formatPrice(JsonTools.getDataInt(data, "gmv_amount")))
            statOrderCount.bindStatValue(NumberTool.formatStatCount(JsonTools.getDataInt(data, "order_count")))
            statCommission.bindStatValue(NumberTool.formatPrice(JsonTools.getDataInt(data, "commission_amount")))
            statGmvPerThousand.bindStatValue(NumberTool.formatPrice(JsonTools.getDataInt(data, "gmv_per_thousand")))
            statPlayCount.bindStatValue(NumberTool.formatStatCount(JsonTools.getDataInt(data, "play_count")))
            statCompleteRate.bindStatValue(NumberTool.formatPercentRate(JsonTools.getDataInt(data, "complete_rate")))
            statClickRate.bindStatValue(NumberTool.formatPercentRate(JsonTools.getDataInt(data, "click_rate")))
            statConversionRate.bindStatValue(NumberTool.formatPercentRate(JsonTools.getDataInt(data, "conversion_rate")))
        }
    }

    /**
     * Both flags are compared with the string "1"; any other value counts as not cancelable.
     * Example: status "1" with comment_recommend "0" returns true.
     */
    private fun hasMoreActions(data: JSONObject?): Boolean {
        val mount = JsonTools.getData(data, "mount")
        val mountCancelable = JsonTools.getDataInt(mount, "status") == "1"
        val commentCancelable = JsonTools.getDataInt(mount, "comment_recommend") == "1"
        return mountCancelable || commentCancelable
    }

    /**
     * The flags are recomputed from detailData rather than from the button's visibility, and the
     * method returns early when neither is set.
     */
    private fun showMoreMenu() {
        val mount = JsonTools.getData(detailData, "mount")
        val mountCancelable = JsonTools.getDataInt(mount, "status") == "1"
        val commentCancelable = JsonTools.getDataInt(mount, "comment_recommend") == "1"
        if (!mountCancelable && !commentCancelable) return

        val anchor = viewBind?.ivMore ?: return

        val popupView = LayoutInflater.from(activity)
            .inflate(R.layout.popup_video_detail_menu, null)
        val bubbleLayout = popupView.findViewById<ConversationPopBubbleLayout>(R.id.pop_bubble_layout)
        val menuContent = popupView.findViewById<View>(R.id.layout_menu_content)
        val tvCancelMount = popupView.findViewById<TextView>(R.id.tv_cancel_mount)
        val tvCancelCommentMount = popupView.findViewById<TextView>(R.id.tv_cancel_comment_mount)
        val divider = popupView.findViewById<View>(R.id.view_menu_divider)

        tvCancelMount.isVisible = mountCancelable
        tvCancelCommentMount.isVisible = commentCancelable
        // The divider only appears when both items are visible.
        divider.isVisible = mountCancelable && commentCancelable

        // The content is measured first and its size is passed to the bubble, which is then
        // measured; the popup uses the bubble's size.
        val wrapSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        menuContent.measure(wrapSpec, wrapSpec)
        bubbleLayout.setContentSize(menuContent.measuredWidth, menuContent.measuredHeight)
        bubbleLayout.setArrowDirection(0)
        bubbleLayout.measure(wrapSpec, wrapSpec)
        val popupWidth = bubbleLayout.measuredWidth
        val popupHeight = bubbleLayout.measuredHeight
        val shadowPadding = bubbleLayout.shadowPadding

        // Positioning waits until the anchor has been laid out, so its screen location and height
        // are current.
        anchor.post {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val rightMargin = SizeUtils.dp2px(16f)
            val verticalOffset = SizeUtils.dp2px(3f)
            // Right-align the menu below the anchor, compensating for the bubble's shadow padding
            val popupX = resources.displayMetrics.widthPixels - rightMargin - menuContent.measuredWidth - shadowPadding
            // Example: screen 1080, rightMargin 48, content width 300, shadow 12 gives popupX 720.
            // An anchor at (1000, 100) of size 72 gives popupY 100 + 72 + 9 - 12 = 169. The arrow
            // center is then 1036 - 720 = 316 in popup coordinates.
            val popupY = location[1] + anchor.height + verticalOffset - shadowPadding
            val arrowCenterX = location[0] + anchor.width / 2f - popupX
            bubbleLayout.setArrowCenterX(arrowCenterX)

            val popupWindow = PopupWindow(bubbleLayout, popupWidth, popupHeight, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                isFocusable = true
                // Clipping is off so the popup and its shadow padding can extend past the window
                // edge.
                isClippingEnabled = false
                elevation = 0f
            }

            // The listeners are attached here because they must dismiss this popupWindow before
            // opening the dialog.
            tvCancelMount.setOnClickListener {
                popupWindow.dismiss()
                showCancelVideoMountDialog()
            }
            tvCancelCommentMount.setOnClickListener {
                popupWindow.dismiss()
                showCancelCommentMountDialog()
            }

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY)
        }
    }

    private fun showCancelVideoMountDialog() {
        val dialog = DialogBean(
            1,
            "提示",
            "是否确认取消挂载橱窗？取消后，该视频将不再展示挂车商品。",
            "确认",
            "取消",
            true,
        )
        HintDialog.horizontalDialog(
            activity,
            dialog,
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    // Only an onSure value of "0" sends the request; any other value does nothing.
                    if (str == "0") cancelVideoMount()
                }
            },
        )
    }

    private fun showCancelCommentMountDialog() {
        val dialog = DialogBean(
            1,
            "提示",
            "是否确认取消评论区推荐橱窗？取消后，该视频将不再展示评论区推荐橱窗。",
            "确认",
            "取消",
            true,
        )
        HintDialog.horizontalDialog(
            activity,
            dialog,
            object : HintDialog.HintBack {
                override fun onSure(str: String) {
                    if (str == "0") cancelCommentRecommend()
                }
            },
        )
    }

    /**
     * On success, shows a toast, reports ACTION_UNMOUNT_VIDEO through the bridge, then finishes;
     * on failure the screen stays open and nothing is shown here.
     */
    private fun cancelVideoMount() {
        if (worksId.isBlank()) return
        val map = HashMap<String, Any?>()
        map["works_id"] = worksId
        VideoRequest(request) { _, success ->
            if (success) {
                ToastTool.setCenterToast("已取消挂载橱窗")
                VideoManageListBridge.setSuccessResult(this, VideoManageListBridge.ACTION_UNMOUNT_VIDEO)
                finish()
            }
        }.requestData(51, map)
    }

    /**
     * Same flow as cancelVideoMount, but with request code 53 and ACTION_UNMOUNT_COMMENT.
     */
    private fun cancelCommentRecommend() {
        if (worksId.isBlank()) return
        val map = HashMap<String, Any?>()
        map["works_id"] = worksId
        VideoRequest(request) { _, success ->
            if (success) {
                ToastTool.setCenterToast("已取消评论区橱窗")
                VideoManageListBridge.setSuccessResult(this, VideoManageListBridge.ACTION_UNMOUNT_COMMENT)
                finish()
            }
        }.requestData(53, map)
    }
}
