/*
 * Robolectric tests of a feed work's comment panel. Each test publishes a work as one phone
 * number, logs in as another, opens the panel from the first feed card, then sends comments and
 * replies through input dialogs. Every dialog is fetched with ShadowDialog.getLatestDialog after a
 * Backend.settle, so each step depends on the dialog it needs being the newest one. Results are
 * checked two ways: texts walks the visible view tree, and shown reads the JSON items behind a
 * list's adapter.
 */
package com.welratix.mingqu

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    /**
     * JUnit runs this before every test, so each test begins from Backend.start() rather than from
     * the works and comments left by an earlier test.
     */
    @Before
    fun reset() = Backend.start()

    /** Opens the comment panel of the feed's first work by its 评论 button; returns the panel's comment page. */
    private fun commentPage(): View {
        Backend.publishWork("13800000041")
        Backend.login("13800000042")
        // findViewById on the list returns the first tv_comment it meets among the bound cards,
        // which belongs to the work just published when that work is first in the feed.
        Backend.tap(Backend.homeFeed().recommendAdapter!!.recyclerView.findViewById(R.id.tv_comment))
        Backend.settle()
        // The panel must be the newest dialog; the tests search its comment page for the list and
        // the input bar.
        return ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_comment)
    }

    @Test
    fun aCommentTypedAfterTappingTheHintIsSent() {
        val page = commentPage()
        // The finger lands on the hint, inside the bar that opens the input.
        assertTrue(page.findViewById<View>(R.id.tv_comment_hint).isShown)
        Backend.tap(page.findViewById(R.id.layout_comment))
        Backend.settle()
        // The input opens as a second dialog over the panel, so the newest dialog is now the
        // input, while page still points into the panel.
        val send = ShadowDialog.getLatestDialog()
        send.findViewById<EditText>(R.id.edit_comment).setText("好美的海")
        Backend.tap(send.findViewById(R.id.tv_send))
        val list = page.findViewById<RecyclerView>(R.id.recycle_comment)
        // No settle follows the send: waitFor's answer is asserted, so a comment that never shows
        // fails here.
        assertTrue(Backend.waitFor { texts(list).contains("好美的海") })
        // The adapter must hold exactly this one comment, so a duplicated row would also fail the
        // check.
        assertEquals(listOf("好美的海"), shown(list).map { it.getString("comment") })
        assertTrue(texts(list).contains("好美的海"))
    }

    @Test
    fun anEmptyCommentIsRefusedAndAReplyShowsUnderItsComment() {
        val page = commentPage()
        // "@" opens the list of friends to mention above the input.
        Backend.tap(page.findViewById(R.id.iv_label))
        Backend.settle()
        val send = ShadowDialog.getLatestDialog()
        val friends = send.findViewById<View>(R.id.recycle_friend)
        // height > 0 checks that the friends list was laid out with room, which isShown alone does
        // not prove.
        assertTrue(friends.isShown && friends.height > 0)
        send.findViewById<EditText>(R.id.edit_comment).setText("")
        Backend.tap(send.findViewById(R.id.tv_send))
        Backend.settle()
        // The empty text is refused with this toast, and the same input dialog is used again
        // below, so the refusal has to leave it open.
        assertEquals("请输入评论内容~", Backend.latestToast())
        send.findViewById<EditText>(R.id.edit_comment).setText("好美的海")
        Backend.tap(send.findViewById(R.id.tv_send))

        // Tapping the comment answers it.
        val list = page.findViewById<RecyclerView>(R.id.recycle_comment)
        assertTrue(Backend.waitFor { texts(list).contains("好美的海") })
        // The only comment is the first child row, and tapping it opens a reply input instead of
        // the comment bar.
        Backend.tap(list.getChildAt(0))
        Backend.settle()
        val reply = ShadowDialog.getLatestDialog()
        reply.findViewById<EditText>(R.id.edit_comment).setText("谢谢")
        Backend.tap(reply.findViewById(R.id.tv_send))
        // texts descends into nested views, so a reply drawn inside the comment's row counts here.
        assertTrue(Backend.waitFor { texts(list).contains("谢谢") })
    }

    @Test
    fun everyReplyShowsOnceTheRepliesOfACommentAreExpandedToTheEnd() {
        val page = commentPage()
        Backend.tap(page.findViewById(R.id.layout_comment))
        Backend.settle()
        val send = ShadowDialog.getLatestDialog()
        send.findViewById<EditText>(R.id.edit_comment).setText("好美的海")
        Backend.tap(send.findViewById(R.id.tv_send))
        val list = page.findViewById<RecyclerView>(R.id.recycle_comment)
        assertTrue(Backend.waitFor { texts(list).contains("好美的海") })
        // 11 replies: more than one page of 10, so the last one sits alone on page 2.
        for (i in 1..11) {
            // The comment answered, or once its row has grown with replies, its first reply.
            val first = list.getChildAt(0).findViewById<RecyclerView>(R.id.recycle_comment_two).getChildAt(0)
            // first is null while the reply list has no children and is hidden while it is folded;
            // in both cases the comment row itself is tapped.
            Backend.tap(first?.takeIf { it.isShown } ?: list.getChildAt(0))
            Backend.settle()
            val reply = ShadowDialog.getLatestDialog()
            reply.findViewById<EditText>(R.id.edit_comment).setText("回复$i")
            Backend.tap(reply.findViewById(R.id.tv_send))
            // Settling after each send lets the row grow before the next pass picks its tap
            // target.
            Backend.settle()
        }
        // The panel opened again shows the comment with its 11 replies folded.
        Backend.tap(Backend.homeFeed().recommendAdapter!!.recyclerView.findViewById(R.id.tv_comment))
        Backend.settle()
        val again = ShadowDialog.getLatestDialog().findViewById<View>(R.id.view_pager_comment).findViewById<RecyclerView>(R.id.recycle_comment)
        // The reopened panel builds a fresh list, and with 11 replies the row folds them behind
        // this label, which carries the count.
        assertTrue(Backend.waitFor { texts(again).contains("展开11条回复") })
        val row = again.getChildAt(0)
        val replies = row.findViewById<RecyclerView>(R.id.recycle_comment_two)
        // Each tap on the arrow shows more replies: 3 first, then 10, then the 11th, which sits
        // alone on page 2.
        for (n in listOf(3, 10, 11)) {
            val arrow = row.findViewById<View>(R.id.tv_down_arrow)
            // Scrolling first keeps the arrow on screen as the replies above it grow.
            Backend.scrollTo(arrow)
            Backend.tap(arrow)
            assertTrue("$n replies", Backend.waitFor { shown(replies).size == n })
        }
        // The last item is the 11th reply, so page 2 was appended after the first 10 and not lost
        // or put first.
        assertEquals("回复11", shown(replies).last().getString("comment"))
    }

    /**
     * Depth first over the tree: a TextView (EditTexts and Buttons included) adds its text only
     * when isShown, which needs every ancestor visible too, so folded or hidden branches add
     * nothing.
     */
    private fun texts(v: View): List<String> =
        (if (v is android.widget.TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    /**
     * Returns the adapter's items, the data the rows are bound from, whether or not those rows are
     * on screen; the cast assumes a BaseQuickAdapter of JSONObject.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(list: RecyclerView): List<JSONObject> = (list.adapter as BaseQuickAdapter<JSONObject, *>).items
}
