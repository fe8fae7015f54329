package com.welratix.mingqu.dialog.live.start

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.settings.LiveTypeAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.callback.LiveTypeCallback
import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.databinding.DialogFansEditBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.share.LiveShareDialog
import com.welratix.mingqu.fragment.add.LiveTypeFragment
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.slide.RecyclerViewTool
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog
import kotlin.math.max

class StartLiveDialog(private val activity: FragmentActivity) {

    private lateinit var liveData: JSONObject
    private lateinit var typeAdapter: LiveTypeAdapter
    private lateinit var recentAdapter: LiveTypeAdapter
    var introduceDialog: LDialog? = null

    /**
     * Puts the fan-edit panel at the bottom of the container and keeps it above the system bars and the keyboard.
     */
    private fun configureFansEditOverlay(
        container: FrameLayout,
        binding: DialogFansEditBinding,
        onOutsideTouch: () -> Unit
    ) {
        val panel = binding.root
        container.setBackgroundResource(R.color.black_30)
        container.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        container.setOnClickListener { onOutsideTouch() }
        // A clickable panel consumes its own taps, so only touches outside it reach the
        // container's outside-touch handler.
        panel.isClickable = true

        // White strip behind the navigation bar area
        val bottomFill = View(container.context)
        bottomFill.setBackgroundColor(Color.WHITE)
        container.addView(
            bottomFill,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM)
        )
        container.addView(
            panel,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )

        val imeType = WindowInsetsCompat.Type.ime()
        val systemTypes = WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.mandatorySystemGestures()
        var systemBottom = 0
        var imeBottom = 0
        var imeAnimating = false

        // Lifts the panel so that its tips area stays above the keyboard
        fun movePanel() {
            val tipsOffset = panel.height - binding.layoutTips.bottom
            // Lifts by the larger of the system-bar height and the keyboard height minus the part
            // of the panel below the tips area, so that lower part may sit behind the keyboard.
            // Example: panel 400 px tall, tips bottom at 300, so tipsOffset is 100; a 800 px
            // keyboard lifts it 700, and with no keyboard and a 48 px bar it lifts 48.
            panel.translationY = -max(systemBottom, imeBottom - tipsOffset).toFloat()
        }

        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            systemBottom = insets.getInsetsIgnoringVisibility(systemTypes).bottom
            val params = bottomFill.layoutParams
            // The strip's layout params are only reassigned when its height changes, so an
            // unchanged insets pass does not request a new layout.
            if (params.height != systemBottom) {
                params.height = systemBottom
                bottomFill.layoutParams = params
            }
            // During a keyboard animation this listener already gets the final keyboard height;
            // taking it here would jump the panel, so onProgress supplies the height frame by
            // frame instead.
            if (!imeAnimating) {
                imeBottom = insets.getInsets(imeType).bottom
            }
            movePanel()
            insets
        }
        // Before the first layout the panel height and tips bottom are zero, so the offset is
        // recomputed once real sizes exist.
        panel.doOnLayout { movePanel() }
        ViewCompat.setWindowInsetsAnimationCallback(
            container,
            object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only keyboard animations pause the insets listener; bar animations leave it
                    // in charge.
                    if ((animation.typeMask and imeType) != 0) {
                        imeAnimating = true
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    if (imeAnimating) {
                        imeBottom = insets.getInsets(imeType).bottom
                        movePanel()
                    }
                    return insets
                }

                // The insets listener skipped keyboard updates while animating, so the final
                // height is read once here. If the container has no root insets, the last
                // onProgress value is kept.
                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if ((animation.typeMask and imeType) != 0) {
                        imeAnimating = false
                        ViewCompat.getRootWindowInsets(container)?.let {
                            imeBottom = it.getInsets(imeType).bottom
                        }
                        movePanel()
                    }
                }
            })
    }

    fun updateSubmit(submit: TextView, text: String) {
        // Whitespace-only text counts as blank and keeps the submit button disabled.
        val blank = text.isBlank()
        submit.isEnabled = !blank
        val color = if (!blank) R.color.color_3469 else R.color.color_3469_4f
        submit.setTextColor(ContextCompat.getColor(submit.context, color))
    }

    private fun openHostLiveShareDialog() {
        LiveShareDialog(activity).apply {
            dialog("3", object : MessCallback {
                override fun mess(str: String) {
                }
            }, null, true)
        }
    }

    /**
     * 直播类型列表弹窗
     */
    fun liveTypeDialog(data: JSONObject, back: DialogBack) {
        val ldBtm = AppDialog.create(activity, R.layout.dialog_live_type)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)
        ldBtm.setOnClickListener(
            { v, _ ->
                ldBtm.dismiss()
                if (v.id == R.id.tv_type_search) {
                    searchTypeDialog(back)
                }
            }, R.id.tv_type_search
        )
        ldBtm.show()

        // Every selection path ends here: the chosen ids and name go into liveData, the caller is
        // told with type 1, and the dialog closes.
        fun submitSelection(id: String, secondId: String, name: String) {
            liveData.put("live_class_id", id)
            liveData.put("second_class_id", secondId)
            liveData.put("second_class_name", name)
            back.onSure(1, "")
            ldBtm.dismiss()
        }

        val recent = JsonTools.getList(data, "recent_classes")

        val tabTitle = ArrayList<String>()
        val liveTypeFragments = ArrayList<LiveTypeFragment>()

        val parentClasses = JsonTools.getList(data, "parent_classes")

        val viewPager2 = ldBtm.getView<ViewPager2>(R.id.viewPager2_type)
        if (recent.isNotEmpty()) {
            ldBtm.setGone(R.id.tv_recent_tab, true)
            val recyclerView = ldBtm.getView<RecyclerView>(R.id.recycle_recent_type)
            ldBtm.setGone(R.id.recycle_recent_type, true)
            RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 3, 3)
            recyclerView.adapter = recentAdapter
            recentAdapter.submitList(JsonTools.toLists(recent))
            recentAdapter.setOnItemClickListener { _, _, position: Int ->
                val dataPos = recentAdapter.getItem(position)
                val id: String = JsonTools.getDataInt(dataPos, "parent_id")
                val secondId: String = JsonTools.getDataInt(dataPos, "id")
                val name: String = JsonTools.getDataStr(dataPos, "name")
                submitSelection(id, secondId, name)
            }
        }

        for (i in 0..<parentClasses.size) {
            val item = parentClasses.getJSONObject(i)
            val liveTypeFragment = LiveTypeFragment()
            liveTypeFragment.setTypeCallback(object : LiveTypeCallback {
                override fun typeSelect(id: String, secondId: String, name: String) {
                    submitSelection(id, secondId, name)
                }
            })
            val typeId: String = JsonTools.getDataInt(item, "id")
            val intent = Bundle()
            intent.putString("id", typeId)
            liveTypeFragment.setArguments(intent)
            liveTypeFragments.add(liveTypeFragment)
            tabTitle.add(JsonTools.getDataStr(item, "name"))
        }

        // Pager state is not saved with the view hierarchy; pages are rebuilt from data on every
        // show.
        viewPager2.setSaveEnabled(false)
        // Keeps every type page alive once created. ViewPager2 rejects a limit below 1, so zero or
        // one page still uses 1.
        viewPager2.setOffscreenPageLimit(if (liveTypeFragments.size > 1) liveTypeFragments.size - 1 else 1)
        // Fragments follow the dialog's lifecycle, not the activity's.
        viewPager2.setAdapter(ViewPagerAdapter(activity.supportFragmentManager, ldBtm.getLifecycle(), liveTypeFragments))
        AppView.tabInit(
            tabTitle.toTypedArray<String?>(),
            ldBtm.getView<CommonTabLayout>(R.id.tab_live_type),
            viewPager2,
            false
        )
        viewPager2.setCurrentItem(0, false)
    }

    /**
     * 商品类型
     */
    fun shopTypeDialog(back: DialogBack) {
        val ldBtm = AppDialog.create(activity, R.layout.dialog_shop_type)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)

        ldBtm.show()
        // Both flags are compared as strings; anything other than "1" counts as not allowed.
        val shopGoods = JsonTools.getDataInt(liveData, "is_can_promotion_goods") == "1"
        val shopGroup = JsonTools.getDataInt(liveData, "is_can_promotion_local_goods") == "1"
        ldBtm.setGone(R.id.layout_shop_goods, shopGoods)
        ldBtm.setGone(R.id.layout_shop_group, shopGroup)

        val layoutShopGoods = ldBtm.getView<View>(R.id.layout_shop_goods)
        val layoutShopGroup = ldBtm.getView<View>(R.id.layout_shop_group)
        val layoutShopNone = ldBtm.getView<View>(R.id.layout_shop_none)
        val commerce_type: String = JsonTools.getDataInt(liveData, "commerce_type")

        fun renderShopType(
            layoutShopGoods: View,
            layoutShopGroup: View,
            layoutShopNone: View,
            ldBtm: LDialog,
            commerce_type: String
        ) {
            // The commerce type "1" is goods, "2" is group and "0" is none; only the current one
            // gets the highlighted stroke and check mark.
            DrawableTool.strokeRound(layoutShopGoods, if (commerce_type == "1") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            DrawableTool.strokeRound(layoutShopGroup, if (commerce_type == "2") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            DrawableTool.strokeRound(layoutShopNone, if (commerce_type == "0") "#FE3469" else "#F3F3F5", "#F3F3F5", 8f)
            ldBtm.setGone(R.id.iv_shop_goods_check, commerce_type == "1")
            ldBtm.setGone(R.id.iv_shop_group_check, commerce_type == "2")
            ldBtm.setGone(R.id.iv_shop_none_check, commerce_type == "0")
        }

        fun selectShopType(type: Int) {
            // Stored as an Int, while reads go through getDataInt and compare strings.
            liveData.put("commerce_type", type)
            back.onSure(type, "")
            ldBtm.dismiss()
        }

        renderShopType(layoutShopGoods, layoutShopGroup, layoutShopNone, ldBtm, commerce_type)

        // Debouncing stops a double tap from reporting the choice twice.
        ClickUtils.applySingleDebouncing(layoutShopGoods) { selectShopType(1) }
        ClickUtils.applySingleDebouncing(layoutShopGroup) { selectShopType(2) }
        ClickUtils.applySingleDebouncing(layoutShopNone) { selectShopType(0) }
    }

    /**
     * 搜索直播类型
     */
    private fun searchTypeDialog(back: DialogBack) {
        val ldBtm = AppDialog.create(activity, R.layout.dialog_type_search)

        ldBtm.setGravity(Gravity.BOTTOM)
        ldBtm.setAnimations("bottom")
        ldBtm.setOnTouchOutside(true)
        ldBtm.setCancelBtn(R.id.iv_close)
        ldBtm.show()
        val etSearch = ldBtm.getView<EditText>(R.id.type_search)

        val recyclerView = ldBtm.getView<RecyclerView>(R.id.recycle_search)
        RecyclerViewTool.setGridLayoutManager(recyclerView, activity, 9, 3)
        recyclerView.setAdapter(typeAdapter)
        // typeAdapter is shared across openings, so its list is cleared to drop results from the
        // last search.
        typeAdapter.submitList(mutableListOf<JSONObject?>())

        typeAdapter.isStateViewEnable = true
        typeAdapter.setOnItemClickListener { _, _, position: Int ->
            val dataPos = typeAdapter.getItem(position)
            val parentid = JsonTools.getDataInt(dataPos, "parent_id")
            val id = JsonTools.getDataInt(dataPos, "id")
            val name = JsonTools.getDataStr(dataPos, "name")
            // The keyboard is hidden before the dialog closes so it does not stay over the screen
            // behind.
            KeyboardUtils.hideSoftInput(activity)
            liveData.put("live_class_id", parentid)
            liveData.put("second_class_id", id)
            liveData.put("second_class_name", name)
            back.onSure(1, "")
            ldBtm.dismiss()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(str: Editable) {
                val text: CharSequence = str.trim()
                if (text.length > 0) {
                    // The old selection is cleared before a new search replaces the list.
                    typeAdapter.setIndex(-1)
                    searchType(text.toString())
                } else {
                    typeAdapter.submitList(mutableListOf<JSONObject?>())
                }
                ldBtm.setGone(R.id.iv_clear, text.isNotEmpty())
            }
        })
        etSearch.requestFocus()

        ldBtm.setOnClickListener({ _, _ ->
            ldBtm.setText(R.id.type_search, "")
        }, R.id.iv_clear)
    }

    interface DialogBack {
        fun onSure(type: Int, str: String?)
    }

}
