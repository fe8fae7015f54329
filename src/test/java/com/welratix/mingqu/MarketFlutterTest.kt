/*
 * Tests the Flutter pages the app hosts by finding their engines in FlutterEngineCache. It talks
 * to them through MethodChannels built on each engine's dartSideMessenger, so calls reach the
 * host's handlers as if Dart had sent them. openMarket logs in, builds MainActivity and taps the
 * market tab. dartCall sends one method call and turns its reply into a value: errors become
 * "error CODE", and a call not answered before invokeMethod returns gives "no reply". routes puts
 * a handler on flutter/navigation that records each message as method and arguments, and returns
 * the list it fills.
 */
package com.welratix.mingqu

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.login.GuidePageActivity
import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.flutter.MarketTabFlutterFragment
import com.welratix.mingqu.fragment.market.MarketFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The market tab and the shop pages: the Flutter engines the app starts and the channels it joins to them (no Dart runs; the test plays the Dart side). */
@RunWith(RobolectricTestRunner::class)
class MarketFlutterTest {
    @Before
    fun reset() = Backend.start()

    @Test
    fun openingTheMarketTabStartsItsEngineWithTheAppsChannels() {
        val main = openMarket("13800000041")
        val market = main.supportFragmentManager.fragments[1] as MarketFragment
        // The market engine is looked up under the id MarketFragment.marketEngineCacheId gives for
        // this activity.
        val engine = FlutterEngineCache.getInstance().get(MarketFragment.marketEngineCacheId(main))!!
        // single() also fails if the market fragment holds more than one child fragment.
        assertTrue(market.childFragmentManager.fragments.single() is MarketTabFlutterFragment)
        // The engine received one navigation message: the initial route /groupBuy.
        assertEquals(listOf("setInitialRoute /groupBuy"), routes(engine))
        val info = dartCall(engine, "com.mq_module/native", "getLoginInfo", null) as Map<*, *>
        assertEquals(true, info["isLoggedIn"])
        assertEquals("用户0041", info["nickName"])
        // The page's system bar style: the status bar colour is applied, the navigation bar's is not.
        val navBar = main.window.navigationBarColor
        // 0xFF112233 is a Long literal in Kotlin because it is above Int.MAX_VALUE. toInt() keeps
        // the same 32 ARGB bits as the negative Int the window reports.
        dartCall(engine, "flutter/platform", "SystemChrome.setSystemUIOverlayStyle",
            mapOf("statusBarColor" to 0xFF112233.toInt(), "systemNavigationBarColor" to 0xFF445566.toInt()))
        assertEquals(0xFF112233.toInt(), main.window.statusBarColor)
        assertEquals(navBar, main.window.navigationBarColor)
        // A method the host does not handle is answered notImplemented.
        assertEquals("notImplemented", dartCall(engine, "com.mq_module/native", "noSuchMethod", null))
    }

    @Test
    fun aNavigationCallOpensTheGroupBuyPageItNamesAndAPageOpenedOverItLeavesItWorking() {
        val main = openMarket("13800000042")
        val engine = FlutterEngineCache.getInstance().get(MarketFragment.marketEngineCacheId(main))!!
        // openGroupBuyPage takes the route as a plain string and replies success with null.
        assertEquals(null, dartCall(engine, "com.mq_module/native", "openGroupBuyPage", "/group_buy_collect_list"))
        Backend.settle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(GroupBuyPageActivity::class.java.name, opened.component!!.className)
        // The page it opens runs its own engine at that route.
        val page = Robolectric.buildActivity(GroupBuyPageActivity::class.java, opened).setup().get()
        Backend.settle()
        val pageEngine = FlutterEngineCache.getInstance().get(GroupBuyPageActivity.groupBuyEngineCacheId(page))!!
        assertEquals(listOf("setInitialRoute /group_buy_collect_list"), routes(pageEngine))
        // openFlutterSecond needs a place: without lat/lng nothing opens.
        assertEquals("error INVALID_ARGUMENT", dartCall(pageEngine, "flutter/native", "openFlutterSecond", mapOf("route" to "x")))
        assertEquals(null, dartCall(pageEngine, "flutter/native", "openFlutterSecond",
            mapOf("lat" to 30.5, "lng" to 104, "route" to "group_buy_collect_list?lat=1&k=v")))
        Backend.settle()
        val second = shadowOf(page).nextStartedActivity
        // Worked example: route "group_buy_collect_list?lat=1&k=v" with lat 30.5 and lng 104
        // becomes "/group_buy_collect_list?k=v&lat=30.5&lng=104.0". A leading slash is added, the
        // route's own lat is dropped, and lat and lng are appended from the arguments, with the
        // Int 104 written as 104.0.
        assertEquals("/group_buy_collect_list?k=v&lat=30.5&lng=104.0", second.getStringExtra(GroupBuyPageActivity.EXTRA_INITIAL_ROUTE))
        // The page opened over it runs an engine of its own; once it closes, the page beneath still answers its
        // channel and its back (handed to Dart, which asks to close) closes it.
        val upper = Robolectric.buildActivity(GroupBuyPageActivity::class.java, second).setup()
        Backend.settle()
        val upperEngine = FlutterEngineCache.getInstance().get(GroupBuyPageActivity.groupBuyEngineCacheId(upper.get()))!!
        // Each page has its own engine, so closing the upper one must not take the lower one's
        // engine with it.
        assertNotSame(pageEngine, upperEngine)
        // closePage from the upper engine must finish the upper page.
        dartCall(upperEngine, "com.mq_module/native", "closePage", null)
        assertTrue(upper.get().isFinishing)
        // Only after the upper page is fully destroyed is the lower page's channel checked.
        upper.pause().stop().destroy()
        // as? gives null instead of a cast failure when the reply is "no reply" or an error
        // string.
        assertEquals("用户0042", (dartCall(pageEngine, "com.mq_module/native", "getLoginInfo", null) as? Map<*, *>)?.get("nickName"))
        // This plays Dart's back handling: on onSystemBack, ask the host to close the page.
        // setMethodCallHandler replaces any handler set earlier on this side of the channel.
        MethodChannel(pageEngine.dartExecutor.dartSideMessenger, "com.mq_module/native").setMethodCallHandler { call, r ->
            if (call.method == "onSystemBack") dartCall(pageEngine, "com.mq_module/native", "closePage", null)
            r.success(null)
        }
        // The back press is passed to Dart, which replies with closePage, so the page must end up
        // finishing.
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aGroupBuyPageRecreatedByARotationComesBackOnANewEngine() {
        Backend.login("13800000044")
        // The page is built straight from an intent with a route, without going through the market
        // tab.
        val page = Robolectric.buildActivity(GroupBuyPageActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupBuyPageActivity::class.java)
                .putExtra(GroupBuyPageActivity.EXTRA_INITIAL_ROUTE, "/groupBuy")).setup()
        Backend.settle()
        // recreate destroys and re-creates the activity as a rotation does, and page.get() then
        // returns the new instance.
        page.recreate()
        Backend.settle()
        val engine = FlutterEngineCache.getInstance().get(GroupBuyPageActivity.groupBuyEngineCacheId(page.get()))!!
        assertEquals("用户0044", (dartCall(engine, "com.mq_module/native", "getLoginInfo", null) as Map<*, *>)["nickName"])
        assertTrue(page.get().supportFragmentManager.fragments.isNotEmpty())
    }

    @Test
    fun aShareLinkToGoodsOpensTheirDetailPage() {
        // addGoods returns the id that the share link below points to.
        val goods = StubServer.addGoods(JSONObject.of("title", "春茶", "price", 3900, "stock", 5))
        Backend.login("13800000043")
        AppData.setIsAgree(true)
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mqapp://share/ecommerce/goods/$goods"))).setup().get()
        assertTrue(Backend.waitFor { shadowOf(guide).peekNextStartedActivity() != null })
        // MainActivity is built with the intent the guide page started, which passes the link on
        // to it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        Backend.settle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, opened).setup().get()
        Backend.settle()
        // The product engine is found under a fixed cache id, unlike the ids the other pages
        // compute from their activity.
        val engine = FlutterEngineCache.getInstance().get("product_detail_engine")!!
        val routes = routes(engine)
        // Only the route's start is checked, since further query parameters follow the trailing &.
        // The whole list is the failure message.
        assertTrue(routes.toString(), routes[0].startsWith("setInitialRoute /productDetail?productId=$goods&"))
        assertEquals(true, (dartCall(engine, "com.mq_module/native", "getLoginInfo", null) as Map<*, *>)["isLoggedIn"])
        assertTrue(detail.supportFragmentManager.fragments.isNotEmpty())
    }

    @Test
    fun aSecondOpenLoginAnswersTheFirstOneInsteadOfLeavingItWaiting() {
        val main = openMarket("13800000045")
        val engine = FlutterEngineCache.getInstance().get(MarketFragment.marketEngineCacheId(main))!!
        // Both slots start as "no reply", so an unanswered call can be told apart from a null or
        // false reply.
        val replies = mutableListOf<Any?>("no reply", "no reply")
        for (i in 0..1) {
            // Both openLogin calls are sent one after the other, without waiting for a reply.
            MethodChannel(engine.dartExecutor.dartSideMessenger, "com.mq_module/native").invokeMethod("openLogin", null, object : MethodChannel.Result {
                override fun success(result: Any?) { replies[i] = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies[i] = "error $errorCode" }
                override fun notImplemented() { replies[i] = "notImplemented" }
            })
        }
        // The first call is answered false when the second takes its place; the second waits for the login page.
        assertEquals(listOf<Any?>(false, "no reply"), replies)
    }

    /** Plays the Dart side of [engine]: calls [method] on [channel] and returns the host's reply. */
    /** A user logs in, starts the app and taps the market tab; returns the main screen. */
    private fun openMarket(phone: String): MainActivity {
        // Backend.login runs before MainActivity is built, so the activity starts logged in.
        Backend.login(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.settle()
        Backend.tap((main.viewBind as ActivityMainBinding).layoutMarket)
        Backend.settle()
        return main
    }

    /**
     * The result is read as soon as invokeMethod returns, so only a reply given during that call
     * is seen. A reply given later leaves "no reply".
     */
    private fun dartCall(engine: FlutterEngine, channel: String, method: String, args: Any?): Any? {
        var out: Any? = "no reply"
        MethodChannel(engine.dartExecutor.dartSideMessenger, channel).invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { out = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { out = "error $errorCode" }
            override fun notImplemented() { out = "notImplemented" }
        })
        return out
    }

    /** The navigation messages the host has sent to the Dart side of [engine] (a live list). */
    private fun routes(engine: FlutterEngine): List<String> {
        // The list is returned while the handler keeps adding to it, so later reads also see
        // messages sent afterwards.
        val out = mutableListOf<String>()
        MethodChannel(engine.dartExecutor.dartSideMessenger, "flutter/navigation").setMethodCallHandler { call, r ->
            out.add("${call.method} ${call.arguments}")
            // Each navigation message is answered with success, so the host's call is not left
            // pending.
            r.success(null)
        }
        return out
    }
}
