/*
 * Shows a vertical list of friend rows inside a host activity. When the view is created, init
 * reads the "type" argument, attaches MyFriendAdapter to the RecyclerView and fills it with five
 * empty JSON objects, so five rows appear before any server data exists. Click listeners are
 * registered on each row's avatar and name. Responses arrive through the HttpListener callbacks:
 * onReceive parses and logs every response, but acts only on tag 1 with code 200.
 */
package com.welratix.mingqu.fragment.home.friend

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.home.friend.MyFriendAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentShareFriendBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class MyFriendFragment : BaseFragment<FragmentShareFriendBinding>(),
    HttpListener {

    /**
     * Comes from the fragment arguments; it stays 0 when there are no arguments or no "type" key.
     */
    private var type = 0
    private lateinit var mAdapter: MyFriendAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Bundle.getInt returns 0 for a missing key, and the elvis operator covers null arguments,
        // so type is never unset.
        type = arguments?.getInt("type") ?: 0
        mAdapter = MyFriendAdapter(ArrayList(), requireActivity())
        viewBind?.run {
            recycleMyFriend.apply {
                RecyclerViewTool.setLinearLayoutManager(this, requireActivity(), 8)
                adapter = mAdapter
            }
            mAdapter.run {
                // Each empty JSONObject becomes one row once JsonTools.toLists converts the array,
                // so the list starts with exactly five rows that carry no fields.
                submitList(
                    JsonTools.toLists(JSONArray().apply {
                        add(JSONObject())
                        add(JSONObject())
                        add(JSONObject())
                        add(JSONObject())
                        add(JSONObject())
                    })
                )
                addOnItemChildClickListener(R.id.civ_avatar) { adapter, view, position ->
                }
                addOnItemChildClickListener(R.id.tv_name) { adapter, view, position ->
                }
            }
        }
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--MyFragment--$json")
        // Other tags and codes are only logged above, and the list is left unchanged.
        if (DataRequest.getCode(json) == 200 && model.tag == 1) {
            JsonTools.getDataInt(json, "data")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun requestData() {

    }

    override fun onFailure(info: String?) {

    }
}
