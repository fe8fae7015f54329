/*
 * Supplies ViewPager2 with pages taken by index from a list of fragments passed in at
 * construction.
 */
package com.welratix.mingqu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter


class ViewPagerAdapter : FragmentStateAdapter {
    /**
     * Only the three-argument constructor sets this list, and both createFragment and getItemCount
     * read it with a non-null assertion.
     */
    private var fragments: List<Fragment>? = null

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    constructor(fragment: Fragment) : super(fragment)

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        fragments: List<Fragment>
    ) : super(fragmentManager, lifecycle) {
        this.fragments = fragments
    }

    override fun createFragment(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getItemCount(): Int {
        return fragments!!.size
    }
}
