/*
 * Switch widget whose context is wrapped in the MingQuSwitchTheme style before it reaches
 * SwitchCompat, so that style's attributes apply to every instance, whether built in code or
 * inflated from a layout.
 */
package com.tencent.qcloud.tuikit.timcommon.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.qcloud.tuikit.timcommon.R;

public final class SwitchView extends SwitchCompat {
    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.MingQuSwitchTheme), attrs);
    }
}
