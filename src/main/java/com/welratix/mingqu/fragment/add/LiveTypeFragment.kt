/*
 * Shows a grid of live categories that are children of the parent id passed in the arguments, and
 * reports the tapped category to a registered callback. init binds the adapter and click handling
 * when the view is created. onResume sends a GET request for the children only while isShow is
 * false, and onReceive fills the adapter when the response code is 0 and the tag is 1. onFailure
 * clears isShow, so the next resume retries.
 */
package com.welratix.mingqu.fragment.add

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.settings.LiveTypeAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.callback.LiveTypeCallback
import com.welratix.mingqu.databinding.FragmentLiveTypeBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool

import java.util.ArrayList
import java.util.HashMap

//直播分类
class LiveTypeFragment : BaseFragment<FragmentLiveTypeBinding>(), HttpListener {
    /**
     * Only read when an item is clicked, so setTypeCallback can be called before or after the view
     * exists.
     */
    private var callback: LiveTypeCallback? = null

    fun setTypeCallback(callback: LiveTypeCallback?) {
        this.callback = callback
    }

    private val typeAdapter = LiveTypeAdapter(ArrayList())
    private var isShow = false
    /**
     * Falls back to "0" when the arguments have no "id", and is sent as parent_id.
     */
    private var parentId = "0"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        parentId = arguments?.getString("id") ?: "0"

        viewBind?.apply {
            RecyclerViewTool.setGridLayoutManager(recycleLiveType, requireActivity(), 9, 3)
            recycleLiveType.adapter = typeAdapter
            typeAdapter.setOnItemClickListener { _, _, clickedPosition ->
                typeAdapter.apply {
                    // Keep the previous selection before moving index, so both the old and the new
                    // row are redrawn; -1 means nothing was selected yet. For example, moving from
                    // 2 to 5 refreshes rows 2 and 5.
                    val position = index
                    index = clickedPosition
                    if (position != -1) {
                        notifyItemChanged(position)
                    }
                    notifyItemChanged(index)
                }

                val json = typeAdapter.getItem(clickedPosition)
                // Sends the parent id with the item's id and name; with no callback set, the click
                // only changes the highlight.
                callback?.typeSelect(
                    parentId,
                    JsonTools.getDataInt(json, "id"),
                    JsonTools.getDataStr(json, "name")
                )
            }
        }
    }

    private fun requestData() {
        // Set when the request is sent, not when it succeeds, so later resumes do not request
        // again unless the request fails.
        isShow = true
        val map = HashMap<String, Any>()
        map["parent_id"] = parentId
        // Tag 1 is the only tag onReceive acts on.
        request.okhttpRequestGet(1, Url.getLiveType, map, this)
    }

    override fun onReceive(model: HttpModel) {
        val json = JSONObject.parseObject(model.json)
        LogTools.getInstance().debug("${model.tag}--LiveTypeFragment--$json")
        // Any other code or tag is only logged, and the list stays unchanged.
        if (DataRequest.getCode(json) == 0) {
            if (model.tag == 1) {
                val list = JsonTools.getList(DataRequest.getData(json), "children_classes")
                typeAdapter.submitList(JsonTools.toLists(list))
            }
        }
    }

    override fun onFailure(info: String?) {
        isShow = false
    }
    override fun onResume() {
        super.onResume()
        if (!isShow) {
            requestData()
        }
    }
}
