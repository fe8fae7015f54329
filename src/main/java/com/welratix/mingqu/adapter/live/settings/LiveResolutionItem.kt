/*
 * Immutable value holding a clarity code, its name and sub-stream name.
 */
package com.welratix.mingqu.adapter.live.settings

data class LiveResolutionItem(val clarity: Int, val name: String, val subStreamName: String)
