package com.welratix.mingqu

import android.view.View
import android.widget.TextView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.FragmentHomeBinding
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.file.TXRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aLoggedInUserLikesAWorkAndFollowsItsAuthor() {
        Backend.publishWork("13800000051")

        Backend.login("13800000052")
        val item = Backend.homeFeed().recommendAdapter!!.recyclerView
        Backend.tap(item.findViewById(R.id.iv_like))
        Backend.tap(item.findViewById(R.id.iv_follow_no))
        Backend.settle()
        assertEquals("1", item.findViewById<TextView>(R.id.tv_like).text.toString())
        assertEquals(View.GONE, item.findViewById<View>(R.id.iv_follow_no).visibility)

        // The stand-in holds both: the feed loaded again shows the work liked and its author followed.
        val work = Backend.homeFeed().recommendAdapter!!.items[0].getJSONObject("data")
        assertEquals(listOf(1, 1, 1), listOf(work.getIntValue("like_count"), work.getIntValue("is_like"), work.getIntValue("is_store")))
    }
}
