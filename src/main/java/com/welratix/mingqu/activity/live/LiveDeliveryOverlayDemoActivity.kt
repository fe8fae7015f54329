/*
 * Demo screen that opens the live-delivery overlays from plain buttons and mirrors the product
 * sheet's fullscreen state onto a floating button. Each launch button hands
 * LiveDeliveryNativeRouter this activity, and the room sheets also get a room context rebuilt from
 * current user and live data. The phase bus listener is set in onCreate and cleared in onDestroy,
 * and sheet phase changes toggle the float button only while it is set.
 */
package com.welratix.mingqu.activity.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityLiveDeliveryOverlayDemoBinding
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.flutter.LiveDeliveryProductSheetPhaseBus
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.log.LogTools

/**
 * Native demo entry for the live-delivery overlays.
 */
class LiveDeliveryOverlayDemoActivity : BaseActivity<ActivityLiveDeliveryOverlayDemoBinding>() {

    /**
     * The float button shows only when the sheet is both fullscreen and shown; for example,
     * fullscreen=true with sheetShown=false hides it. The change is posted to the UI thread
     * because it touches a view.
     */
    private val productSheetPhaseListener = LiveDeliveryProductSheetPhaseBus.Listener { fullscreen, sheetShown ->
        runOnUiThread {
            setProductSheetFullscreenFloatVisible(fullscreen && sheetShown)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveDeliveryProductSheetPhaseBus.setListener(productSheetPhaseListener)

        viewBind?.rlTitle?.let { setTopBar(it) }

        viewBind?.ivBack?.setOnClickListener { finish() }

        viewBind?.btnProductCenter?.setOnClickListener {
            LiveDeliveryNativeRouter.openProductCenter(this)
        }

        viewBind?.btnLiveManageSheet?.setOnClickListener {
            // The room context is rebuilt on every click, so it carries the UserInfo and
            // LiveIMTool values of that moment.
            LiveDeliveryNativeRouter.openLiveManageSheet(this, demoLiveRoomContext())
        }

        viewBind?.btnBatchAddSheet?.setOnClickListener {
            LiveDeliveryNativeRouter.openBatchAddSheet(this, demoLiveRoomContext())
        }

        viewBind?.btnGroupBuyBatchAddSheet?.setOnClickListener {
            LiveDeliveryNativeRouter.openGroupBuyBatchAddSheet(this, demoLiveRoomContext())
        }

        // 商品详情按钮暂无动作
        viewBind?.btnProductDetailSheet?.setOnClickListener { }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the bus stops holding this activity's listener and
        // later phase events cannot reach its views.
        LiveDeliveryProductSheetPhaseBus.setListener(null)
        super.onDestroy()
    }

    /**
     * 根据商品弹层全屏状态切换悬浮按钮显隐；
     * 跨层联动见 [LiveDeliveryProductSheetPhaseBus]。
     */
    private fun setProductSheetFullscreenFloatVisible(visible: Boolean) {
        LogTools.getInstance().debug(
            "LiveDeliveryOverlayDemoActivity: ${if (visible) "进入" else "退出"}全屏，悬浮按钮 visible=$visible"
        )
        viewBind?.btnFullscreenFloat?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 从 [UserInfo] 与 [LiveIMTool] 组装直播间上下文，字段为空时回退到演示默认值。
     */
    private fun demoLiveRoomContext(): LiveDeliveryNativeRouter.LiveRoomContext {
        // ifBlank also catches whitespace-only values, so "  " becomes "10001"; the avatar on the
        // next lines gets no fallback.
        val userId = UserInfo.getUserId().ifBlank { "10001" }
        val userName = UserInfo.getUserName().ifBlank { "演示主播" }
        val userAvatar = UserInfo.getUserAvatar()
        val liveId = LiveIMTool.liveId.ifBlank { "88888" }
        return LiveDeliveryNativeRouter.liveRoomContext(userId, userName, userAvatar, liveId)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LiveDeliveryOverlayDemoActivity::class.java))
        }
    }
}
