/*
 * Hosts the chat conversation list and the social "more" menu, which offers a QR scanner and the
 * creation of a group. On its first resume it requests the common accounts once, with tag 1. A
 * successful response adds the conversation list fragment and saves the accounts through
 * OfficialAccountsManager. Later resumes, and any resume after the login token has changed, send a
 * TUICore event that reloads the conversation list. A failed request clears the flag, so the
 * request is made again on the next resume.
 */
package com.welratix.mingqu.fragment.social

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.CustomScannerActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.FragmentSocialBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.im.OfficialAccountsManager
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tuichat.fragment.CreateGroupFriendBottomSheet
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.config.classicui.TUIChatConfigClassic
import com.tencent.qcloud.tuikit.tuichat.config.minimalistui.TUIChatConfigMinimalist
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragmentContainer

/**
 * 社交界面
 */
class SocialFragment : BaseFragment<FragmentSocialBinding>(), HttpListener {
    private var isShow = false//是否已经请求过数据

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        viewBind?.apply {
            setTopBar(rlTitle)
            ivSocialMore.setOnClickListener { v: View ->
                val popupMenu = PopupMenu(
                    requireContext(),
                    v
                )
                popupMenu.menuInflater.inflate(
                    R.menu.menu_social_more,
                    popupMenu.menu
                )
                popupMenu.setForceShowIcon(true)
                // A handled item returns true and closes the menu; any other id returns false and
                // is left to the default handling.
                popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item: MenuItem ->
                    val id = item.itemId
                    if (id == R.id.social_action_scan) {
                        CustomScannerActivity.onNewIntent(requireActivity())
                        return@OnMenuItemClickListener true
                    }
                    if (id == R.id.social_action_create_group) {
                        CreateGroupFriendBottomSheet().show(childFragmentManager, "create_group")
                        return@OnMenuItemClickListener true
                    }
                    false
                })
                popupMenu.show()
            }
// 隐藏聊天更多菜单内的部分按钮
            TUIChatConfigClassic.hideItemsInMoreMenu(1)
            // The same menu items are hidden in both the classic and the minimalist chat UI, so
            // the result does not depend on which style is active.
            TUIChatConfigMinimalist.hideItemsInMoreMenu(1)
        }
    }

    /**
     * 初始化UI数据
     */
    private fun initData(arr: JSONArray?) {
        viewBind?.apply {
            // Each successful response adds a new container, and commitAllowingStateLoss lets the
            // commit go through even after the state has been saved, at the risk of losing it on
            // restore.
            val fragment = TUIConversationFragmentContainer()
            childFragmentManager
                .beginTransaction()
                .add(fragmentContainer.id, fragment)
                .commitAllowingStateLoss()
        }
        // A missing array is saved as an empty one.
        OfficialAccountsManager.saveAccounts(arr ?: JSONArray())
    }

    override fun onResume() {
        super.onResume()
        // The local copy keeps the value the flag had before this resume. On the first resume it
        // is false, so the list is reloaded only if the token changed. On later resumes it is
        // true, so the list is always reloaded.
        val isShow = this.isShow
        if (!isShow) {
            this.isShow = true
            requestData()
        }
        if (logoToken != AppData.getToken()) {
            logoToken = AppData.getToken()
            notifyConversationReload()
        } else if (isShow) {
            notifyConversationReload()
        }
    }

    private fun notifyConversationReload() {
        TUICore.notifyEvent("reloadConversationListKey", "reloadConversationList", null)
    }

    private fun requestData() {
        val params: MutableMap<String, Any> = HashMap()
        request.okhttpRequestGet(1, Url.commonAccounts, params, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug(model.tag.toString() + "--SocialFragment--" + json)
        // Only responses with code 0 are handled. Any other code leaves isShow set, so the request
        // is not repeated on later resumes.
        if (DataRequest.getCode(json) == 0) {
            if (model.tag == 1) {
                initData(DataRequest.getArray(json))
            }
        }
    }

    /**
     * On failure isShow is cleared, so the request is made again on a later resume.
     */
    override fun onFailure(info: String) {
        isShow = false
    }

}
