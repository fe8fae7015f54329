/*
 * Shows a titled screen with two tabs, each a MessageFragment told by its "type" argument whether
 * to list all messages or only invitations. The fragments are built in init, kept in mFragments
 * and handed to a ViewPager2 adapter, and the tab strip is then tied to that pager, so the list
 * must be filled before the adapter and tabs are set up.
 */
package com.welratix.mingqu.activity.my.ds

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.ActivityMessageListBinding
import com.welratix.mingqu.fragment.my.ds.MessageFragment

class MessageListActivity : BaseActivity<ActivityMessageListBinding>() {

    private val mFragments = ArrayList<BaseFragment<*>>()

    companion object {
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, MessageListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.let { dataBind ->
            setTopTitle("我的消息", dataBind.includeTitle)

            for (i in 0..1) {
                val fragment = MessageFragment()
                val bundle = Bundle()
                bundle.putString("type", if (i == 0) "all" else "invite")
                fragment.arguments = bundle
                mFragments.add(fragment)
            }

            val viewPager = dataBind.viewPager2Mess
            with(viewPager) {
                // The pager keeps no saved state of its own, so after recreation it shows the
                // fragments built anew here.
                isSaveEnabled = false
                // With two fragments this is 1, so the other tab's page stays created while one is
                // shown.
                offscreenPageLimit = mFragments.size - 1
                adapter = ViewPagerAdapter(supportFragmentManager, lifecycle, mFragments)
            }

            val tabArray = arrayOf("全部", "邀请")
            // Tab titles are matched to pager pages by position.
            AppView.tabInit(tabArray, dataBind.tabMess, viewPager, false)
        }
    }

}
