package com.welratix.mingqu

import android.view.View
import android.widget.TextView
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.okhttp.Url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aLoggedInUserLikesAWorkAndFollowsItsAuthor() {
        Backend.publishWork("13800000051")

        Backend.login("13800000052")
        val item = Backend.homeFeed().recommendAdapter!!.recyclerView
        // Its author is not on air: the card says nothing of a live.
        assertFalse(item.findViewById<View>(R.id.tv_living).isShown)
        Backend.tap(item.findViewById(R.id.iv_like))
        Backend.tap(item.findViewById(R.id.iv_follow_no))
        // The card shows both at once; the stand-in holds them once their calls are answered (the replies show nothing).
        assertTrue(Backend.waitFor { Backend.answered(Url.like, Url.userStore) })
        assertEquals("1", item.findViewById<TextView>(R.id.tv_like).text.toString())
        assertEquals(View.GONE, item.findViewById<View>(R.id.iv_follow_no).visibility)

        // The stand-in holds both: the feed loaded again shows the work liked and its author followed.
        val work = Backend.homeFeed().recommendAdapter!!.items[0].getJSONObject("data")
        assertEquals(listOf(1, 1, 1), listOf(work.getIntValue("like_count"), work.getIntValue("is_like"), work.getIntValue("is_store")))
    }

    @Test
    fun theAuthorsPageOpenedFromTheCardOffersItsMessageIcon() {
        Backend.publishWork("13800000053")
        Backend.trackActivities()
        Backend.login("13800000054")
        val main = Backend.homeFeed()
        Backend.tap(main.recommendAdapter!!.recyclerView.findViewById(R.id.civ_video_avatar))
        Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(OtherHomePageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Backend.settle()
        // Not following the author: the 私信 row stays hidden, and the icon asks for a mutual follow first.
        assertFalse(page.findViewById<View>(R.id.rl_send_message).isShown)
        Backend.tap(page.findViewById(R.id.iv_send_message))
        Backend.settle()
        assertEquals("互关的好友，才能发私信哦", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
