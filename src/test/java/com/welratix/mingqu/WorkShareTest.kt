package com.welratix.mingqu

import android.view.View
import android.view.ViewGroup
import com.donkingliang.labels.LabelsView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeBinding
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.file.TXRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** What a viewer does with another user's work in the home feed: share it, report it, open it. */
@RunWith(RobolectricTestRunner::class)
class WorkShareTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aReportedWorkReachesTheBackendWithTheChosenReason() {
        val feed = feedWithAWork()
        Backend.tap(feed.findViewById(R.id.tv_share))
        Backend.settle()
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report))
        Backend.settle()
        val reasons = ShadowDialog.getLatestDialog()
        val labels = reasons.findViewById<LabelsView>(R.id.label_report)
        Backend.tap((labels as ViewGroup).getChildAt(1))
        Backend.tap(reasons.findViewById(R.id.tv_submit_report))
        assertTrue(Backend.waitFor { StubServer.reports().isNotEmpty() })
        val report = StubServer.reports().single()
        assertEquals(listOf("works", VideoData.workId, "works_2"),
            listOf(report.getString("kind"), report.getString("works_id"), report.getString("subcode")))
        assertEquals("已收到举报，我们将尽快处理", Backend.latestToast())
    }

    /** A user publishes a work; another user logs in and opens the home feed, which shows it. Returns the feed list. */
    private fun feedWithAWork(): View {
        Backend.login("13800000061")
        val author = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        VideoData.publishData["title"] = "海边的日落"
        TXRequest.videoUrl = StubServer.baseUrl() + "/vod/sunset.mp4"
        TXRequest.videoId = "vod-1"
        TXRequest.videoTime = 15
        author.publishVideoData()
        check(Backend.waitFor { shadowOf(author).peekNextStartedActivity() != null })
        shadowOf(author).nextStartedActivity
        Backend.login("13800000062")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        ((main.supportFragmentManager.fragments[0] as HomeFragment).viewBind as FragmentHomeBinding).homeSwipe.autoRefresh()
        check(Backend.waitFor { (main.recommendAdapter?.itemCount ?: 0) > 0 })
        Backend.settle()
        return main.recommendAdapter!!.recyclerView
    }
}
