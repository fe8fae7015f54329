package com.welratix.mingqu

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the backend stand-in once per class loader and points the app's ApplicationConfig at it. */
object Backend {
    private var port = 0

    /** Call before the App starts (a companion init of the test class); later calls reset its state. */
    fun start() {
        port = StubServer.start(port)
        System.setProperty("mingqu.baseUrl", StubServer.baseUrl())
        System.setProperty("mingqu.h5Url", StubServer.baseUrl() + "/h5/?type=")
        System.setProperty("mingqu.webUrl", StubServer.baseUrl().replace("http", "ws"))
    }

    /** Runs the main looper until [done] holds (replies arrive on OkHttp's threads), at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
