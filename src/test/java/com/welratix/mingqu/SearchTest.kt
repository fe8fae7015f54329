/*
 * Drives the search screen on Robolectric against the stub server: users, published videos and
 * live rooms are searched by keyword, and each tab's result list is checked both for its items and
 * for a real laid-out size. Tab index 0, 1 or 2 also indexes the fragment list, which is how shown
 * and resultList find a tab's adapter and list. Tests log in, build screens, tap through Backend
 * and poll with waitFor, since results arrive asynchronously. The live tests also drive paging and
 * the cover fade.
 */
package com.welratix.mingqu

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.chad.library.adapter4.BaseQuickAdapter
import com.welratix.mingqu.activity.add.PublishOkActivity
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.login.LoginCodeActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityLoginCodeBinding
import com.welratix.mingqu.databinding.ActivitySearchBinding
import com.welratix.mingqu.fragment.home.search.SearchLiveFragment
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowView
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun aSearchListsTheMatchingUsersAndWorks() {
        // Two users exist, so the 0031 query has a non-matching user to leave out.
        Backend.login("13800000032")
        Backend.login("13800000031")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        // Two videos with different titles let the later 海边 search show that only the matching one
        // is returned.
        publish(main, "海边的日落")
        publish(main, "山间小路")

        // A full history (nine earlier searches) stays above the results and leaves them their room.
        AppData.setSearchRecordStr(JSONArray((1..9).map { JSONObject.of("txt", "旧搜索$it") }).toString())
        // The home page's search icon opens the search screen.
        Backend.tap(main.findViewById(R.id.iv_search))
        // The search screen is built from the intent the home screen started, as the app itself
        // would open it.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Backend.settle()
        val bind = search.viewBind as ActivitySearchBinding
        bind.editSearch.setText("0031")
        Backend.tap(bind.tvSearch)
        // Waits until the adapter has items and a row is laid out; the assertions that follow then
        // check each condition on its own.
        Backend.waitFor { shown(search, 0).isNotEmpty() && resultList(search, 0).childCount > 0 }
        assertEquals(listOf("用户0031"), shown(search, 0).map { it.getString("nick_name") })
        // The history list, holding nine entries, must still have a size and rows, and so must the
        // results list below it.
        assertShownWithItems(bind.recycleSearchRecord)
        assertShownWithItems(resultList(search, 0))

        bind.editSearch.setText("海边")
        Backend.tap(bind.tvSearch)
        // The title view sits two levels inside the tab's clickable container, so the tap goes to
        // that grandparent.
        Backend.tap(bind.tabSearch.getTitleView(1).parent.parent as android.view.View)  // the 视频 tab
        Backend.waitFor { shown(search, 1).isNotEmpty() && resultList(search, 1).childCount > 0 }
        assertEquals(listOf("海边的日落"), shown(search, 1).map { it.getString("title") })
        assertShownWithItems(resultList(search, 1))
    }

    @Test
    fun aLiveSearchLoadsItsNextPage() {
        // Twelve rooms on air match: the first page shows ten, the next page the other two.
        (10..21).forEach { StubServer.startLive("139000001$it", JSONObject.of("title", "夜跑直播$it")) }
        Backend.login("13800000033")
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        Backend.settle()
        val bind = search.viewBind as ActivitySearchBinding
        bind.editSearch.setText("夜跑")
        Backend.tap(bind.tvSearch)
        Backend.settle()
        Backend.tap(bind.tabSearch.getTitleView(2).parent.parent as android.view.View)  // the 直播 tab
        Backend.waitFor { shown(search, 2).size == 10 }
        assertEquals(10, shown(search, 2).size)
        // The live detail pager asks the tab for more once it is paged to the last room.
        (search.supportFragmentManager.fragments[2] as SearchLiveFragment).requestMoreData()
        Backend.waitFor { shown(search, 2).size == 12 }
        assertEquals(12, shown(search, 2).size)
    }

    @Test
    fun aRoomStoppedWhileItsCoverFadesOutShowsItsCoverAgain() {
        // A single matching room gives the live tab one card whose cover fades out.
        StubServer.startLive("13900000130", JSONObject.of("title", "夜跑直播"))
        Backend.login("13800000034")
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        Backend.settle()
        val bind = search.viewBind as ActivitySearchBinding
        bind.editSearch.setText("夜跑")
        Backend.tap(bind.tvSearch)
        Backend.tap(bind.tabSearch.getTitleView(2).parent.parent as android.view.View)  // the 直播 tab
        // The cover fades as on a device: a frame drawn moves the view's own animation, and clearing it ends it.
        ShadowView.setUseRealViewAnimations(true)
        try {
            // The room found starts playing and its cover starts its 500 ms fade-out.
            val cover = { resultList(search, 2).getChildAt(0)?.findViewById<android.view.View>(R.id.riv_live_thumb) }
            assertTrue(Backend.waitFor { cover()?.animation != null })
            Screens.save(search, "search-live-cover-fading")
            // The cover is mid-fade, started but not ended. Stopping the room must happen inside
            // this window.
            assertTrue(cover()!!.animation.hasStarted() && !cover()!!.animation.hasEnded())
            // Stops the first live view while the fade is still running; once the looper settles,
            // the cover must be visible again.
            search.searchLiveAdapter.liveViewList[0].stopLive()
            Backend.settle()
            assertEquals(android.view.View.VISIBLE, cover()!!.visibility)
        } finally {
            // Turned off in finally so other tests keep Robolectric's default of not running view
            // animations.
            ShadowView.setUseRealViewAnimations(false)
        }
    }

    @Test
    fun theLoadMoreFooterSaysThereIsNoMoreWithoutANextPage() {
        val footer = SearchLoadMoreFooter(ApplicationProvider.getApplicationContext())
        // Passing false, meaning there is no next page, must make the end text in the footer's
        // first child visible.
        footer.setNoMoreData(false)  // takes hasNext
        val end = footer.getChildAt(0) as android.widget.TextView
        assertEquals(android.view.View.VISIBLE, end.visibility)
        assertEquals("没有更多了", end.text.toString())
    }

    @Test
    fun anEmptySearchShowsTheHint() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val bind = search.viewBind as ActivitySearchBinding
        // Whitespace alone counts as empty: the screen shows the hint toast and the users tab
        // stays empty.
        bind.editSearch.setText("   ")
        Backend.tap(bind.tvSearch)
        Backend.settle()
        assertEquals("请输入搜索内容", Backend.latestToast())
        assertTrue(shown(search, 0).isEmpty())
    }

    /** The items the result list of search tab [page] shows. */
    @Suppress("UNCHECKED_CAST")
    private fun shown(search: SearchActivity, page: Int): List<JSONObject> =
        (resultList(search, page).adapter as BaseQuickAdapter<JSONObject, *>).items

    /**
     * Each search tab's fragment uses the same list id, so the list is looked up under the
     * fragment at [page].
     */
    private fun resultList(search: SearchActivity, page: Int): RecyclerView =
        search.supportFragmentManager.fragments[page].requireView().findViewById(R.id.recycle_search_user)

    /** [list] is shown with a size and lays out its first row with one. */
    private fun assertShownWithItems(list: RecyclerView) {
        val name = list.resources.getResourceEntryName(list.id)
        // Width and height must be positive, not merely shown, so a list squeezed to zero fails
        // with its resource name and size.
        assertTrue("$name is not shown with a size (${list.width}x${list.height})", list.isShown && list.width > 0 && list.height > 0)
        val row = list.getChildAt(0)
        assertTrue("$name lays out no row with a size", row != null && row.width > 0 && row.height > 0)
    }

    private fun publish(main: MainActivity, title: String) {
        // Fills VideoData and TXRequest with a title, a video URL served by the stub server, the
        // title as id and a length of 15, then publishes from the main screen.
        VideoData.publishData["title"] = title
        TXRequest.videoUrl = StubServer.baseUrl() + "/vod/$title.mp4"
        TXRequest.videoId = title
        TXRequest.videoTime = 15
        main.publishVideoData()
        // A publish counts as done once PublishOkActivity starts. Taking the intent with
        // nextStartedActivity clears it, so the next publish waits for its own.
        Backend.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(PublishOkActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
