package com.welratix.mingqu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aCommentAndAReplyShowInTheListAndAnEmptyOneIsRefused() {
        Backend.login("13800000041")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        VideoData.publishData["title"] = "海边的日落"
        TXRequest.videoUrl = StubServer.baseUrl() + "/vod/sunset.mp4"
        TXRequest.videoId = "vod-1"
        TXRequest.videoTime = 15
        main.publishVideoData()
        Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        shadowOf(main).nextStartedActivity
        ((main.supportFragmentManager.fragments[0] as HomeFragment).viewBind as FragmentHomeBinding).homeSwipe.autoRefresh()
        Backend.waitFor { (main.recommendAdapter?.itemCount ?: 0) > 0 }
        Backend.settle()

        main.recommendAdapter!!.recyclerView.findViewById<View>(R.id.tv_comment).performClick()
        Backend.settle()
        // The comment tab's page of the dialog
        val comments = ShadowDialog.getLatestDialog().findViewById<View>(R.id.view_pager_comment)
        comments.findViewById<View>(R.id.layout_comment).performClick()
        Backend.settle()
        val send = ShadowDialog.getLatestDialog()
        // "@" opens the list of friends to mention above the input.
        Backend.tap(send.findViewById(R.id.iv_label))
        Backend.settle()
        val friends = send.findViewById<View>(R.id.recycle_friend)
        assertTrue(friends.isShown && friends.height > 0)
        send.findViewById<EditText>(R.id.edit_comment).setText("")
        Backend.tap(send.findViewById(R.id.tv_send))
        Backend.settle()
        assertEquals("请输入评论内容~", Backend.latestToast())

        send.findViewById<EditText>(R.id.edit_comment).setText("好美的海")
        Backend.tap(send.findViewById(R.id.tv_send))
        Backend.settle()
        assertEquals(listOf("好美的海"), shown(comments.findViewById(R.id.recycle_comment)).map { it.getString("comment") })

        // Tapping the comment answers it.
        val list = comments.findViewById<RecyclerView>(R.id.recycle_comment)
        // (the placeholder layout leaves the list no height: give it a screen to lay its rows out in)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        list.getChildAt(0).performClick()
        Backend.settle()
        val reply = ShadowDialog.getLatestDialog()
        reply.findViewById<EditText>(R.id.edit_comment).setText("谢谢")
        Backend.tap(reply.findViewById(R.id.tv_send))
        Backend.settle()
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertTrue(texts(list).contains("谢谢"))
    }

    private fun texts(v: View): List<String> =
        (if (v is android.widget.TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    @Suppress("UNCHECKED_CAST")
    private fun shown(list: RecyclerView): List<JSONObject> = (list.adapter as BaseQuickAdapter<JSONObject, *>).items
}
