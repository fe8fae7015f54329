/*
 * Tab entry that carries only a title; both icon getters return 0 for every tab.
 */
package com.welratix.mingqu.viewmodel.tab

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 纯文字 Tab：只有标题，没有图标
 */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
