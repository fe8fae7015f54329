/*
 * Implements the recommend-back callback with an onBack that ignores both progress values.
 */
package com.welratix.mingqu.data

import com.welratix.mingqu.viewmodel.video.WorkPlayerView

class HomeWorkRecommendBack : WorkPlayerView.RecommendBack {
    override fun onBack(totalMs: Int?, progressMs: Int?) {

    }
}
