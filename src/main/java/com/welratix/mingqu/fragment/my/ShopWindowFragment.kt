/*
 * Shows a user's product showcase as a two-column staggered grid filled from the showcase list
 * request. onViewCreated reads back the arguments stored by newInstance and then calls init, which
 * sets up the adapter and empty view. For the own showcase only, init also creates a
 * LoadMoreController that calls requestData. Every onResume starts again at page 1 and requests
 * the list. onReceive replaces or appends items depending on hasNext, updates paging and reports
 * the total through onGoodsLoaded. For another user's showcase, a first page with goods wraps the
 * list in a ConcatAdapter with recommendation header and entry cards.
 */
package com.welratix.mingqu.fragment.my

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.shop.ProductDetailActivity
import com.welratix.mingqu.adapter.SingleViewAdapter
import com.welratix.mingqu.adapter.home.search.SearchGoodsAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.FragmentShopWindowBinding
import com.welratix.mingqu.flutter.LiveDeliveryNativeRouter
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.welratix.mingqu.view.refresh.LoadMoreController
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 橱窗页。
 * `page_source=0`「我的橱窗」：双列 + 分页加载。
 * `page_source=1`「TA的橱窗」：双列，有商品时带推荐头/底卡片。
 */
class ShopWindowFragment : BaseFragment<FragmentShopWindowBinding>(), HttpListener {

    companion object {
        private const val ARG_USER_ID = "user_id"
        private const val ARG_PAGE_SOURCE = "page_source"
        private const val ARG_AVATAR = "avatar"
        private const val ARG_NICK_NAME = "nick_name"
        private const val ARG_SALES_TEXT = "sales_text"

        /**
         * Stored as pageSource. SOURCE_MY asks for 10 items per page and can load more.
         * SOURCE_OTHER asks for one page of 6.
         */
        const val SOURCE_MY = 0
        const val SOURCE_OTHER = 1

        fun newInstance(
            userId: String = "",
            pageSource: Int = SOURCE_MY,
            avatar: String = "",
            salesText: String = "",
            nickName: String = ""
        ): ShopWindowFragment = ShopWindowFragment().apply {
            // The values go through the arguments Bundle so they survive fragment re-creation, and
            // onViewCreated reads them back under the same keys.
            arguments = Bundle().apply {
                putString(ARG_USER_ID, userId)
                putInt(ARG_PAGE_SOURCE, pageSource)
                putString(ARG_AVATAR, avatar)
                putString(ARG_NICK_NAME, nickName)
                putString(ARG_SALES_TEXT, salesText)
            }
        }
    }

    private var targetUserId: String = ""
    private var pageSource: Int = SOURCE_MY
    private var avatar: String = ""
    private var nickName: String = ""
    private var salesText: String = ""
    private val goodsAdapter = SearchGoodsAdapter(ArrayList())
    private var loadMoreController: LoadMoreController? = null

    /**
     * Built once per view by ensureOtherRecommendViews. A non-null header adapter is what stops a
     * second build.
     */
    private var recommendHeaderAdapter: SingleViewAdapter? = null
    private var recommendEntryAdapter: SingleViewAdapter? = null
    private var recommendEntryView: View? = null

    /**
     * Invoked after each successful list response with the total field of the response data.
     */
    var onGoodsLoaded: ((String) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            targetUserId = it.getString(ARG_USER_ID, "")
            pageSource = it.getInt(ARG_PAGE_SOURCE, SOURCE_MY)
            avatar = it.getString(ARG_AVATAR, "")
            nickName = it.getString(ARG_NICK_NAME, "")
            salesText = it.getString(ARG_SALES_TEXT, "")
        }
        init()
    }

    private fun init() {
        val binding = viewBind ?: return
        goodsAdapter.run {
            isStateViewEnable = true
            stateView = buildEmptyView()
            // Opens the product detail with the item's goods_id, the showcase owner and whether
            // this is the user's own showcase.
            setOnItemClickListener { _, _, position ->
                if (isLogin)
                    return@setOnItemClickListener

                val item = goodsAdapter.items[position]
                ProductDetailActivity.onNewIntent(
                    requireActivity(),
                    JsonTools.getDataStr(item, "goods_id"),
                    false,
                    showcaseOwnerUserId(),
                    true,
                    "3",
                    pageSource == SOURCE_MY
                )
            }
        }
        binding.recycleShop.run {
            adapter = goodsAdapter
            // Cleared so that a newly created view gets fresh cards bound to its new RecyclerView,
            // instead of ensureOtherRecommendViews returning early.
            recommendHeaderAdapter = null
            RecyclerViewTool.setStaggeredGridLayoutManager(this, 2)
        }
        binding.swipeLoadRefresh.run {
            setEnableRefresh(false)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            setEnableNestedScroll(true)
        }
        // Only the own showcase pages. For the other showcase, swipe and load-more are switched
        // off because requestData fetches a single page there.
        if (pageSource == SOURCE_MY) {
            loadMoreController = LoadMoreController(
                binding.swipeLoadRefresh,
                binding.recycleShop,
                { hasNext },
                ::requestData
            )
        } else {
            binding.swipeLoadRefresh.isEnabled = false
            binding.swipeLoadRefresh.setEnableLoadMore(false)
        }
    }

    /** 仅 TA 橱窗：有商品时才挂载推荐头/底卡片 */
    private fun ensureOtherRecommendViews() {
        // The early return keeps repeated first-page loads with goods from stacking extra cards.
        if (pageSource != SOURCE_OTHER || recommendHeaderAdapter != null)
            return
        val binding = viewBind ?: return
        val rv = binding.recycleShop
        val inflater = LayoutInflater.from(requireContext())
        val openSheet = View.OnClickListener {
            openTalentShowcaseSheet()
        }

        val headerView = inflater.inflate(
            R.layout.include_shop_window_recommend_header,
            rv,
            false
        )
        ClickUtils.applySingleDebouncing(headerView, openSheet)
        headerView.findViewById<View?>(R.id.tv_recommend_more)?.let { ClickUtils.applySingleDebouncing(it, openSheet) }

        val entryView = inflater.inflate(
            R.layout.include_shop_window_recommend_entry,
            rv,
            false
        )
        DrawableTool.strokeRound(entryView, "#FFF8F8F8", 8f)
        entryView.findViewById<TextView?>(R.id.tv_enter_shop_window)?.let { btn ->
            DrawableTool.strokeGradRound(btn, "#8AEEFF", "#EFEA26", 22f)
            ClickUtils.applySingleDebouncing(btn, openSheet)
        }
        ClickUtils.applySingleDebouncing(entryView, openSheet)
        recommendEntryView = entryView

        val headerAdapter = SingleViewAdapter(headerView)
        val entryAdapter = SingleViewAdapter(entryView)
        recommendHeaderAdapter = headerAdapter
        recommendEntryAdapter = entryAdapter
        // The order is header, goods, entry. The goods adapter is the same instance, so later
        // submitList and addAll calls still show between the two cards.
        rv.adapter = ConcatAdapter(headerAdapter, goodsAdapter, entryAdapter)
    }

    private fun openTalentShowcaseSheet() {
        // A target user is required. With an empty targetUserId the sheet is not opened.
        if (pageSource != SOURCE_OTHER || targetUserId.isEmpty() || isLogin)
            return
        LiveDeliveryNativeRouter.openTalentShowcaseSheet(requireActivity(), targetUserId)
    }

    private fun updateRecommendLayouts(hasGoods: Boolean) {
        if (pageSource != SOURCE_OTHER)
            return
        if (hasGoods)
            ensureOtherRecommendViews()
        // Cards are built only when goods exist, so after an empty first page both adapters can
        // still be null and these calls do nothing. Once built, a later empty first page hides
        // them again.
        recommendHeaderAdapter?.setVisible(hasGoods)
        recommendEntryAdapter?.setVisible(hasGoods)
        if (hasGoods) {
            recommendEntryView?.let { entry ->
                if (avatar.isNotEmpty())
                    GlideUtil.loadImage(avatar, entry.findViewById<ImageView>(R.id.civ_avatar))
                if (salesText.isNotEmpty())
                    // For example, a salesText of "128" shows 已售128件.
                    entry.findViewById<TextView>(R.id.tv_recommend_sales).text = "已售${salesText}件"
            }
        }
    }

    private fun buildEmptyView(): View {
        val activity = requireActivity()
        // Other users' showcases get a plain empty view. Only the own showcase gets the 添加商品
        // button, which opens the product center.
        if (pageSource != SOURCE_MY) {
            return AppView.setEmptyView(
                activity,
                "暂无商品",
                "",
                R.mipmap.ic_no_shop_window
            )
        }
        val view = AppView.setEmptyBt(
            activity,
            "暂无商品",
            "",
            R.mipmap.ic_no_shop_window,
            "添加商品",
            object : AppView.TabLayoutBack {
                override fun onBack(i: Int) {
                    if (isLogin)
                        return
                    LiveDeliveryNativeRouter.openProductCenter(requireActivity())
                }

                override fun onReBack(i: Int) {}
            }
        )
        view.findViewById<TextView?>(R.id.tv_click)?.let { tv ->
            DrawableTool.strokeRound(tv, "#FE3469", 20f)
            tv.setTextColor(Color.parseColor("#FFFFFF"))
            AppView.setDrawable(tv, R.mipmap.ic_white_add, 1)
            tv.compoundDrawablePadding = SizeUtils.dp2px(4f)
            tv.gravity = Gravity.CENTER
        }
        return view
    }

    /**
     * Feeds both the request and the detail page: the target user for SOURCE_OTHER, otherwise the
     * logged-in user's id.
     */
    private fun showcaseOwnerUserId(): String =
        if (pageSource == SOURCE_OTHER) targetUserId else UserInfo.getUserId()

    internal fun requestData() {
        val ownerId = showcaseOwnerUserId()
        // With no owner id there is nothing to query, so the load-more state is closed as failed
        // and no request is sent.
        if (ownerId.isEmpty()) {
            loadMoreController?.fail()
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map["talent_user_id"] = ownerId
        map["tab"] = "all"
        map["sort"] = "default"
        map["page"] = currentPage
        // Other showcases ask for 6 items and, since hasNext is forced false in onReceive, never
        // ask for a second page.
        map["per_page"] = if (pageSource == SOURCE_OTHER) 6 else 10
        // Tag 1 is what onReceive checks to route this response.
        request.okhttpRequestGet(1, Url.showcaseList, map, this)
    }

    override fun onReceive(httpModel: HttpModel) {
        val resultModel = JSONObject.parseObject(httpModel.json)
        LogTools.getInstance().debugLazy {
            "${httpModel.tag}--ShopWindowFragment--$resultModel"
        }
        request.dismissLoading()
        // Any non-zero code counts as failure. The current list is left unchanged and load-more is
        // ended as failed.
        if (DataRequest.getCode(resultModel) != 0) {
            loadMoreController?.fail()
            return
        }
        if (httpModel.tag == 1) {
            val data = JsonTools.getData(resultModel, "data")
            val list = JsonTools.toLists(JsonTools.getList(data, "list"))
            val isFirstPage = currentPage == 1
            if (pageSource == SOURCE_OTHER && isFirstPage) {
                updateRecommendLayouts(list.isNotEmpty())
            }
            // Forcing hasNext false on page 1 makes the next step replace the list rather than
            // append. For example, a resume that reloads 10 items drops the earlier 20 instead of
            // growing to 30.
            if (isFirstPage) {
                hasNext = false
            }
            // On later pages hasNext is still true from the previous getPagesNo, so the new items
            // are appended.
            if (!hasNext) {
                goodsAdapter.submitList(list)
            } else {
                goodsAdapter.addAll(list)
            }
            // The empty view is rebuilt after each load so the adapter's state view follows the
            // current pageSource.
            goodsAdapter.stateView = buildEmptyView()
            if (pageSource == SOURCE_MY) {
                // getPagesNo reads paging from data to decide hasNext for the next scroll. The
                // other showcase always stops after one page.
                getPagesNo(data)
            } else {
                hasNext = false
            }
            // The controller receives the new hasNext and the total item count now in the adapter.
            loadMoreController?.complete(hasNext, goodsAdapter.items.size)
            onGoodsLoaded?.invoke(JsonTools.getDataInt(data, "total"))
        }
    }

    override fun onFailure(info: String) {
        request.dismissLoading()
        // A network failure only ends the load-more state. Items already shown stay.
        loadMoreController?.fail()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts over from page 1, so the list reloads after returning, for example
        // from the product center or a detail page.
        currentPage = 1
        loadMoreController?.reset()
        requestData()
    }
}
