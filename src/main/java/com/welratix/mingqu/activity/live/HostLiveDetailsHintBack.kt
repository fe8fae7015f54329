/*
 * On any confirm this clears the host's isOtherDevice flag. Only type "0" also opens
 * LiveStatActivity for host.liveId and finishes the host.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.dialog.HintDialog

class HostLiveDetailsHintBack(private val host: HostLiveDetailsActivity) : HintDialog.HintBack {

    override fun onSure(type: String) {
        host.isOtherDevice = false
        if (type == "0") {
            LiveStatActivity.onNewIntent(host.activity, host.liveId)
            host.finish()
        }
    }
}
