/*
 * Checks the share-link path end to end. ShareDeepLinkParser turns app-scheme and https app-link
 * URLs into ShareDeepLink values and refuses wrong schemes, hosts, ports, user info, segment
 * counts and ids. ShareDeepLinkRouter keeps a captured link until the main screen opens it. The
 * last test runs the whole path: it creates a work with a comment and a reply on the stub server,
 * captures a link to the work, and checks that MainActivity starts WorkDetailActivity, whose
 * comment dialog must show the reply. Only that test starts the backend, since the parser tests
 * need no server.
 */
package com.welratix.mingqu

import android.content.Intent
import android.net.Uri
import com.welratix.mingqu.tool.share.ShareDeepLink
import com.welratix.mingqu.tool.share.ShareDeepLinkParser
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tuichat.activity.WorkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The share links the app opens: mqapp://share/... and the https app links. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {
    @Test
    fun bothLinkFormsGiveTheTargetAndDecodedIds() {
        // Ids are percent-decoded, so w%209 becomes "w 9". A plus stays a plus, so g+2 is not read
        // as a space.
        assertEquals(ShareDeepLink("live", "room", "42"), ShareDeepLinkParser.parse("mqapp://share/live/room/42"))
        assertEquals(ShareDeepLink("video", "works", "w 9"),
            ShareDeepLinkParser.parse("https://h5s.example/share/link/video/works/w%209"))
        // group_buy takes two ids, where live and video take one.
        assertEquals(ShareDeepLink("group_buy", "premium_goods", "p1", "g+2"),
            ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1/g+2"))
    }

    @Test
    fun eachTargetHasItsOwnSegmentCount() {
        // A trailing slash is refused, just like a missing segment, an extra segment or a kind the
        // target does not have.
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room/42/"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/1/2"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/replay/42"))
    }

    @Test
    fun emptyZeroOrControlIdsAreRefused() {
        // An id of 0, one that decodes to a blank, or one ending in a line feed is refused,
        // whether it is the first id or the second.
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/0"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/%20"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/1%0A"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1/0"))
    }

    @Test
    fun onlyTheAppSchemeAndTheAppLinkHostAreShareLinks() {
        assertNull(ShareDeepLinkParser.parse("mqapp://other/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("http://h5s.example/share/link/live/room/42"))
        // The host must match exactly: a longer host, an explicit port or user info before the
        // host each make the link foreign, and so does a raw space in an id.
        assertNull(ShareDeepLinkParser.parse("https://h5s.example.evil/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://h5s.example:8443/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://u@h5s.example/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://h5s.example/share/link/shop/goods/1"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room/4 2"))
    }

    @Test
    fun resolveCompletesBarePathsAndDropsOthers() {
        // A bare path is completed with the https app-link host, while a full link passes through
        // unchanged. An incomplete path or null gives null.
        assertEquals("https://h5s.example/share/link/video/works/9",
            ShareDeepLinkParser.resolveUrl("/share/link/video/works/9"))
        assertEquals("mqapp://share/live/room/42", ShareDeepLinkParser.resolveUrl("mqapp://share/live/room/42"))
        assertNull(ShareDeepLinkParser.resolveUrl("/share/link/video/works/"))
        assertNull(ShareDeepLinkParser.resolveUrl(null))
    }

    @Test
    fun captureTakesOnlyViewIntentsOfShareLinks() {
        val share = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5s.example/share/link/live/room/42"))
        ShareDeepLinkRouter.capture(share)
        // A captured link is removed from the intent and kept in the router's pendingUrl field.
        assertNull(share.data)
        // The link waits for the main screen; take it back so no later test's main screen opens it.
        val pending = ShareDeepLinkRouter.javaClass.getDeclaredField("pendingUrl").apply { isAccessible = true }
        assertEquals("https://h5s.example/share/link/live/room/42", pending.get(ShareDeepLinkRouter))
        // Cleared by reflection because the router is a singleton object, and its state outlives
        // this test.
        pending.set(ShareDeepLinkRouter, null)
        val other = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5s.example/about"))
        ShareDeepLinkRouter.capture(other)
        // An https link outside the share path, and a non-VIEW action, both stay on their intents
        // and leave pendingUrl null.
        assertNotNull(other.data)
        val notView = Intent(Intent.ACTION_SEND, Uri.parse("mqapp://share/live/room/42"))
        ShareDeepLinkRouter.capture(notView)
        assertNotNull(notView.data)
        assertNull(pending.get(ShareDeepLinkRouter))
    }

    @Test
    fun aWorkOpenedFromAShareLinkOverTheFeedShowsItsRepliesWhileItsAuthorsAvatarPulses() {
        Backend.start()
        // A user on air has their avatar pulse without end: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true)
        // On air first, so the work, newer, leads the feed (the feed mixes works and rooms, newest first).
        StubServer.startLive("13800000071", JSONObject.of("title", "日落直播"))
        Backend.publishWork("13800000071")
        Backend.login("13800000072")
        val feed = Backend.homeFeed()
        val workId = feed.recommendAdapter!!.items[0].getString("id")
        var commentId = ""
        // Posts a comment with request 10 and keeps the id from the reply; the reply below passes
        // it as parent_comment_id.
        VideoRequest(MyNetRequest(feed)) { json, ok -> if (ok) commentId = json.getJSONObject("data").getString("id") }
            .requestData(10, hashMapOf("works_id" to workId, "comment" to "好美的海"))
        assertTrue(Backend.waitFor { commentId.isNotEmpty() })
        var replied = false
        VideoRequest(MyNetRequest(feed)) { _, ok -> replied = ok }
            .requestData(10, hashMapOf("works_id" to workId, "comment" to "谢谢", "parent_comment_id" to commentId))
        assertTrue(Backend.waitFor { replied })

        // Captured before MainActivity is built, so the main screen finds the pending link and
        // starts the work detail screen.
        ShareDeepLinkRouter.capture(Intent(Intent.ACTION_VIEW, Uri.parse("mqapp://share/video/works/$workId")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val detail = Robolectric.buildActivity(WorkDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val work = detail.findViewById<RecyclerView>(R.id.recycle_work_detail)
        assertTrue(Backend.waitFor { work.childCount == 1 })
        // No message of the work screen reposts itself at the same instant: the main looper idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
        // Its author is on air: the card says so.
        assertTrue(Backend.waitFor { work.findViewById<View>(R.id.tv_living).isShown })
        // Tapping the comment counter opens a dialog. Its list holds one top-level comment, and
        // that comment's down arrow expands its replies.
        Backend.tap(work.findViewById(R.id.tv_comment))
        Backend.settle()
        val comments = ShadowDialog.getLatestDialog().findViewById<View>(R.id.view_pager_comment)
            .findViewById<RecyclerView>(R.id.recycle_comment)
        assertTrue(Backend.waitFor { comments.adapter?.itemCount == 1 && comments.findViewById<View>(R.id.tv_down_arrow) != null })
        Backend.tap(comments.findViewById(R.id.tv_down_arrow))
        assertTrue(Backend.waitFor { texts(comments).contains("谢谢") })
    }

    /**
     * Collects every TextView's text under v, depth first. Hidden views are included, unlike in
     * Screens.collect.
     */
    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
