/*
 * Shows a conversation list narrowed by a prefix. start() puts the prefix and a title into the
 * intent, and onCreate reads both back and hands them to FilteredConversationFragment, which
 * replaces the layout's empty_view container. The activity itself only styles the status bar and
 * hosts that fragment.
 */
package com.welratix.mingqu.activity.im

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.welratix.mingqu.R
import com.welratix.mingqu.fragment.im.FilteredConversationFragment
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity

/**
 * 过滤后会话列表 Activity
 *
 * 按 filter_prefix 过滤展示会话列表，列表内容由 FilteredConversationFragment 提供
 */
class FilteredConversationListActivity : BaseLightActivity() {

    companion object {
        /** Intent 参数：过滤前缀 */
        const val EXTRA_FILTER_PREFIX = "filter_prefix"

        /** Intent 参数：页面标题 */
        const val EXTRA_TITLE = "title"

        /**
         * 启动过滤会话列表页面
         *
         * @param context 来源 Activity
         * @param filterPrefix 过滤前缀
         * @param title 页面标题
         */
        fun start(context: Context, filterPrefix: String, title: String) {
            val intent = Intent(context, FilteredConversationListActivity::class.java).apply {
                putExtra(EXTRA_FILTER_PREFIX, filterPrefix)
                putExtra(EXTRA_TITLE, title)
            }
            // No new-task flag is added, so the context is expected to be an Activity, as the
            // parameter doc says.
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏白色背景黑色图标
        window.statusBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // The layout is set before the fragment transaction because replace targets
        // R.id.empty_view, which lives inside this layout.
        setContentView(R.layout.activity_filtered_conversation_list)

        // Missing extras become empty strings, so the fragment never receives null for either
        // value.
        val filterPrefix = intent.getStringExtra(EXTRA_FILTER_PREFIX) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""

        // 替换 empty_view 容器为 FilteredConversationFragment
        val fragment = FilteredConversationFragment.newInstance(filterPrefix, title)
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.empty_view, fragment)
            .commitAllowingStateLoss()
    }
}
