// Stand-in for the VAP animation player (com.tencent.qgame.animplayer, not served here): AnimView decodes and
// draws nothing; startPlay reports start, completion and end through the listener. Written from the callers.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private static final int ERROR_FILE_NOT_FOUND = 10007;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean mute;
    private boolean version1;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void enableVersion1(boolean enable) {
        version1 = enable;
    }

    public void startPlay(File file) {
        handler.post(() -> {
            IAnimListener l = listener;
            if (l == null) return;
            if (file == null || !file.isFile()) {
                l.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + file);
                return;
            }
            l.onVideoStart();
            l.onVideoComplete();
            l.onVideoDestroy();
        });
    }

    /** Drops a start that has not been reported yet. */
    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
    }
}
