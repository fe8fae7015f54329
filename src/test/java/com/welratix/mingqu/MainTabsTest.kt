/*
 * Checks the main screen's bottom tabs and its recommend feed in Robolectric against StubServer.
 * Each test logs in through Backend, builds MainActivity and lets its start-up requests settle. It
 * then taps tabs or calls into the activity, and reads what the fragments render. The private
 * texts helper collects the text of every TextView under a view, depth first, and the assertions
 * search that list for strings the server supplied.
 */
package com.welratix.mingqu

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.welratix.mingqu.activity.add.PublishOkActivity
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.databinding.ActivityMainBinding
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
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun eachBottomTabShowsItsPage() {
        Backend.login("13800000011")
        // The VIP card values are set on the server before MainActivity is built, so the Me tab
        // can load them when it starts.
        StubServer.openVipCard(com.alibaba.fastjson2.JSONObject.of("card_title", "鸣趣会员月卡", "discount", "首月5折", "button_text", "立即开通"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        val bind = main.viewBind as ActivityMainBinding
        // The tabs are listed in the pager's page order, so index i of this list is expected to
        // select page i.
        val tabs = listOf(bind.layoutHome, bind.layoutMarket, bind.layoutSocial, bind.layoutMy)
        // This list is read once after start-up. A later assertion checks that it holds the four
        // tab fragments in pager order.
        val pages = main.supportFragmentManager.fragments
        for ((i, tab) in tabs.withIndex()) {
            Backend.tap(tab)
            Backend.settle()
            assertEquals(i, bind.viewPager2Main.currentItem)
            // For every tab exactly one page is resumed and visible. The message names the pair on
            // failure, for example "tab 2 page 0".
            pages.forEachIndexed { k, page ->
                assertEquals("tab $i page $k", k == i, page.lifecycle.currentState == Lifecycle.State.RESUMED)
                // getGlobalVisibleRect returns false for a page that is not on screen, such as one
                // scrolled out of the pager.
                assertEquals("tab $i page $k", k == i, page.requireView().getGlobalVisibleRect(Rect()))
            }
        }
        assertEquals(listOf("HomeFragment", "MarketFragment", "SocialFragment", "MyFragment"),
            pages.map { it.javaClass.simpleName })
        assertTrue(texts(pages[0].requireView()).contains("推荐"))
        // The expected nickname is 用户 plus the last four digits of the phone, as in every test
        // here: 13800000011 gives 用户0011. waitFor is used because the profile can arrive after the
        // tab is shown.
        assertTrue(Backend.waitFor { texts(pages[3].requireView()).contains("用户0011") })
        // The Me tab's VIP card shows the activity the operator runs.
        assertTrue(Backend.waitFor { texts(pages[3].requireView()).containsAll(listOf("鸣趣会员月卡", "首月5折", "立即开通")) })
    }

    @Test
    fun theRecommendFeedShowsThePublishedWorks() {
        Backend.login("13800000021")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        // The app's publish step after the upload (the upload client reports this file as sent).
        VideoData.publishData["title"] = "海边的日落"
        // The video's address, id and length are set on TXRequest, and publishVideoData sends them
        // with the title set just above.
        TXRequest.videoUrl = StubServer.baseUrl() + "/vod/sunset.mp4"
        TXRequest.videoId = "vod-1"
        TXRequest.videoTime = 15
        // Success is shown by MainActivity opening PublishOkActivity.
        first.publishVideoData()
        assertTrue(Backend.waitFor { shadowOf(first).peekNextStartedActivity() != null })
        assertEquals(PublishOkActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        // A second MainActivity is built, so its feed loads after the work exists on the server.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        // Pulling the home page down reloads the feed of the channel shown (推荐 on start).
        ((main.supportFragmentManager.fragments[0] as HomeFragment).viewBind as FragmentHomeBinding).homeSwipe.autoRefresh()
        // itemCount is treated as 0 while recommendAdapter is still null. Waiting past that means
        // the refresh reply has arrived.
        Backend.waitFor { (main.recommendAdapter?.itemCount ?: 0) > 0 }
        // Settling lets the recycler view lay out its rows before their texts are read.
        Backend.settle()
        val items = main.recommendAdapter!!.items
        // The feed holds exactly one item, of type works: the work published above.
        assertEquals(listOf("works"), items.map { it.getString("type") })
        assertEquals("海边的日落", items[0].getJSONObject("data").getString("title"))
        // This checks the rendered row, not only the adapter's data.
        assertTrue(texts(main.recommendAdapter!!.recyclerView).contains("海边的日落"))
    }

    /** Lets the replies of the requests a screen makes on start arrive (one second of its clock). */

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
