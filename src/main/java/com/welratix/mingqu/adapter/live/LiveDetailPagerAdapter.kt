/*
 * Gives ViewPager2 the caller's own fragment instances, never new ones. getItemId and containsItem
 * both read the current list, so the pager keeps a saved fragment only while its pagerItemId is
 * still in it.
 */
package com.welratix.mingqu.adapter.live

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welratix.mingqu.fragment.live.LiveDetailRoomFragment

/**
 * 直播间分页 PagerAdapter，以 pagerItemId 作为稳定的 itemId。
 */
class LiveDetailPagerAdapter(
    activity: FragmentActivity,
    val fragments: MutableList<LiveDetailRoomFragment>,
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long = fragments[position].pagerItemId

    /**
     * A linear scan, so each check costs time in proportion to the list size.
     */
    override fun containsItem(itemId: Long): Boolean = fragments.any { it.pagerItemId == itemId }
}
