/*
 * Implements WorkPlayerView.RecommendBack with an onBack that ignores both values.
 */
package com.welratix.mingqu.data

import com.welratix.mingqu.viewmodel.video.WorkPlayerView

class RecommendWorkPlayerBack : WorkPlayerView.RecommendBack {


    override fun onBack(totalMs: Int?, progressMs: Int?) {

    }
}
