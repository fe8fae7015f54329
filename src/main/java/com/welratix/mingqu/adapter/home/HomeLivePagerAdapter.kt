/*
 * Shows live-room fragments in a ViewPager2. It reports item ids from pagerItemId rather than from
 * positions, so that FragmentStateAdapter keeps each fragment and its saved state matched to its
 * room when the list changes.
 */
package com.welratix.mingqu.adapter.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welratix.mingqu.fragment.home.HomeLiveRoomFragment

// 每个直播间一个 Fragment，适配器只返回已有的 Fragment，不负责创建
class HomeLivePagerAdapter(
	activity: FragmentActivity,
	val fragments: List<HomeLiveRoomFragment>
) : FragmentStateAdapter(activity) {

	override fun getItemCount(): Int = fragments.size

	override fun createFragment(position: Int): Fragment {
		return fragments[position]
	}

	override fun getItemId(position: Int): Long {
		return fragments[position].pagerItemId
	}

	/**
	 * Must agree with getItemId; otherwise the pager would remove fragments whose ids it cannot
	 * find.
	 */
	override fun containsItem(itemId: Long): Boolean {
		return fragments.any { it.pagerItemId == itemId }
	}
}
