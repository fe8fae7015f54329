// Stand-in for the VAP animation player (com.tencent.qgame.animplayer, not served here): AnimView decodes and
// draws nothing; startPlay reports start, completion and end through the listener. Written from the callers.
package com.tencent.qgame.animplayer.inter;

import com.tencent.qgame.animplayer.AnimConfig;

public interface IAnimListener {
    void onVideoStart();

    void onVideoRender(int frameIndex, AnimConfig config);

    void onVideoComplete();

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
