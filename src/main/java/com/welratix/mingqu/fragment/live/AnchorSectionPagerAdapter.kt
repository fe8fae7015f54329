/*
 * Serves a fixed list of already-built fragments as ViewPager2 pages, one page per list entry.
 */
package com.welratix.mingqu.fragment.live

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AnchorSectionPagerAdapter(
    activity: FragmentActivity,
    private val pages: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = pages.size

    /**
     * Returns the existing instance at that index, so the list order sets the page order.
     */
    override fun createFragment(position: Int): Fragment = pages[position]
}
