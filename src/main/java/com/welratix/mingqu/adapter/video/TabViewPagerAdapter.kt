/*
 * Feeds a list of BaseFragment pages to a ViewPager2 through FragmentStateAdapter. Only the
 * constructor that takes the list stores it. createFragment returns the stored instance at that
 * position rather than building a new one, and getItemCount is the list's size.
 */
package com.welratix.mingqu.adapter.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.welratix.mingqu.base.BaseFragment

/**
 * @className: TabViewPagerAdapter
 * @description: viewpager适配器
 */
class TabViewPagerAdapter : FragmentStateAdapter {
    private var fragments: ArrayList<BaseFragment<*>>? = null

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        fragments: ArrayList<BaseFragment<*>>?
    ) : super(fragmentManager, lifecycle) {
        this.fragments = fragments
    }

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragment: Fragment) : super(fragment)

    override fun createFragment(position: Int): Fragment {
        // Hands back the same fragment object the caller put in the list.
        return  fragments!![position]
    }

    override fun getItemCount(): Int {
        return fragments!!.size
    }

}
