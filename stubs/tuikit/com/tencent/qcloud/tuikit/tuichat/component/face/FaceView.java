// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The emoji panel under the chat input. */
public class FaceView extends LinearLayout {
    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
