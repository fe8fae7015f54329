package com.welratix.mingqu.tool.live

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.IncludeMainGuestBinding
import com.welratix.mingqu.tool.image.GlideUtil
import com.blankj.utilcode.util.SizeUtils

private const val MAIN_GUEST_AVATAR_SIZE_DP = 125f

/**
 * The size is reset to 125dp on every show and hide, so sizes set elsewhere don't carry over.
 */
fun IncludeMainGuestBinding.showMainGuestAvatar(avatar: String) {
    val sizePx = SizeUtils.dp2px(MAIN_GUEST_AVATAR_SIZE_DP)
    ivMainGuestAvatar.updateLayoutParams<ViewGroup.LayoutParams> {
        width = sizePx
        height = sizePx
    }
    ivMainGuestAvatar.isVisible = true
    GlideUtil.loadImage(avatar, ivMainGuestAvatar, R.mipmap.ic_default_avatar)
}

fun IncludeMainGuestBinding.hideMainGuestAvatar() {
    val sizePx = SizeUtils.dp2px(MAIN_GUEST_AVATAR_SIZE_DP)
    ivMainGuestAvatar.updateLayoutParams<ViewGroup.LayoutParams> {
        width = sizePx
        height = sizePx
    }
    // GONE, so the avatar takes no space.
    ivMainGuestAvatar.isGone = true
}
