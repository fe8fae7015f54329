/*
 * Starts loading the next page of the live visibility list when the user scrolls down near its
 * end, using the loader held in the shared load reference.
 */
package com.welratix.mingqu.dialog.live.start

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONObject
import kotlin.jvm.internal.Ref

internal class LiveVisibilityScrollListener(
    private val failed: Ref.BooleanRef,
    private val layoutManager: LinearLayoutManager,
    private val rows: LinkedHashMap<String, JSONObject>,
    private val load: Ref.ObjectRef<(() -> Unit)?>
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With 20 rows, loading starts once item 17 or later is visible; with no rows, any
        // downward scroll loads. Upward scrolls and a failed state never load.
        if (dy > 0 && !failed.element && layoutManager.findLastVisibleItemPosition() >= rows.size - 3) {
            // A loader that was never set throws, just as reading an unset lateinit property
            // would.
            load.element?.invoke()
                ?: throw UninitializedPropertyAccessException("lateinit property load has not been initialized")
        }
    }
}
