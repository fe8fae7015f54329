package com.welratix.mingqu

import android.content.Intent
import android.net.Uri
import com.welratix.mingqu.tool.share.ShareDeepLink
import com.welratix.mingqu.tool.share.ShareDeepLinkParser
import com.welratix.mingqu.tool.share.ShareDeepLinkRouter
import org.junit.Assert.assertEquals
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
        assertEquals(ShareDeepLink("live", "room", "42"), ShareDeepLinkParser.parse("mqapp://share/live/room/42"))
        assertEquals(ShareDeepLink("video", "works", "w 9"),
            ShareDeepLinkParser.parse("https://h5s.example/share/link/video/works/w%209"))
        assertEquals(ShareDeepLink("group_buy", "premium_goods", "p1", "g+2"),
            ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1/g+2"))
    }

    @Test
    fun eachTargetHasItsOwnSegmentCount() {
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room/42/"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/1/2"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/replay/42"))
    }

    @Test
    fun emptyZeroOrControlIdsAreRefused() {
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/0"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/%20"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/ecommerce/goods/1%0A"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/group_buy/premium_goods/p1/0"))
    }

    @Test
    fun onlyTheAppSchemeAndTheAppLinkHostAreShareLinks() {
        assertNull(ShareDeepLinkParser.parse("mqapp://other/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("http://h5s.example/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://h5s.example.evil/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://h5s.example:8443/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://u@h5s.example/share/link/live/room/42"))
        assertNull(ShareDeepLinkParser.parse("https://h5s.example/share/link/shop/goods/1"))
        assertNull(ShareDeepLinkParser.parse("mqapp://share/live/room/4 2"))
    }

    @Test
    fun resolveCompletesBarePathsAndDropsOthers() {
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
        assertNull(share.data)
        // The link waits for the main screen; take it back so no later test's main screen opens it.
        val pending = ShareDeepLinkRouter.javaClass.getDeclaredField("pendingUrl").apply { isAccessible = true }
        assertEquals("https://h5s.example/share/link/live/room/42", pending.get(ShareDeepLinkRouter))
        pending.set(ShareDeepLinkRouter, null)
        val other = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5s.example/about"))
        ShareDeepLinkRouter.capture(other)
        assertNotNull(other.data)
        val notView = Intent(Intent.ACTION_SEND, Uri.parse("mqapp://share/live/room/42"))
        ShareDeepLinkRouter.capture(notView)
        assertNotNull(notView.data)
        assertNull(pending.get(ShareDeepLinkRouter))
    }
}
