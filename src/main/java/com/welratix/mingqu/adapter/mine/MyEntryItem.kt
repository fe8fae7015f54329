/*
 * Row model holding label text, drawable resource id and click callback.
 */
package com.welratix.mingqu.adapter.mine

data class MyEntryItem(val title: String, val icon: Int, val onClick: () -> Unit)
