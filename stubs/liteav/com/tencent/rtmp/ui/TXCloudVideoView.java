// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. The video view is a plain FrameLayout that hosts the TextureView given to it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private TextureView videoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVideoView(TextureView view) {
        removeVideoView();
        videoView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        if (videoView != null) removeView(videoView);
        videoView = null;
    }

    public TextureView getVideoView() {
        return videoView;
    }

    /** No surface is handed in here: rendering goes only through the TextureView. */
    public Surface getSurface() {
        return null;
    }

    public SurfaceView getSurfaceView() {
        return null;
    }

    public void onDestroy() {
        removeVideoView();
    }
}
