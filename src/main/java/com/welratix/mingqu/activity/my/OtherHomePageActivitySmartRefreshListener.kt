/*
 * Refresh listener where the load-more gesture loads no data: it finishes the load-more state at
 * once and asks the activity to restore the home view through reStoreHome, while pull-to-refresh
 * does nothing.
 */
package com.welratix.mingqu.activity.my

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class OtherHomePageActivitySmartRefreshListener(
    private val smartRefreshLayout: SmartRefreshLayout,
    private val activity: OtherHomePageActivity,
) : OnRefreshLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        smartRefreshLayout.finishLoadMore()
        activity.reStoreHome()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }
}
