/*
 * Lets the user pick a location for a post. After a device location fix, nearby places are
 * requested (tag 1) and collected in list for the adapter. Typing in the search box requests
 * matches for the keyword within the adapter's city (tag 2). Clearing the box restores the nearby
 * list. Tapping any entry writes its city, city code, coordinates and title into
 * VideoData.publishData and finishes with result code 1 and an "address" extra.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.home.search.SearchLocationAdapter
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivitySetLocationBinding
import com.welratix.mingqu.okhttp.DataRequest
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.location.LocationTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.KeyboardUtils

class SetLocationActivity : BaseActivity<ActivitySetLocationBinding>(), HttpListener {
    /**
     * Its city value is used as the search region in searchLocation.
     */
    val searchAdapter = SearchLocationAdapter(ArrayList())
    /**
     * Nearby places from tag 1 responses; each response is appended with addAll, and the list is
     * resubmitted whenever the search box is emptied.
     */
    val list = ArrayList<JSONObject>()
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        viewBind?.apply {
            setTopBar(rlTitle)
            ivBack.setOnClickListener { KeyboardUtils.hideSoftInput(activity);finish() }
            RecyclerViewTool.setLinearLayoutManager(recycleLocation, activity, 5)
            recycleLocation.adapter = searchAdapter
            searchAdapter.setOnItemClickListener { adapter, view, position ->
                KeyboardUtils.hideSoftInput(activity)
                val intent = Intent()
                val item = searchAdapter.getItem(position)
                // Falls back to the item itself when it has no "ad_info" object, so the city and
                // adcode are then read from the item's top level.
                val ad_info = JsonTools.getData(item, "ad_info").ifEmpty { item }
                val title = JsonTools.getDataStr(item, "title")
                val location = JsonTools.getData(item, "location")
                VideoData.publishData.apply {
                    put("city", JsonTools.getDataStr(ad_info, "city"))
                    // Reduces the adcode to its city-level form: "110105" takes "1101" and appends
                    // "00", giving "110100".
                    put("city_adcode", JsonTools.getDataStr(ad_info, "adcode").take(4) + "00")
                    put("lat", JsonTools.getDataStr(location, "lat"))
                    put("lng", JsonTools.getDataStr(location, "lng"))
                    put("address_detail", title)
                    // Both address fields get the place title; "address" is what the publish
                    // preview shows as the location.
                    put("address", title)
                }
                intent.putExtra("address", title)
                setResult(1, intent)
                finish()
            }
            locationSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Trimming means input of only spaces counts as empty and takes the clear
                    // branch.
                    val seText = s.trim().toString()
                    ivClear.visibility = if (seText.isNotEmpty()) {
                        // Comparing with the last query stops a repeat request when only
                        // surrounding whitespace changed.
                        if (searchText != seText) {
                            searchText = seText
                            searchLocation()
                        }
                        View.VISIBLE
                    } else {
                        // Resetting the query lets the same text search again after clearing, and
                        // the nearby list is shown again.
                        searchText = ""
                        searchAdapter.submitList(list)
                        View.GONE
                    }
                }
            })
            ivClear.setOnClickListener { locationSearch.setText("") }

            // On first creation the permission flow runs; after recreation the location is
            // refreshed only if permission is already held, so no prompt appears again.
            if (savedInstanceState == null) {
                requestLocationWithPermission()
            } else if (PermissionTool.hasLocationRuntimePermission(activity)) {
                requestFreshLocation()
            }
        }
    }

    private fun requestLocationWithPermission() {
        PermissionTool.locationPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                requestFreshLocation()
            }
        })
    }

    private fun requestFreshLocation() {
        // The loading indicator is dismissed in onReceive or in onLocationFailed.
        request.showLoading()
        LocationTool.getCurrentLocation(activity, object : LocationTool.LocationResultCallback {
            override fun onLocationSuccess(latitude: Double, longitude: Double) {
                getLocation(latitude.toString(), longitude.toString())
            }

            override fun onLocationFailed(error: String?) {
                request.dismissLoading()
                ToastTool.setCenterToast("定位失败: $error")
            }
        })
    }

    private fun getLocation(latitude: String, longitude: String) {
        val map = HashMap<String, Any>()
        map["lat"] = latitude
        map["lng"] = longitude
        request.okhttpRequestGet(1, Url.getLocation, map, this)
    }

    fun searchLocation() {
        // With no city, for example before any nearby results arrive, a toast is shown and no
        // request is sent.
        val region = searchAdapter.city
        if (region.isEmpty()) {
            ToastTool.setCenterToast("定位获取失败")
            return
        }
        val map = HashMap<String, Any>()
        map["region"] = region
        map["keyword"] = searchText
        request.okhttpRequestGet(2, Url.searchLocation, map, this)
    }

    override fun onReceive(model: HttpModel) {
        request.dismissLoading()
        val json = JSONObject.parseObject(model.getJson())
        LogTools.getInstance().debug("${model.getTag()}--SetLocationActivity--$json")
        when (model.getTag()) {
            1 -> {
                val data = DataRequest.getData(json).apply {
                    // Any status other than "0" returns from onReceive, leaving the list
                    // unchanged.
                    if (JsonTools.getDataInt(this, "status") != "0") return
                }
                val result = JsonTools.getData(data, "result")
                list.addAll(JsonTools.toLists(JsonTools.getList(result, "pois")))
                searchAdapter.submitList(list)
            }

            2 -> {
                if (DataRequest.getCode(json) != 0) return
                // Results are applied only while the clear icon is visible, meaning the box still
                // has text, so a response arriving after clearing does not replace the nearby
                // list.
                if (viewBind?.ivClear?.visibility == View.VISIBLE) {
                    searchAdapter.submitList(JsonTools.toLists(DataRequest.getArray(json)))
                }
            }
        }
    }

    override fun onFailure(info: String?) {
    }
}
