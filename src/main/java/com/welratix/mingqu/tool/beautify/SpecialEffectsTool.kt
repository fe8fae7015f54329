/*
 * Opens the effect panel as a bottom dialog with one StickerFragment per category, and pushes the
 * chosen effect to BeautifyTool.effectManager. Each setter records its effect kind and path in
 * volatile fields before calling the manager. This lets reapplySavedEffectWhenReady replay the
 * last effect after the manager becomes available. Replay runs on a main-thread Handler, retrying
 * every 280 ms up to 50 times until a manager exists and reports isInit.
 * cancelPendingEffectReapply and clearLocalEffectSettings drop queued replays, and the latter also
 * resets the stored selection.
 */
package com.welratix.mingqu.tool.beautify

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.adapter.live.effect.StickerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.fragment.live.beautify.StickerFragment
import com.welratix.mingqu.tool.log.LogTools
import com.dorratro.labcv.core.lens.ImageQualityManager
import com.flyco.tablayout.CommonTabLayout
import com.liys.dialoglib.LDialog

object SpecialEffectsTool {
    var mImageQuality: ImageQualityManager? = null
    var stickerAdapter: StickerAdapter? = null
    var stickerIndex = 0

    /**
     * Last path passed to setSticker; replayed when the saved kind is KIND_STICKER or any value
     * not matched by the other kinds.
     */
    var specialPath = ""
    /**
     * One main-thread Handler holds every replay callback, so cancelPendingEffectReapply can
     * remove them all with a single call.
     */
    private val effectReapplyHandler = Handler(Looper.getMainLooper())

    /** 效果种类，用于场景切换后重放 */
    private const val KIND_STICKER = 0
    private const val KIND_VIRTUAL = 1
    private const val KIND_GREEN = 2
    private const val KIND_IMAGE_QUALITY = 3

    /** 最近一次下发的效果种类（贴纸 / 虚拟背景 / 绿幕 / 画质） */
    @Volatile
    private var lastEffectKind: Int = KIND_STICKER

    /**
     * An empty saved path means nothing to restore for that kind; replay then calls setSticker("")
     * instead.
     */
    @Volatile
    private var lastVirtualBackgroundUrl: String = ""

    @Volatile
    private var lastGreenScreenPath: String = ""

    @Volatile
    private var lastImageQualityPath: String = ""

    fun beautifyDialog(
        c: FragmentActivity,
        titles: ArrayList<String>,
        categories: JSONArray,
        b: LiveData.LiveDataBack? = null
    ) {
        // Kept in effectDialog so releaseEmbeddedPanel can dismiss it; each call replaces the
        // stored reference.
        val dialog = LDialog.newInstance(c, R.layout.dialog_beautify)
        effectDialog = dialog
        //设置位置和动画样式
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setAnimations("bottom")
        dialog.setOnTouchOutside(true)
        dialog.setMaskValue(0.0f)

        // Reset clears the adapter's selectedKey; clicks on iv_back and iv_filter reach this
        // listener but match no case here.
        dialog.setOnClickListener({ view, dialog ->

            when (view.id) {
                R.id.tv_beautify_reset -> {
                    stickerAdapter?.selectedKey = ""
                }

                else -> {
                }
            }
        }, R.id.tv_beautify_reset, R.id.iv_back, R.id.iv_filter)

        var list = arrayListOf<StickerFragment>()
        // Each category index becomes the fragment's type and its JSON text the json argument;
        // e.g. 3 categories give fragments of type 0, 1 and 2.
        for (index in 0 until categories.size) {
            val fragment = StickerFragment()
            val args = Bundle()
            args.putInt("type", index)
            args.putString("json", categories.getJSONObject(index).toString())
            fragment.arguments = args
            list.add(fragment)
        }
        dialog.setGone(R.id.tv_beautify_reset, false)
        var viewPager =
            dialog.getView(R.id.viewPager_name) as ViewPager2
        // Saved page state is not restored into a fresh dialog, and swiping is off, so pages
        // change only through the tabs.
        viewPager.isSaveEnabled = false
        viewPager.isUserInputEnabled = false

        // ViewPager2 只接受 >= 1 的预加载页数
        viewPager.offscreenPageLimit = (list.size - 1).coerceAtLeast(1)
        // The adapter follows the dialog's lifecycle, not the activity's.
        val adapter =
            ViewPagerAdapter(c.supportFragmentManager, dialog.lifecycle, list)
        viewPager.adapter = adapter

        viewPager.setCurrentItem(0, false)
        // Tab positions map straight to page positions, so titles must be in the same order as
        // categories.
        var tabName = titles.toTypedArray()
        val tabLayout = dialog.getView(R.id.tab_beautify) as CommonTabLayout
        AppView.tabInit(tabName, tabLayout, object : AppView.TabLayoutBack {
            override fun onBack(position: Int) {
                // 使用 ViewPager2 切换Tab
                viewPager.setCurrentItem(position, false)
            }

            override fun onReBack(position: Int) {

            }
        })

        // Reports -1 and 0 to the optional callback on any dismissal, including a touch outside
        // the dialog.
        dialog.setOnDismissListener { di ->
            if (b != null) {
                b.onSure(-1, 0)
            }
        }
        dialog.show()
    }


    private var effectDialog: LDialog? = null

    /** 在宿主面板里打开特效面板；没有分类时返回 false。 */
    fun bindEmbeddedPanel(c: FragmentActivity, root: View, lifecycle: Lifecycle, titles: ArrayList<String>, categories: JSONArray): Boolean {
        // Returns before any dialog is built when there are no categories.
        if (categories.isEmpty()) return false
        beautifyDialog(c, titles, categories)
        return true
    }

    fun releaseEmbeddedPanel() {
        // Does nothing if no dialog was opened or it is already closed.
        effectDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Records a sticker as the last effect; an empty path also forgets every saved background and
     * quality path, so replay can only restore the cleared state.
     */
    fun setSticker(path: String) {
        LogTools.getInstance().debug("=====设置贴纸=====$path=")
        specialPath = path
        lastEffectKind = KIND_STICKER
        if (path.isEmpty()) {
            lastVirtualBackgroundUrl = ""
            lastGreenScreenPath = ""
            lastImageQualityPath = ""
        }
        // An empty path reaches the manager as null; with no manager the call is skipped, but the
        // state above is still saved for replay.
        BeautifyTool.effectManager?.setSticker(if (path == "") null else path)
    }


    /**
     * Uses effectManagerType 2 while both background setters use 1, and gives the same path both
     * as the sticker and as the BCCustomBackground texture.
     */
    fun setImageQuality(path: String) {
        lastEffectKind = KIND_IMAGE_QUALITY
        lastImageQualityPath = path
        BeautifyTool.effectManagerType = 2
        BeautifyTool.effectManager?.apply {
            setSticker(path)
            setRenderCacheTexture("BCCustomBackground", path)
        }
    }
    /**
     * 虚拟背景
     */
    fun setVirtualBackground(path: String) {
        // The sticker name is fixed; only the background image path varies, fed through the
        // BCCustomBackground texture key.
        LogTools.getInstance().debug("==$===设置虚拟背景====$path=")
        lastEffectKind = KIND_VIRTUAL
        lastVirtualBackgroundUrl = path
        BeautifyTool.effectManagerType = 1
        BeautifyTool.effectManager?.apply {
            setSticker("matting_bg")
            setRenderCacheTexture("BCCustomBackground", path)
        }
    }


    /**
     * 绿幕抠图
     */
    fun setGreenBackground(path: String) {
        LogTools.getInstance().debug("==$===设置绿幕抠图====$path=")
        lastEffectKind = KIND_GREEN
        lastGreenScreenPath = path
        BeautifyTool.effectManagerType = 1
        BeautifyTool.effectManager?.apply {
            // Same flow as setVirtualBackground but with the chroma_matting_bg sticker, and saved
            // under KIND_GREEN.
            setSticker("chroma_matting_bg")
            setRenderCacheTexture("BCCustomBackground", path)
        }
    }

    /**
     * Replay waits at most 50 × 280 ms = 14 s after the first check for a ready manager, then
     * stops without applying anything.
     */
    private const val REAPPLY_DEFER_MS = 280L
    private const val REAPPLY_MAX_ATTEMPTS = 50

    @JvmOverloads
    fun reapplySavedEffectWhenReady(attempt: Int = 0) {
        // The check always runs on the main looper, even when called from another thread; each
        // failed check schedules exactly one further attempt.
        effectReapplyHandler.post {
            val manager = BeautifyTool.effectManager
            if (manager == null) {
                if (attempt < REAPPLY_MAX_ATTEMPTS) {
                    effectReapplyHandler.postDelayed(
                        { reapplySavedEffectWhenReady(attempt + 1) },
                        REAPPLY_DEFER_MS
                    )
                }
                return@post
            }
            if (manager.isInit) {
                // The setters called here write the same values back into the saved state, so
                // replay can be repeated; KIND_STICKER replays specialPath, which clears the
                // sticker when empty.
                when (lastEffectKind) {
                    KIND_VIRTUAL -> {
                        if (lastVirtualBackgroundUrl.length > 0) {
                            setVirtualBackground(lastVirtualBackgroundUrl)
                        } else {
                            setSticker("")
                        }
                    }
                    KIND_GREEN -> {
                        if (lastGreenScreenPath.length > 0) {
                            setGreenBackground(lastGreenScreenPath)
                        } else {
                            setSticker("")
                        }
                    }
                    KIND_IMAGE_QUALITY -> {
                        if (lastImageQualityPath.length > 0) {
                            setImageQuality(lastImageQualityPath)
                        } else {
                            setSticker("")
                        }
                    }
                    else -> setSticker(specialPath)
                }
            } else if (attempt < REAPPLY_MAX_ATTEMPTS) {
                effectReapplyHandler.postDelayed(
                    { reapplySavedEffectWhenReady(attempt + 1) },
                    REAPPLY_DEFER_MS
                )
            }
        }
    }

    /** 取消尚未执行的效果重放。 */
    fun cancelPendingEffectReapply() {
        // Removes every pending replay on this handler, including ones already re-posted by a
        // retry.
        effectReapplyHandler.removeCallbacksAndMessages(null)
    }

    /** 取消定时重放、重置效果类型并清空贴纸与选择缓存。 */
    fun clearLocalEffectSettings() {
        // Cancels first so a queued replay cannot restore an effect after it has been cleared.
        cancelPendingEffectReapply()
        BeautifyTool.effectManagerType = 1
        // The empty sticker also wipes the saved background and quality paths.
        setSticker("")
        stickerAdapter?.selectedKey = ""
        stickerIndex = 0
        mImageQuality = null
    }

}
