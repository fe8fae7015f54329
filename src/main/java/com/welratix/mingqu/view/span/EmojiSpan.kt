package com.welratix.mingqu.view.span

import android.graphics.drawable.Drawable

/**
 * 表情图片；单独成类，输入框据此判断文本里是否已有表情
 */
class EmojiSpan(drawable: Drawable) : CenterAlignImageSpan(drawable)
