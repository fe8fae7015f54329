package com.welratix.mingqu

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
}
