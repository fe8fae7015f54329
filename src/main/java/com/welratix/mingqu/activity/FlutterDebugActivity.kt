/*
 * Launches a FlutterActivity on a new engine at a chosen initial route, then finishes itself so
 * this activity does not stay on the back stack.
 */
package com.welratix.mingqu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import io.flutter.embedding.android.FlutterActivity

/**
 * 独立的 Flutter 调试入口：按 route 参数直接打开某个路由，未传时打开 shop。
 */
class FlutterDebugActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to "shop", the same default that start uses.
        val route = intent.getStringExtra(EXTRA_ROUTE) ?: "shop"

        val flutterIntent = FlutterActivity
            .withNewEngine()
            .initialRoute(route)
            .build(this)

        startActivity(flutterIntent)
        finish()
    }

    companion object {
        private const val EXTRA_ROUTE = "route"

        /**
         * Puts the route under EXTRA_ROUTE, the key onCreate reads back, and starts this activity
         * from any context.
         */
        fun start(context: Context, route: String = "shop") {
            context.startActivity(
                Intent(context, FlutterDebugActivity::class.java).apply {
                    putExtra(EXTRA_ROUTE, route)
                }
            )
        }
    }
}
