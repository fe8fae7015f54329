/*
 * Shared view helpers, held in a stateless object apart from one flag, for sizing and visibility,
 * system bars, transitions, empty-state views, tabs and banners. The tab helpers link a tab bar to
 * a ViewPager2 in both directions. A click sets isTab and then moves the pager. The pager's page
 * callback updates the selected tab only when isTab is false, then clears it, so a click is not
 * echoed back to the bar. Callers receive events through the Back and TabLayoutBack interfaces.
 */
package com.welratix.mingqu.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.callback.AnimationEndBack
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.tab.TabEntity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

object AppView {

    /**
     * 动态设置视图的宽高
     * @param view：设置的视图
     * @param with：宽
     * @param height：高
     */
    fun setViewWH(view: View, with: Int, height: Int) {
        // Zero means "use the default": width 0 becomes MATCH_PARENT and height 0 becomes
        // WRAP_CONTENT. For example, (0, 200) gives full width and 200 px height.
        val layoutWidth = if (with == 0) LinearLayout.LayoutParams.MATCH_PARENT else with
        val layoutHeight = if (height == 0) LinearLayout.LayoutParams.WRAP_CONTENT else height
        // The view must already have layout params, since they are changed in place and then
        // reassigned to trigger a relayout.
        val ln = view.layoutParams
        ln.let {
            it.width = layoutWidth
            it.height = layoutHeight
            view.layoutParams = it
        }
    }

    /**
     * 设置padding
     * @param v：视图
     */
    fun setPadding(v: View?, l: Int, t: Int, r: Int, b: Int) {
        v?.setPadding(l, t, r, b)
    }

    /**
     * 设置margin
     * @param v：视图
     */
    fun setMargin(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Only MarginLayoutParams can hold margins, so any other params type leaves the view
        // unchanged.
        when (v.layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                (v.layoutParams as ViewGroup.MarginLayoutParams).setMargins(l, t, r, b)
                // setMargins changes the params object in place without scheduling a layout, so
                // the layout is requested explicitly.
                v.requestLayout()
            }
        }
    }

    /**
     * 只改上边距；非 MarginLayoutParams 的视图不变
     */
    fun setTopMargin(v: View?, top: Int) {
        val lp = v?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = top
        v.layoutParams = lp
    }

    /**
     * 底部导航栏样式：0 白底深色图标，1 黑底浅色图标，2 透明底浅色图标
     */
    fun setNavBar(act: Activity, type: Int = 0) {
        // Only type 0 switches on light-style nav bar icons. Any value other than 1 or 2 gives a
        // white bar, so type 3 yields a white bar with light icons.
        BarUtils.setNavBarColor(act, when (type) { 1 -> Color.BLACK; 2 -> Color.TRANSPARENT; else -> Color.WHITE })
        WindowCompat.getInsetsController(act.window, act.window.decorView).isAppearanceLightNavigationBars = type == 0
    }

    /** 打开页面时不播放转场动画（在 onCreate 中调用） */
    fun overrideNoAnimOpen(act: Activity) {
        // API 34 and later use the per-direction override. Older versions fall back to
        // overridePendingTransition, which only takes effect right after startActivity or finish.
        if (Build.VERSION.SDK_INT >= 34) act.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
        else overrideNoAnimTransitionCompat(act)
    }

    /** 关闭页面时不播放转场动画（在 finish 前后调用） */
    fun overrideNoAnimClose(act: Activity) {
        if (Build.VERSION.SDK_INT >= 34) act.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
        else overrideNoAnimTransitionCompat(act)
    }

    /** 紧跟 startActivity / finish 调用，去掉这一次转场动画 */
    fun overrideNoAnimTransitionCompat(act: Activity) {
        act.overridePendingTransition(0, 0)
    }

    /**
     * 功能描述:添加Tab
     */
    @SuppressLint("InflateParams")
    fun addTab(
        c: FragmentActivity, l: MutableList<String>, g: RadioGroup, v: ViewPager2,
        w: Int
    ) {
        if (g.childCount > 0) g.removeAllViews()
        // l must not be empty, because the width is divided by its size. For example, w = 1080
        // with 3 titles gives each button 360.
        val itemWidth = w / l.size
        val dw = ContextCompat.getDrawable(c, R.mipmap.ic_tab_line)
        repeat(l.size) {
            val view = LayoutInflater.from(c).inflate(R.layout.view_custom_tab, null)
            val mRadioButton = view as RadioButton
            // Each button's id is its index, so the id of the checked button matches the pager
            // page it selects.
            mRadioButton.id = it
            mRadioButton.setText(l[it])
            mRadioButton.textSize = 14f
            val mLayoutParams = RadioGroup.LayoutParams(itemWidth, RadioGroup.LayoutParams.WRAP_CONTENT)
            // A checked button shows the underline drawable below its text, turns bold and jumps
            // the pager to its page without animation. An unchecked one loses both the drawable
            // and the bold.
            mRadioButton.setOnCheckedChangeListener { _, isChecked ->
                mRadioButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null,
                    if (isChecked) dw else null
                )
                mRadioButton.setTypeface(null, if (isChecked) Typeface.BOLD else Typeface.NORMAL)
                if (isChecked)
                    v.setCurrentItem(it, false)
            }
            // The first button is checked before it joins the group, so its listener runs at once
            // and moves the pager to page 0.
            mRadioButton.isChecked = it == 0
            g.addView(mRadioButton, mLayoutParams)
        }
    }

    /**
     * 功能描述：设置空视图
     */
    @SuppressLint("InflateParams")
    fun setEmptyView(
        context: FragmentActivity,
        title: String,
        txt: String,
        mip: Int
    ): View {
        val v = View.inflate(context, R.layout.view_no_data, null)
        val iv = v.findViewById<ImageView>(R.id.iv_empty)
        val tvT = v.findViewById<TextView>(R.id.tv_title)
        val tv = v.findViewById<TextView>(R.id.tv_txt)
        // An empty title falls back to the default text. An empty txt hides the second line.
        tvT.text = if (title == "") "暂无数据" else title
        tv.visibility = if (txt == "") View.GONE else View.VISIBLE
        tv.text = txt
        // mip -1 hides the image, 0 uses the default no-data image, and any other value is used as
        // a resource id.
        if (mip == -1) iv.visibility = View.GONE else iv.setImageResource(if (mip == 0) R.mipmap.ic_no_data else mip)
        return v
    }


    /**
     * 功能描述：用指定布局设置空视图，按钮文字为空时隐藏按钮
     */
    @SuppressLint("InflateParams")
    fun setEmpty(c: FragmentActivity,layout:Int, b: Back, mip: Int, t: String, txt: String? = "",btText:String? = ""): View {
        val v = View.inflate(c, layout, null)
        val iv = v.findViewById<ImageView>(R.id.iv_empty)
        val tvT = v.findViewById<TextView>(R.id.tv_title)
        val tv = v.findViewById<TextView>(R.id.tv_txt)
        val tvB = v.findViewById<TextView>(R.id.tv_click)
        // The title, text and button are each hidden when their string is empty. A null txt or
        // btText does not equal "", so that view stays visible.
        tvT.visibility = if (t == "") View.GONE else View.VISIBLE
        tvT.text = t
        tv.visibility = if (txt == "") View.GONE else View.VISIBLE
        tv.text = txt
        iv.setImageResource(if (mip == 0) R.mipmap.ic_no_network else mip)
        tvB.visibility = if (btText == "") View.GONE else View.VISIBLE
        tvB.text = btText
        // A click on the button always reports type 1 to the callback.
        tvB.setOnClickListener { b.onBack(1) }
        return v
    }

    @SuppressLint("InflateParams")
    fun setEmptyBt(
        context: FragmentActivity,
        title: String,
        txt: String,
        mip: Int,
        btStr: String,
        back: TabLayoutBack
    ): View {
        // Builds on setEmptyView's layout and also shows that layout's tv_click button. A click
        // reports index 0 through onBack.
        val v = setEmptyView(context, title, txt, mip)
        val tv = v.findViewById<TextView>(R.id.tv_click)
        tv.visibility = View.VISIBLE
        tv.text = btStr
        tv.setOnClickListener { back.onBack(0) }
        return v
    }

    /**
     * 功能描述:图片位置
     */
    fun setDrawable(tv: TextView,idd:Int,type:Int){
        // Type 1 puts the drawable on the left, 2 on the right, 3 on top and 4 on the bottom. Each
        // call clears the other three sides. Any other type changes nothing.
        when(type){
            1->tv.setCompoundDrawablesWithIntrinsicBounds(idd, 0,0,0)//左上右下
            2->tv.setCompoundDrawablesWithIntrinsicBounds(0,0,idd, 0)
            3->tv.setCompoundDrawablesWithIntrinsicBounds(0,idd, 0,0)
            4->tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,idd)
        }
    }



    /**
     * 功能描述：初始化Tab
     */
    fun tabInit(titleList: Array<String>, tab: CommonTabLayout, back: TabLayoutBack? = null) {
        val list = ArrayList<CustomTabEntity>()
        // Each title becomes one TabEntity, in array order.
        titleList.mapNotNull { list.add(TabEntity(it)) }

        tab.let {
            it.setTabData(list)
            // A first selection goes to onBack, and tapping the already selected tab goes to
            // onReBack. With a null back, both are ignored.
            it.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    back?.onBack(position)
                }

                override fun onTabReselect(position: Int) {
                    back?.onReBack(position)
                }
            })
        }

    }

    /**
     * 功能描述：初始化Tab
     */
    fun tabInit(
        list: Array<String>,
        tab: CommonTabLayout,
        v: ViewPager2,
        b: Boolean,
        back: AnimationEndBack? = null,
        textSelectSize: Float? = null,
        textUnselectSize: Float? = null
    ) {
        tabInit(list, tab, object : TabLayoutBack {
            override fun onBack(index: Int) {
                // isTab is set before the page change so the pager's callback knows the change
                // came from a click and does not set the tab again.
                isTab = true
                v.setCurrentItem(index, b)
            }

            // Tapping the current tab again is forwarded to the AnimationEndBack with that tab's
            // index.
            override fun onReBack(index: Int) {
                back?.animationEnd(index)
            }
        })
        viewPagerBack(tab, v)
        // The title views exist once the inner tabInit has given the tab its data.
        if (textSelectSize != null && textUnselectSize != null) {
            // Sizes follow the page, so tab clicks and swipes both update them.
            val sizes = { p: Int -> repeat(list.size) { tab.getTitleView(it).textSize = if (it == p) textSelectSize else textUnselectSize } }
            sizes(v.currentItem)
            v.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = sizes(position)
            })
        }
    }

    /** 例：("全部", 3) -> "全部(3)" */
    fun formatTabCountTitle(title: String, count: Int): String = "$title($count)"

    /** 只换标题文字，保留各标题当前的字号与样式 */
    fun updateTabTitles(tab: CommonTabLayout, titles: Array<String>) {
        // Titles past the tab count are ignored. Tabs without a matching title keep their old
        // text.
        titles.forEachIndexed { i, t -> if (i < tab.tabCount) tab.getTitleView(i).text = t }
    }

    /** 标题整体下移 offset dp */
    fun setTabTitleOffset(tab: CommonTabLayout, offset: Float) {
        // translationY is set, not added, so repeated calls do not add up. Each call converts the
        // dp offset to pixels once.
        repeat(tab.tabCount) { tab.getTitleView(it).translationY = SizeUtils.dp2px(offset).toFloat() }
    }

    /**
     * 功能：初始化滑动tab
     */
    fun tabSliding(list: Array<String>, tab: SlidingTabLayout, v: ViewPager) {
        tab.let {
            // Tabs keep their own widths, and a tab click snaps the pager to that page.
            it.setTabSpaceEqual(false)
            it.setSnapOnTabClick(true)
            it.setViewPager(v, list)
        }
    }

    /**
     * 功能描述:标记页面切换是否由点击Tab触发
     */
    private var isTab = false
    private fun viewPagerBack(tab: CommonTabLayout, v: ViewPager2) {
        v.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // A page change from a swipe selects the matching tab. A change from a click
                    // already has the right tab, so only the flag is cleared.
                    if (!isTab)
                        tab.currentTab = position
                    isTab = false
                }
            })
        }
    }

    /**
     * 功能描述：初始化Banner并显示页码
     */
    fun initBanner(tv:TextView,v: BannerViewPager<JSONObject>, img: List<JSONObject>) {
        // Always uses the full-width big-image layout (type 1). The counter is 1-based, so
        // position 0 of 5 shows "1/5".
        initBanner(1,v, img)
        tv.text  ="1/${img.size}"
        v.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                LogTools.getInstance().debug("=======滑动=======$position")
                tv.text  ="${position+1}/${img.size}"
            }
        })
    }
    fun initBanner(t:Int,v: BannerViewPager<JSONObject>, img: List<JSONObject>) {
        v.setAdapter(object : BaseBannerAdapter<JSONObject>() {
            override fun bindData(
                holder: BaseViewHolder<JSONObject>,
                data: JSONObject,
                position: Int,
                pageSize: Int
            ) {
                val padd = SizeUtils.dp2px(12f)
                val image: ImageView = holder.findViewById(R.id.rv_banner)
                // Only layouts other than type 1 get 12 dp of margin on the left and right.
                if (t!=1) {
                    setMargin(image, padd, 0, padd, 0)
                }
                (image.getTag(R.id.rv_banner) as? CustomTarget<*>)?.let { Glide.with(image).clear(it) }
                image.setTag(R.id.rv_banner, Glide.with(image).asBitmap()
                    .load(JsonTools.getDataStr(data,"url")).into(object :CustomTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val width = resource.width
                            val height = resource.height
                            val cropType = ImageView.ScaleType.CENTER_CROP
                            val fitType = ImageView.ScaleType.FIT_CENTER
                            // Landscape bitmaps are fitted whole and others are cropped to fill. A
                            // 1200×600 image gets FIT_CENTER, while 600×800 or a square gets
                            // CENTER_CROP.
                            image.scaleType = if(width>height) fitType else cropType
                            image.setImageBitmap(resource)
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {
                            image.setImageDrawable(placeholder)
                        }
                    }))
            }
            override fun getLayoutId(viewType: Int): Int {
                return if (t==1) R.layout.item_big_image else R.layout.item_banner_image
            }
        })
        v.setIndicatorMargin(0, 0, 88, 10)
        v.setOnPageClickListener { _, _ ->
        }
        // create is called before refreshData so the adapter and indicator settings above apply to
        // the banner. An empty list hides the banner.
        v.create()
        v.refreshData(img)
        v.visibility = if (img.isEmpty()) View.GONE else View.VISIBLE
    }
    /**
     * 获取引导页面View
     * @return ImageView
     */
    private fun getPageView(context: Context?, resId: Int): View {
        val view = ImageView(context)
        view.setImageResource(resId)
        view.setScaleType(ImageView.ScaleType.CENTER_CROP)
        return view
    }


    /**
     * 功能：是否显示
     */
    fun isViewShow(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    /**
     * 功能：是否隐藏
     */
    fun isViewHide(view: View): Boolean {
        return view.visibility == View.GONE
    }

    /**
     * 功能描述：切换按钮
     */
    fun isVisible(
        va: View?,
        vb: View?,
        layout: LinearLayout,@DrawableRes bg:Int
    ) {
        layout.setBackgroundResource(bg)
        isVisible(va, vb)
    }

    fun isVisible(
        va: View?,
        vb: View?,
    ) {
        // Hides va and shows vb, because type 1 maps to hidden and type 2 to visible.
        isVisible(1, va)
        isVisible(2, vb)
    }

    fun isVisible(type: Int, view: View?) {
        isVisible(view, type == 2)
    }

    fun isVisible(view: View?, b: Boolean) {
        if (view == null) return
        // Any running view animation is stopped so the new visibility shows at once.
        view.clearAnimation()
        view.visibility = if (b) View.VISIBLE else View.GONE
    }

    fun setGone(view: View?, b: Boolean) {
        if (view == null) return
        // true hides the view and frees its space (GONE).
        view.visibility = if (b) View.GONE else View.VISIBLE
    }

    fun setVisible(view: View?, b: Boolean) {
        if (view == null) return
        // false hides the view but keeps its space (INVISIBLE), unlike setGone.
        view.visibility = if (b) View.VISIBLE else View.INVISIBLE
    }


    /**
     * @describe：更新
     */
    open interface Back {
        /**
         * name defaults to "", so callers may pass only the type.
         */
        fun onBack(type: Int, name: String = "")
    }

    fun getPreloadNum(number: Int): Int {
        // Returns the input minus 4. For example, 10 gives 6, and any input below 4 gives a
        // negative number.
        return number - 4
    }


    /**
     * onBack reports a newly selected tab index and onReBack reports a tap on the already selected
     * tab.
     */
    interface TabLayoutBack {
        fun onBack(index: Int)
        fun onReBack(index: Int)
    }
}
