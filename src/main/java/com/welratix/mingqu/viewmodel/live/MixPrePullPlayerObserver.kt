/*
 * Observes a pre-pull player, ignoring playback start and stopping the wrapped player only when an
 * error with code -8 arrives.
 */
package com.welratix.mingqu.viewmodel.live

import android.os.Bundle
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl

internal class MixPrePullPlayerObserver(private val impl: V2TXLivePlayerImpl) : V2TXLivePlayerObserver() {
    override fun onVideoPlaying(player: V2TXLivePlayer?, firstPlay: Boolean, info: Bundle?) {}
    override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, info: Bundle?) {
        if (code == -8) impl.stopPlay()
    }
}
