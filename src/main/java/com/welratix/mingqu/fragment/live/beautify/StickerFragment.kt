/*
 * Shows one sticker or background category as a horizontal list built from the JSON in the
 * fragment arguments, and applies the picked item through SpecialEffectsTool. An item click stores
 * the item's key as selectedKey, redraws the previous and new rows, and calls setSticker with that
 * key; the none button and the close text call setSticker with an empty key. The upload control
 * asks for camera and photo permission, lets the user pick one image, and sends it to the
 * virtual-background or green-screen setter depending on the category name. onResume hands the
 * adapter and selected index to SpecialEffectsTool.
 */
package com.welratix.mingqu.fragment.live.beautify

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.live.effect.StickerAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.databinding.FragmentStickerBinding
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.slide.RecyclerViewTool

class StickerFragment : BaseFragment<FragmentStickerBinding>() {
    private var mAdapter = StickerAdapter(arrayListOf())
    private var type = 0
    /**
     * Starts at 0 rather than -1, so the first click redraws row 0 and onResume reports 0 before
     * any pick.
     */
    private var oldIndex = 0
    private var json = ""
    /**
     * Read later by upPhoto to choose which background setter receives the picked image.
     */
    var categoryName = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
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
        categoryName = name

        LogTools.getInstance().debug("=" + type + "=" + categoryName + "===json数据====" + json + "=")

        viewBind?.run {

            // Upload row visibility depends on whether the category is virtual background or green
            // screen.
            isVisible(layoutUpPicture, categoryName != "虚拟背景" && categoryName != "绿幕抠图")

            recycleBeautify.apply {
                // The highlight starts empty on every build; no saved selection is restored here.
                mAdapter.selectedKey = ""
                mAdapter.setOnItemClickListener { _, _, position ->
                    mAdapter.getItem(position)?.let { selectedItem ->
                        ivFilter.setImageResource(R.mipmap.ic_filter_no)
                        val selectedKey = JsonTools.getDataStr(selectedItem, "key")
                        mAdapter.selectedKey = selectedKey

                        // Setting the old item back at its own position redraws that row without
                        // the highlight.
                        mAdapter.getItem(oldIndex)?.let { oldItem ->
                            mAdapter.set(oldIndex, oldItem)
                        }
                        mAdapter.set(position, selectedItem)

                        SpecialEffectsTool.setSticker(mAdapter.selectedKey)
                        oldIndex = position


                    }


                }

                mAdapter.submitList(JsonTools.toLists(featuresData))
                adapter = mAdapter
                RecyclerViewTool.setHorizontalLinearLayoutManager(this, requireActivity(), 5, true)
            }

            // The none button clears the highlight, marks itself selected and removes the sticker.
            ivFilter.setOnClickListener {
                mAdapter.selectedKey = ""
                mAdapter.getItem(oldIndex)?.let {
                    mAdapter.set(oldIndex, it)
                }
                ivFilter.setImageResource(R.mipmap.ic_filter_yes)
                SpecialEffectsTool.setSticker("")
            }

            // Removes the sticker but leaves selectedKey and the none icon as they are.
            tvClose.setOnClickListener {
                SpecialEffectsTool.setSticker("")
            }

            tvUpPicture.setOnClickListener {
                upPhoto()
            }

        }


    }

    /**
     * The image is picked only inside the permission callback; any category other than virtual
     * background sends the image to setGreenBackground.
     */
    private fun upPhoto() {
        PermissionTool.cameraPhotoPermission(requireActivity(), object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        if (categoryName == "虚拟背景"){
                            SpecialEffectsTool.setVirtualBackground(url)
                        }else{
                            SpecialEffectsTool.setGreenBackground(url)
                        }
                    }
                }, true)
            }


        })
    }

    /**
     * Re-registers on every resume so SpecialEffectsTool works on this tab's adapter and position.
     */
    override fun onResume() {
        super.onResume()


        SpecialEffectsTool.stickerAdapter = mAdapter
        SpecialEffectsTool.stickerIndex = oldIndex
    }

}
