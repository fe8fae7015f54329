package com.welratix.mingqu.tool.live

import android.graphics.Color
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding

/**
 * 直播间页面底色：画面未就绪时用纯色底遮住下层；无缝接续列表画面时去掉遮挡。
 */
object LivePageBackground {

    /** The room's solid backdrop, the same dark as the video canvas. */
    val SOLID: Int = Color.rgb(28, 28, 30)

    /** Prepares a room page: solid backdrop and the host-away mask image. */
    fun configureRoomBackground(binding: ItemLiveDetailsBinding?) {
        binding ?: return
        binding.ivLiveMask.setImageResource(R.mipmap.bg_live_mask)
        showRoomBackground(binding)
    }

    fun showRoomBackground(binding: ItemLiveDetailsBinding?) {
        binding?.root?.setBackgroundColor(SOLID)
    }

    /** Makes the room see-through so the frame carried over from the list shows beneath it. */
    fun hideRoomMask(binding: ItemLiveDetailsBinding?) {
        binding?.root?.setBackgroundColor(Color.TRANSPARENT)
    }
}
