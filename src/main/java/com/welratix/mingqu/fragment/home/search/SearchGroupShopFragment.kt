/*
 * Searches for group-buy shops by keyword and narrows the results by city, distance and category,
 * loading them a page at a time into a list. On creation it locates the device, or falls back to a
 * server-provided default city, and fetches the distance and category choices. Keyword messages,
 * filter picks and the city picker all restart the search at page one. Load-more fetches the
 * following pages. Every request reports back to onReceive, which tells the responses apart by the
 * integer tag it was sent with. The location and filter fields are shared state that each search
 * reads when it builds its query.
 */
package com.welratix.mingqu.fragment.home.search

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.adapter.home.search.GroupShopTypeAdapter
import com.welratix.mingqu.adapter.home.search.SearchGroupShopAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentSearchUserBinding
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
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
import com.welratix.mingqu.tool.time.NumPickerCustom
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter
import com.blankj.utilcode.util.UiMessageUtils

class SearchGroupShopFragment : BaseFragment<FragmentSearchUserBinding>(), HttpListener {

    companion object {
        /**
         * Tags passed with each request and matched again in onReceive to tell which response
         * arrived.
         */
        private const val HTTP_DEFAULT_CITY = 1
        private const val HTTP_GROUP_SHOP_CONFIG = 2
        private const val HTTP_GEO_CODER = 3
        private const val HTTP_SEARCH_GROUP_SHOP = 5
    }

    private lateinit var messUtil: UiMessageUtils
    private lateinit var mActivity: SearchActivity
    private lateinit var shopAdapter: SearchGroupShopAdapter
    /**
     * Both filter adapters start empty and are filled only when the shop-config response arrives.
     */
    private val distanceAdapter = GroupShopTypeAdapter(mutableListOf())
    private val typeAdapter = GroupShopTypeAdapter(mutableListOf())
    /**
     * Each filter starts as an empty string and is sent in the search query as it is until the
     * user picks a value or a location is resolved.
     */
    private var searchTxt = ""
    private var lat = ""
    private var lon = ""
    private var cityCode = ""
    private var provinceName = ""
    private var cityName = ""
    private var distance = ""
    private var typeId = ""
    /**
     * Which filter panel is open: 1 means none, 2 the distance list, 3 the category list.
     */
    private var conditionType = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messUtil = UiMessageUtils.getInstance()
        mActivity = requireActivity() as SearchActivity
        init()
    }

    private fun init() {
        viewBind?.run {
            swipeLoadRefresh.setBackgroundColor(Color.parseColor("#F8F8F8"))
            layoutGroupShopTab.visibility = View.VISIBLE
            // The shop adapter is created here, before any response can call setDefaultCity or the
            // geocoder branch, because both of those write to it.
            shopAdapter = SearchGroupShopAdapter(requireActivity(), mutableListOf())
            shopAdapter.isStateViewEnable = true
            // The goods callback and the row click lead to the same shop page.
            shopAdapter.onGoodsItemClick = { position ->
                openGroupShopAt(position)
            }
            shopAdapter.setOnItemClickListener { _, _, position ->
                openGroupShopAt(position)
            }
            RecyclerViewTool.setLinearLayoutManager(recycleType, requireActivity(), 10)
            recycleSearchUser.adapter = shopAdapter
            RecyclerViewTool.setLinearLayoutManager(recycleSearchUser, requireActivity(), 10)

            layoutCity.setOnClickListener { onCityTabClick() }
            layoutDistance.setOnClickListener { filterCondition(2) }
            layoutType.setOnClickListener { filterCondition(3) }
            viewHide.setOnClickListener { filterCondition(1) }
            distanceAdapter.setOnItemClickListener { _, _, position ->
                layoutTabList.visibility = View.GONE
                ivDistanceArrow.setImageResource(R.mipmap.ic_arrow_retract)
                distanceAdapter.setIndex(position)
                val item = distanceAdapter.getItem(position)
                distance = JsonTools.getDataStr(item, "value")
                tvDistance.text = JsonTools.getDataStr(item, "label")
                firstRequestData()
            }
            typeAdapter.setType(2)
            typeAdapter.setOnItemClickListener { _, _, position ->
                layoutTabList.visibility = View.GONE
                ivTypeArrow.setImageResource(R.mipmap.ic_arrow_retract)
                typeAdapter.setIndex(position)
                val item = typeAdapter.getItem(position)
                typeId = JsonTools.getDataStr(item, "id")
                tvType.text = JsonTools.getDataStr(item, "name")
                firstRequestData()
            }

            // Pull-to-refresh is off, so new first pages come only from the filter or keyword
            // paths that call firstRequestData.
            swipeLoadRefresh.setEnableRefresh(false)
            swipeLoadRefresh.setEnableLoadMore(true)
            // When hasNext says there is no further page, the footer is closed at once and no
            // request is sent.
            swipeLoadRefresh.setOnLoadMoreListener {
                if (hasNext) {
                    searchGroupShop()
                } else {
                    swipeLoadRefresh.finishLoadMore()
                }
            }
        }
        // The handler is registered under id 111111 and removed under the same id in onDestroy. A
        // keyword only triggers a new search while isShowView is true.
        messUtil.addListener(111111) {
            if (isShowView) {
                searchTxt = it.`object`.toString()
                firstRequestData()
            }
        }
        // Location and config loads start together, and their responses may arrive in either
        // order.
        refreshCity()
        requestData(HTTP_GROUP_SHOP_CONFIG)
    }

    private fun openGroupShopAt(position: Int) {
        if (isLogin) return

        val shopId = JsonTools.getDataStr(shopAdapter.items[position], "id")
        GroupBuyNativeRouter.openGroupBuyStore(
            requireActivity(),
            shopId,
            lat,
            lon,
            true
        )
    }

    private fun onCityTabClick() {
        filterCondition(1)
        showCityPicker()
    }

    /**
     * A loading dialog is shown on every path and closed in onReceive or onFailure. On the success
     * path it stays up through the geocoder request.
     */
    private fun refreshCity() {
        if (PermissionTool.hasLocationRuntimePermission(requireActivity())) {
            request.showLoading()
            LocationTool.getCurrentLocation(
                requireActivity(),
                object : LocationTool.LocationResultCallback {
                    override fun onLocationSuccess(latitude: Double, longitude: Double) {
                        geoCoder(latitude.toString(), longitude.toString())
                    }

                    // If locating fails, the error is shown as a toast and the default-city
                    // request is used instead.
                    override fun onLocationFailed(error: String?) {
                        request.dismissLoading()
                        ToastTool.setCenterToast("定位失败: $error")
                        request.showLoading()
                        requestData(HTTP_DEFAULT_CITY)
                    }
                }
            )
        } else {
            request.showLoading()
            requestData(HTTP_DEFAULT_CITY)
        }
    }

    private fun showCityPicker() {
        NumPickerCustom(requireActivity(), provinceName, cityName) { item, province ->
            provinceName = province
            cityName = JsonTools.getDataStr(item, "name")
            cityCode = JsonTools.getDataStr(item, "adcode")
            // Flags whether the chosen city matches the city found by location or default lookup.
            shopAdapter.isLocal = cityName == shopAdapter.city
            viewBind?.tvCity?.text = cityName
            firstRequestData()
        }.show()
    }

    private fun filterCondition(condition: Int) {
        // This toggles the panel. If the distance panel is open (2), filterCondition(2) gives 1
        // and closes it. If the type panel is open (3), the same call gives 2 and switches panels.
        // Calling with 1 always gives 1, so viewHide and the city tab just close any open panel.
        conditionType = if (conditionType == condition) 1 else condition
        viewBind?.run {
            layoutTabList.visibility = if (conditionType == 1) View.GONE else View.VISIBLE
            when (conditionType) {
                // In state 1 the adapter is left as it was, because the panel is hidden anyway.
                2 -> recycleType.adapter = distanceAdapter
                3 -> recycleType.adapter = typeAdapter
            }
            tvDistance.setTextColor(
                if (conditionType == 2) Color.parseColor("#1C1C1E")
                else Color.parseColor("#666666")
            )
            ivDistanceArrow.setImageResource(
                if (conditionType == 2) R.mipmap.ic_arrow_expand
                else R.mipmap.ic_arrow_retract
            )
            tvType.setTextColor(
                if (conditionType == 3) Color.parseColor("#1C1C1E")
                else Color.parseColor("#666666")
            )
            ivTypeArrow.setImageResource(
                if (conditionType == 3) R.mipmap.ic_arrow_expand
                else R.mipmap.ic_arrow_retract
            )
        }
    }

    /**
     * This resets to page 1 so that onReceive replaces the list rather than appending to it.
     */
    private fun firstRequestData() {
        currentPage = 1
        request.showLoading()
        searchGroupShop()
    }

    private fun requestData(type: Int) {
        val map = HashMap<String, Any?>()
        when (type) {
            HTTP_DEFAULT_CITY -> {
                request.okhttpRequestGet(type, Url.getDefaultCity, map, this)
            }
            HTTP_GROUP_SHOP_CONFIG -> {
                request.okhttpRequestGet(type, Url.groupShopConfig, map, this)
            }
        }
    }

    private fun geoCoder(latitude: String, longitude: String) {
        // The raw device coordinates are stored first. They stay in use if the geocoder returns no
        // POI.
        lat = latitude
        lon = longitude
        val map = HashMap<String, Any?>()
        map["lat"] = latitude
        map["lng"] = longitude
        request.okhttpRequestGet(HTTP_GEO_CODER, Url.getLocation, map, this)
    }

    private fun searchGroupShop() {
        val map = HashMap<String, Any?>()
        map["page"] = currentPage
        // The page number is sent as an Int, while the page size is sent as the string "10".
        map["per_page"] = "10"
        map["keyword"] = searchTxt
        map["lat"] = lat
        map["lon"] = lon
        map["city_adcode"] = cityCode
        map["distance"] = distance
        map["local_category_id"] = typeId
        request.okhttpRequestGet(HTTP_SEARCH_GROUP_SHOP, Url.searchGroupShop, map, this)
    }

    private fun setDefaultCity(cityData: JSONObject) {
        lat = JsonTools.getDataStr(cityData, "lat")
        lon = JsonTools.getDataStr(cityData, "lon")
        cityCode = JsonTools.getDataStr(cityData, "adcode")
        cityName = JsonTools.getDataStr(cityData, "name")
        shopAdapter.city = cityName
        viewBind?.tvCity?.text = cityName
    }

    override fun onReceive(http: HttpModel) {
        // Loading is dismissed for every tag before the code check. Responses with a non-zero code
        // change nothing else.
        val jsonObject = JSONObject.parseObject(http.json)
        LogTools.getInstance().debug("${http.tag}--SearchGroupShopFragment--$jsonObject")
        request.dismissLoading()
        val data = DataRequest.getData(jsonObject)
        if (DataRequest.getCode(jsonObject) == 0) {
            when (http.tag) {
                HTTP_DEFAULT_CITY -> {
                    setDefaultCity(JsonTools.getData(data, "default_city"))
                }
                HTTP_GROUP_SHOP_CONFIG -> {
                    val distanceArray = JsonTools.getList(data, "distance_item")
                    val typeArray = JsonTools.getList(data, "categories")
                    distanceAdapter.submitList(JsonTools.toLists(distanceArray))
                    typeAdapter.submitList(JsonTools.toLists(typeArray))
                }
                HTTP_GEO_CODER -> {
                    // The city fields are updated only when the status is "0" and at least one POI
                    // comes back. Otherwise the city stays empty, and there is no fallback to the
                    // default city.
                    if (JsonTools.getDataInt(data, "status") == "0") {
                        val pois = JsonTools.getList(JsonTools.getData(data, "result"), "pois")
                        if (pois.isNotEmpty()) {
                            // The first POI supplies both the coordinates and the administrative
                            // info, replacing the raw device coordinates.
                            val poisData = pois.getJSONObject(0)
                            val adInfo = JsonTools.getData(poisData, "ad_info")
                            val location = JsonTools.getData(poisData, "location")
                            lat = JsonTools.getDataStr(location, "lat")
                            lon = JsonTools.getDataStr(location, "lng")
                            var adcode = JsonTools.getDataStr(adInfo, "adcode")
                            // Reduce the district adcode to its city-level code
                            if (adcode.length >= 4) {
                                // For example, "123456" becomes "123400". Codes shorter than four
                                // characters are kept unchanged.
                                adcode = adcode.substring(0, 4) + "00"
                            }
                            cityCode = adcode
                            provinceName = JsonTools.getDataStr(adInfo, "province")
                            cityName = JsonTools.getDataStr(adInfo, "city")
                            shopAdapter.city = cityName
                            viewBind?.tvCity?.text = cityName
                        }
                    }
                }
                HTTP_SEARCH_GROUP_SHOP -> {
                    val dataList = JsonTools.toLists(JsonTools.getList(data, "list"))
                    viewBind?.run {
                        // On the first page hasNext is cleared so the next line replaces the list
                        // rather than appending to it.
                        if (currentPage == 1) {
                            hasNext = false
                        }
                        if (!hasNext) shopAdapter.submitList(dataList) else shopAdapter.addAll(dataList)
                        // The empty-state view is set again on every response, so it shows
                        // whenever the submitted list is empty.
                        shopAdapter.stateView = AppView.setEmptyView(requireActivity(), "搜不到您想要的店铺", "", R.mipmap.ic_search_record)
                        // getPagesNo reads the paging data from the response and updates the
                        // paging state used by the load-more listener.
                        getPagesNo(data)
                        swipeLoadRefresh.finishLoadMore()
                        // The footer update is posted so it runs on a later main-loop pass, after
                        // the list change and finishLoadMore.
                        recycleSearchUser.post {
                            (swipeLoadRefresh.refreshFooter as? SearchLoadMoreFooter)?.setNoMoreData(hasNext)
                        }
                    }
                }
            }
        }
    }

    /**
     * A network failure closes both the loading dialog and a pending load-more, so neither is left
     * spinning.
     */
    override fun onFailure(info: String) {
        request.dismissLoading()
        viewBind?.swipeLoadRefresh?.finishLoadMore()
        ToastTool.setCenterToast(info)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the handler registered in init would remain registered after the fragment
        // is destroyed.
        messUtil.removeListeners(111111)
    }
}
