/*
 * Builds the live-selling home screen: the user's name and avatar, account status, latest live
 * session, core statistics, recommended products and a message badge. It also routes taps to the
 * screens behind it. When the view is created, `init` binds the local user data and installs click
 * handlers, then calls `refreshData`. That call sends one GET request with tag 1, and `onReceive`
 * fills every server-driven view from the response. The `isNormal` field links the two halves.
 * `onReceive` sets it from the talent status, and `isBan` reads it to block most actions for a
 * banned account.
 */
package com.welratix.mingqu.fragment.my.ds

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.ds.DsCoreDataActivity
import com.welratix.mingqu.activity.my.ds.DsHomePageActivity
import com.welratix.mingqu.activity.my.ds.MessageListActivity
import com.welratix.mingqu.activity.my.ds.MyCommissionActivity
import com.welratix.mingqu.activity.my.ds.VideoManageActivity
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.adapter.ds.PremiumCenterAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.FragmentDsHomeBinding
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.tool.text.SpanUtil
import com.welratix.mingqu.tool.value.NumberTool
import com.blankj.utilcode.util.ClickUtils

class DsHomeFragment : BaseFragment<FragmentDsHomeBinding>(), HttpListener {
    /**
     * Starts empty. It is filled only by `submitList` in `onReceive`, so each refresh replaces the
     * whole recommended list. Each row is a JSON object whose `goods_id` opens product detail.
     */
    private var mAdapter = PremiumCenterAdapter(arrayListOf())
    /**
     * Defaults to true, so gated actions work until the first successful response says otherwise.
     * A failed request or a non-zero code leaves it unchanged.
     */
    private var isNormal = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Does nothing if `viewBind` is null. In that case no listeners are set and no request is
     * sent.
     */
    private fun init() = viewBind?.apply {
        setTopTitle("电商带货", includeTitle)
        setTopBar(ivDsMsg)
        DrawableTool.strokeRound(tvDsTag, "#FFFFFF", "#99FFFFFF", 12f)
        DrawableTool.strokeRound(tvAccountType, "#FFFFFF", "#99FFFFFF", 12f)
        GlideUtil.loadImage(
            UserInfo.userAvatar,
            civAvatar,
            R.mipmap.ic_default_avatar
        )
        tvName.text = UserInfo.userName

        recyclePremiumCenter.adapter = mAdapter
        RecyclerViewTool.setHorizontalLinearLayoutManager(
            recyclePremiumCenter,
            requireActivity(),
            10,
            true
        )
        // The product id is read from the tapped row's JSON as a string and passed to the detail
        // screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            ProductDetailActivity.onNewIntent(
                requireActivity(),
                JsonTools.getDataStr(item, "goods_id"),
                true
            )
        }
        tvDataMore.setOnClickListener {
            // Every gated action returns early when `isBan` is true, and `isBan` itself shows the
            // toast.
            if (isBan()) return@setOnClickListener
            DsCoreDataActivity.onNewIntent(requireActivity())
        }
        tvDsMyReward.setOnClickListener {
            if (isBan()) return@setOnClickListener
            MyCommissionActivity.onNewIntent(requireActivity())
        }
        ivDsMsg.setOnClickListener {
            if (isBan()) return@setOnClickListener
            MessageListActivity.onNewIntent(requireActivity())
        }
        // Single debouncing drops repeated quick taps, so one burst of taps opens only one screen.
        ClickUtils.applySingleDebouncing(tvPremiumProductCar) {
            if (isBan()) return@applySingleDebouncing
            LiveDeliveryNativeRouter.openBatchQualityCart(requireActivity())
        }
        ClickUtils.applySingleDebouncing(tvLiveProduct) {
            if (isBan()) return@applySingleDebouncing
            LiveDeliveryNativeRouter.openBatchLiveShop(requireActivity())
        }
        ClickUtils.applySingleDebouncing(tvVideoShop) {
            if (isBan()) return@applySingleDebouncing
            VideoManageActivity.onNewIntent(requireActivity())
        }
        ClickUtils.applySingleDebouncing(tvShopWindow) {
            if (isBan()) return@applySingleDebouncing
            LiveDeliveryNativeRouter.openBatchShowcase(requireActivity())
        }
        // This cast throws `ClassCastException` if the fragment is hosted by any other activity.
        // It runs on every `init`, so the host must be `DsHomePageActivity`.
        val homePageActivity = requireActivity() as DsHomePageActivity
        tvMore.setOnClickListener { homePageActivity.tabView(1) }
        // Called last, so all listeners are in place before any response updates the views.
        refreshData()
    }

    /**
     * Returns false with no side effect for a normal account. Otherwise it shows the ban toast and
     * returns true.
     */
    private fun isBan(): Boolean {
        if (isNormal) return false
        ToastTool.setCenterToast("你的达人身份已被封禁，请联系平台客服处理")
        return true
    }

    /**
     * This method is public, so the host can reload the screen. Tag 1 is the only tag `onReceive`
     * handles. The request carries no parameters.
     */
    fun refreshData() {
         request.okhttpRequestGet(1, Url.dsHome, HashMap(), this)
    }

    override fun onReceive(httpModel: HttpModel) {
        val json = JSONObject.parseObject(httpModel.json)
        LogTools.getInstance().debugLazy {
            "${httpModel.tag}--DsHomeFragment--$json"
        }
        // Any non-zero code leaves every view and `isNormal` as they were.
        if (DataRequest.getCode(json) != 0) return
        if (httpModel.tag == 1) {
            viewBind?.apply {
                val data = JsonTools.getData(json, "data")
                val talentInfo = JsonTools.getData(data, "talent_info")
                // The value is compared as a string here: exactly "0" hides the tag, and any other
                // value, including an empty one, shows it.
                val dsTags = JsonTools.getDataInt(talentInfo, "is_talent")
                // Only the exact string "1" counts as normal. A missing or different status
                // switches the gates in `init` to blocked.
                isNormal =JsonTools.getDataStr(talentInfo, "talent_status")=="1"
                val dsTip = JsonTools.getDataStr(talentInfo, "talent_status_text")
                AppView.setGone(tvDsTag, dsTags == "0")
                // For example, status "1" draws the status text in green `#00D38D`; status "2"
                // draws it in red `#FF3D3D`.
                val color = if (isNormal) "#00D38D" else "#FF3D3D"
                SpanUtil.create()
                    .addSection("账号状态: ")
                    .addForeColorSection(
                        dsTip,
                        Color.parseColor(
                            color
                        )
                    )
                    .showIn(tvAccountType)
                val latestLive = JsonTools.getData(data, "latest_live")
                // An empty `latest_live` object hides the block and skips filling it, so the old
                // values stay in hidden views.
                AppView.setGone(rlLatelyLive, latestLive.isEmpty())
                if (!latestLive.isEmpty()) {
                    val coverUrl = JsonTools.getDataStr(latestLive, "cover_url")
                    GlideUtil.loadImage(
                        coverUrl,
                        rvLiveCover,
                        R.mipmap.ic_square_default_avatar
                    )
                    tvLiveTime.text = JsonTools.getDataStr(latestLive, "started_at")
                    // The title shows the local user name, not a field from the response.
                    tvLiveTitle.text = UserInfo.userName
                    tvOnlineNum.text = JsonTools.getDataInt(latestLive, "online_count")
                    tvAddFans.text = JsonTools.getDataInt(latestLive, "new_fans_count")
                    tvProductClick.text =
                        JsonTools.getDataInt(latestLive, "goods_click_count")
                }

                val coreStats = JsonTools.getData(data, "core_stats")
                // Both money fields go through `formatMoney`, while `order_count` is shown as
                // received.
                tvSettlementCommission.text =
                    NumberTool.formatMoney(JsonTools.getDataInt(coreStats, "settled_commission"))
                tvValidOrder.text = JsonTools.getDataInt(coreStats, "order_count")
                tvValidMoney.text =
                    NumberTool.formatMoney(JsonTools.getDataInt(coreStats, "sales_amount"))
                val recommended = JsonTools.getList(data, "recommended")
                mAdapter.submitList(JsonTools.toLists(recommended))

                //消息数
                val messageCount = JsonTools.getDataInt(data, "message_count")
                tvMessNum.text = messageCount
                // The badge is hidden only when the count is exactly "0".
                isVisible(tvMessNum, messageCount != "0")
            }
        }
    }

    /**
     * Failures are ignored, so the screen keeps whatever it showed before.
     */
    override fun onFailure(s: String?) {}
}
