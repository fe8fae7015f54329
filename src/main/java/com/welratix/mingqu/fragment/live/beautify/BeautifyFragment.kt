/*
 * Shows one beauty-effect category as a horizontal list built from the JSON string in the fragment
 * arguments, and passes the user's choices to the shared BeautifyTool state. initAdapter reads the
 * category name to decide whether it is a reset-style category (filter, style makeup or image
 * quality) or a switchable one, then wires the item clicks, the on/off switch and the none button.
 * Every handler writes this fragment's category index into BeautifyTool.tabIndex before acting.
 * onResume registers this fragment's adapter, indices and name with BeautifyTool again, so the
 * tool follows whichever category tab was shown last.
 */
package com.welratix.mingqu.fragment.live.beautify

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.effect.BeautifyAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentBeautifyBinding
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class BeautifyFragment : BaseFragment<FragmentBeautifyBinding>() {
    /**
     * True for the filter, style-makeup and image-quality categories, which show a fixed label
     * instead of the switch state and accept item clicks even while the switch is off.
     */
    private var isReset = false
    private var mAdapter = BeautifyAdapter(arrayListOf())
    private var type = 0
    /**
     * Position of the selected item, or -1 for none; it is kept after the switch or the none
     * button clears the selection.
     */
    private var oldIndex = -1
    private var typeName = ""
    private var json = ""
    /**
     * Mirrors the switch; while false, item clicks do nothing unless isReset is true.
     */
    private var isSwitchBeautify = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Bundle.getInt gives 0 when the key is missing, so type defaults to the first category
        // index.
        arguments?.getInt("type")?.let {
            type = it
        }
        arguments?.getString("json")?.let {
            json = it
        }
        initAdapter()
    }

    private fun initAdapter() {
        val data = JSONObject.parseObject(json)
        val featuresData = JsonTools.getList(data, "features")

        val name = JsonTools.getDataStr(data, "name")
        typeName = name
        // Initial on/off state comes from BeautifyTool's reading of the category JSON, not from a
        // stored user choice.
        val isSwitch = BeautifyTool.shouldApplyBeautyCategory(data)

        // 判断是否为滤镜分类
        val isLutCategory = typeName == "滤镜"

        // 判断是否为彩妆分类
        val isMakeupCategory = typeName == "风格妆"

        // 滤镜和风格妆分类需要记录并恢复所选项
        val isFilterOrMakeup = isLutCategory || isMakeupCategory

        isReset = isFilterOrMakeup || (typeName == "画质")

        LogTools.getInstance().debug("=" + isSwitch + "===json数据====" + json + "=")

        viewBind?.run {


            isSwitchBeautify = isSwitch
            switchBeautify.isChecked = isSwitch

            // For example, a filter category shows "无" whatever isSwitch is, and a non-reset
            // category with isSwitch false shows "已关闭".
            tvType.text = if (isReset) {
                "无"
            } else {
                if (isSwitch) {
                    "已开启"
                } else {
                    "已关闭"
                }
            }

            isInVisible(ivFilter, !isReset)
            isVisible(switchBeautify, isReset)


            recycleBeautify.apply {
                mAdapter.setOnItemClickListener { _, _, position ->
                    if (isSwitchBeautify || isReset) {
                        mAdapter.getItem(position)?.let {
                            ivFilter.setImageResource(R.mipmap.ic_filter_no)
                            // 判断该项是否有选项（options数组）
                            val hasOptions = JsonTools.getList(it, "options")
                            // 设置 selectedKey：如果有选项则为空字符串，否则为该项的key值
                            val itemKey = JsonTools.getDataStr(it, "key")
                            // selectedKey holds the key only for a leaf item; an item with a
                            // non-empty options array leaves it empty.
                            mAdapter.selectedKey = if (hasOptions.isEmpty()) itemKey else ""
                            // 处理上一个选中项的 UI 更新（取消选中）
                            mAdapter.getItem(oldIndex)?.let { oldItem ->
                                mAdapter.set(oldIndex, oldItem)
                                // Only one filter or makeup effect stays applied, so the previous
                                // one is closed before the new item is set.
                                if (isFilterOrMakeup) {
                                    // 重置特效
                                    BeautifyTool.closeBeautifyEffect(oldItem)
                                }
                            }
                            // 更新当前选中项的 UI
                            mAdapter.set(position, it)

                            // The shared option key, tab and position are all updated before
                            // setBeautifyDialog runs.
                            BeautifyTool.optionKey = ""
                            BeautifyTool.tabIndex = type
                            BeautifyTool.oneIndex = position
                            if (isFilterOrMakeup) {
                                // Filter and makeup record the chosen key against this category
                                // index so it can be restored later.
                                BeautifyTool.setBeautyCategorySelectedOption(type, itemKey)
                            }
                            BeautifyTool.setBeautifyDialog()
                            oldIndex = position
                        }

                    }


                }
                // The list must be submitted before initSelectOption, which searches
                // mAdapter.items; in the other order oldIndex would always come out -1.
                mAdapter.submitList(JsonTools.toLists(featuresData))



                if (isFilterOrMakeup) {
                    initSelectOption(data)
                }


                adapter = mAdapter

                RecyclerViewTool.setHorizontalLinearLayoutManager(this, requireActivity(), 5, true)
                // Brings a restored selection into view.
                if (oldIndex != -1) {
                    recycleBeautify.scrollToPosition(oldIndex)
                }
            }


            // Turning the switch on or off clears the highlight and redraws the old row, dims the
            // list to 40% opacity when off and shows a toast naming the category.
            switchBeautify.setOnCheckedChangeListener { _: CompoundButton, isSwitch: Boolean ->
                BeautifyTool.tabIndex = type
                isSwitchBeautify = isSwitch
                mAdapter.selectedKey = ""
                mAdapter.getItem(oldIndex)?.let {
                    mAdapter.set(oldIndex, it)
                }
                tvType.text = if (isSwitch) {
                    "已开启"
                } else {
                    "已关闭"
                }
                if (!isSwitch) {
                    ToastTool.setCenterToast("${typeName}效果已关闭")
                }

                recycleBeautify.alpha = if (isSwitch) 1f else 0.4f

                BeautifyTool.openSwitchBeautify(isSwitch)
            }
            // The none button clears the highlight, turns the effect off through BeautifyTool, and
            // for filter or makeup records "none" as the chosen option.
            ivFilter.setOnClickListener {
                BeautifyTool.tabIndex = type

                mAdapter.selectedKey = ""
                mAdapter.getItem(oldIndex)?.let {
                    mAdapter.set(oldIndex, it)
                }

                ivFilter.setImageResource(R.mipmap.ic_filter_yes)
                BeautifyTool.openSwitchBeautify(false)
                if (isFilterOrMakeup) {
                    // 重置特效
                    BeautifyTool.setBeautyCategorySelectedOption(type, "none")
                }


            }


        }


    }

    /**
     * Restores the saved choice: with item keys a, b, c and selected_option "b", oldIndex becomes
     * 1; with "z" it becomes -1 and the none icon is shown as selected.
     */
    private fun initSelectOption(data: JSONObject) {
        mAdapter.selectedKey = JsonTools.getDataStr(data, "selected_option")
        oldIndex = mAdapter.items.indexOfFirst { item ->
            JsonTools.getDataStr(item, "key") == mAdapter.selectedKey
        }


        if (oldIndex == -1) {
            viewBind?.ivFilter?.setImageResource(R.mipmap.ic_filter_yes)

        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume because BeautifyTool holds one set of fields shared by all category
        // tabs.
        BeautifyTool.isSeekbar = isReset
        BeautifyTool.beautifyName = typeName //设置tab分类并把分类给它
        BeautifyTool.beautifyOneAdapter = mAdapter
        BeautifyTool.tabIndex = type
        BeautifyTool.oneIndex = oldIndex



        BeautifyTool.restoreSecondaryOptionFromConfig(type, oldIndex)
        BeautifyTool.updateResetButtonVisibility(isReset)

        LogTools.getInstance().debug("=" + oldIndex + "====onResume====" + mAdapter.selectedKey + "=")

        // An item with options calls isSeekbar with false and 0; a leaf item passes true and its
        // default_value as an int, so "50" gives 50 and "" or "abc" gives 0.
        if (oldIndex != -1) {
            val data = mAdapter.getItem(oldIndex)
            val featuresData = JsonTools.getList(data, "options")

            LogTools.getInstance().debug("======当前的值=====${data}")

            if (featuresData.isNotEmpty()) {
                BeautifyTool.isSeekbar(false, 0)
            } else {
                val item = JsonTools.getDataStr(mAdapter.getItem(oldIndex), "default_value")
                BeautifyTool.isSeekbar(true, item.toIntOrNull() ?: 0)

            }


        } else {
            BeautifyTool.isSeekbar(false, 0)
        }


    }

}
