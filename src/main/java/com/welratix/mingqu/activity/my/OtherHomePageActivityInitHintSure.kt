package com.welratix.mingqu.activity.my

import com.welratix.mingqu.dialog.common.HintDialog

/**
 * Stateless callback for a hint dialog whose confirmed value is ignored.
 */
class OtherHomePageActivityInitHintSure() : HintDialog.HintBack {
    override fun onSure(value: String) {
        // The confirmation needs no further action
    }
}
