// Stand-in for the danmaku render engine's DanmakuView (com.bytedance.danmaku, not served here): a plain view
// that draws nothing. Written from the callers.
package com.bytedance.danmaku.render.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {
    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
