/*
 * Because loadAvatar is internal, any adapter in this module can call it, which is how
 * LiveVisibilityAvatarAdapter binds each row.
 */
package com.welratix.mingqu.adapter.live

import android.widget.ImageView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools

/** 加载圆形头像，缺省显示默认头像 */
internal fun loadAvatar(row: JSONObject, view: ImageView) {
    GlideUtil.loadCropCircle(
        JsonTools.getDataStr(row, "avatar"),
        view, R.mipmap.ic_default_avatar
    )
}
