// Stand-in for the Meishe video SDK (com.meicam.sdk, not served here): no engine runs; the context keeps
// timeline positions and installed asset packages, and the views are plain views. Written from the callers.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NvsLiveWindow extends FrameLayout {
    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
