/*
 * Hosts a two-page capture screen: a record page and a start-live page in a ViewPager2 that is
 * moved only by its tab bar or by code, opening on the page named by the "index" extra. Page
 * changes hand the camera between the two fragments, and the host routes results from the
 * recording preview screen to the record fragment. A cropped image is shown as the live cover and
 * then uploaded. Back presses go through one dispatcher callback so the record page can consume
 * them, and finish clears some shared VideoData publish keys unless a publish or upload is under
 * way.
 */
package com.welratix.mingqu.activity.add

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityStartVideoLiveBinding
import com.welratix.mingqu.fragment.add.CameraRecordFragment
import com.welratix.mingqu.fragment.add.StartLiveFragment
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.file.UriPathUtils
import com.welratix.mingqu.tool.image.BitmapSizeUtils
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.yalantis.ucrop.UCrop

class StartVideoLiveActivity : BaseActivity<ActivityStartVideoLiveBinding>() {

    private var recordFragment: CameraRecordFragment? = null
    private var liveFragment: StartLiveFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a restart is scheduled, onCreate stops right after super, so the pager, fragments
        // and back callback are never set up.
        if (com.welratix.mingqu.tool.system.AppRestartCoordinator.isRestartScheduled()) return
        KeyboardUtils.fixSoftInputLeaks(activity)
        applyStartVideoLiveNavBarStyle()
        // Keeps the screen on while capturing; onDestroy turns it off again.
        setFlagKeepScreenOn(true)
        init()
        // The callback is always enabled, so every system back gesture reaches
        // handlePageBackPressed instead of finishing directly.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handlePageBackPressed()
                }
            },
        )
    }

    override fun onResume() {
        super.onResume()
        if (com.welratix.mingqu.tool.system.AppRestartCoordinator.isRestartScheduled()) return
        // Sets the dark bar style again each time the screen comes back to the foreground.
        applyStartVideoLiveNavBarStyle()
    }

    private fun applyStartVideoLiveNavBarStyle() {
        val navColor = Color.parseColor("#161616")
        statusBarAppearance(false)
        SystemBarInsets.applyNavigationBarBackground(window, navColor)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightNavigationBars = false
    }

    /**
     * Order matters: position 0 is the record page and position 1 is the live page, which
     * onPageSelected, isStartLiveTabSelected and handlePageBackPressed all rely on.
     */
    private val mFragments: ArrayList<BaseFragment<*>> = ArrayList()
    fun requiresStartupReadyOnCreate() = true

    private fun init() {
        // Missing extras fall back to the record page and a works id of 0.
        val index = intent.getIntExtra("index", 0)
        val sameStyleWorksId = intent.getLongExtra(EXTRA_SAME_STYLE_WORKS_ID, 0L)
        viewBind?.let { bind ->
            recordFragment = CameraRecordFragment.newInstance(sameStyleWorksId)
            mFragments.add(recordFragment!!)
            liveFragment = StartLiveFragment()
            mFragments.add(liveFragment!!)
            bind.viewPager2Name.run {
                // The pager neither saves nor restores its own state, so the starting page comes
                // only from the index extra.
                isSaveEnabled = false
                // Swiping is off, so pages change only through the tab bar or switchPage.
                this.isUserInputEnabled = false
                // With two fragments the limit is 1, so the page not in view stays created and its
                // fragment reference stays usable.
                offscreenPageLimit = mFragments.size - 1
                this.adapter = ViewPagerAdapter(supportFragmentManager, lifecycle, mFragments)
                this.setCurrentItem(index, false)
            }
            val tabs = arrayOf("发视频", "开直播")
            AppView.tabInit(
                tabs,
                bind.tabSendVideo,
                bind.viewPager2Name,
                false
            )
            // The pager was already moved to index before the tabs were bound, so the tab bar is
            // set to match it here.
            bind.tabSendVideo.currentTab = index
            bind.viewPager2Name.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (com.welratix.mingqu.tool.system.AppRestartCoordinator.isRestartScheduled()) return
                    Log.d(
                        TRACE_TAG,
                        "host | pageSelected=$position record=${recordFragment != null} live=${liveFragment != null}"
                    )
                    // On the record page, the live preview camera is released before the record
                    // fragment defers its capture start and is told it is visible, so the camera
                    // is free when recording resumes.
                    if (position == 0) {
                        liveFragment?.releasePreviewCameraForRecordTab()
                        recordFragment?.deferCaptureStartForCameraHandoff()
                        recordFragment?.onRecordTabVisible()
                    } else {
                        // Going to the live page hides the record page before the live page is
                        // told it is visible.
                        recordFragment?.onRecordTabInvisible()
                        liveFragment?.onLiveTabVisible()
                    }
                }
            })
        }
    }

    /** 当前是否为「开直播」分页 */
    fun isStartLiveTabSelected(): Boolean {
        val bind = viewBind ?: return false
        // Position 1 is the start-live page; with no binding the answer is false.
        return bind.viewPager2Name?.currentItem == 1
    }

    /** 切回录制 Tab */
    fun switchPage() {
        viewBind?.viewPager2Name?.setCurrentItem(0)
    }

    /**
     * 显示或隐藏底部「发视频 / 开直播」页签。
     */
    fun setBottomModeTabsVisible(visible: Boolean) {
        viewBind?.tabSendVideo?.let { tab ->
            tab.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        Log.d(
            TRACE_TAG,
            "capture host | set bottom tabs visible=$visible actual=${viewBind?.tabSendVideo?.visibility}"
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            TRACE_TAG,
            "capture host | activity result request=$requestCode result=$resultCode previewRequest=6101 discard=6102 saveDraft=6103"
        )
        // 录制预览页返回：6102 放弃，6103 存草稿，6104 草稿已保存
        if (requestCode == CameraRecordPreviewActivity.REQUEST_RECORD_PREVIEW) {
            // Result codes from the preview screen other than these three are ignored.
            when (resultCode) {
                CameraRecordPreviewActivity.RESULT_RECORD_DISCARD -> {
                    Log.d(TRACE_TAG, "capture host | discard from preview")
                    recordFragment?.onPreviewDiscardRequested()
                }

                CameraRecordPreviewActivity.RESULT_RECORD_SAVE_DRAFT -> {
                    Log.d(TRACE_TAG, "capture host | save draft from preview")
                    // The config string is empty when the preview sent no data or no such extra.
                    recordFragment?.onPreviewSaveDraftRequested(data?.getStringExtra("post_config_result").orEmpty())
                }
                CameraRecordPreviewActivity.RESULT_RECORD_DRAFT_SAVED -> {
                    Log.d("DraftMusicTrace", "capture host | preview draft saved; restore capture")
                    recordFragment?.onPreviewDraftSaved()
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            val resultUri = data?.let { UCrop.getOutput(it) }
            resultUri?.let {
                // The stream is closed by use once the bitmap has been decoded.
                val bitmap = contentResolver.openInputStream(resultUri).use { ImageUtils.getBitmap(it) }
                // The bitmap's memory size is passed to the upload as a string.
                val bitmapSize = BitmapSizeUtils.getBitmapMemorySize(bitmap).toString()
                liveFragment?.setLiveCover(bitmap)
                // The loading indicator is dismissed either in the upload callback or right away
                // by the elvis branch when the uri has no file path.
                request.showLoading()
                UriPathUtils.getPath(activity, resultUri)?.let { file ->
                    TXRequest.upImage("3099", file, bitmapSize, object : TXRequest.TXBack {
                        override fun onSure(type: Int, progress: Int) {
                            request.dismissLoading()
                            // 0 上传成功，1 上传失败
                            when (type) {
                                // On success the value now held in TXRequest.avatar is saved as
                                // the live cover.
                                0 -> liveFragment?.saveLiveCover(TXRequest.avatar)
                                1 -> ToastTool.setCenterToast("图片上传失败")
                            }
                        }
                    })
                } ?: request.dismissLoading()
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // A failed crop is only logged; the cover is left as it was.
            val error = if (data != null) UCrop.getError(data) else null
            LogTools.getInstance().debug("=====error=====$error")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key is sent through the dispatcher so it takes the same path as
            // the back gesture.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handlePageBackPressed() {
        // On the record page the fragment handles back first; if it returns true, the screen stays
        // open.
        if (viewBind?.viewPager2Name?.currentItem == 0 && recordFragment?.handleRecordBackPressed() == true) {
            return
        }
        if (viewBind?.viewPager2Name?.currentItem == 1) {
            // Leaving from the live page clears all pending publish data.
            VideoData.publishData.clear()
        }
        finish()
    }

    override fun finish() {
        // These three keys are kept while a publish or video upload is in progress, so leaving the
        // screen does not drop them mid-upload.
        if (!VideoData.isPublish && !VideoData.isVideoUploadInProgress) {
            VideoData.publishData.remove("mount_source")
            VideoData.publishData.remove("source_id")
            VideoData.publishData.remove("promote_title")
        }
        super.finish()
    }

    override fun onDestroy() {
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        recordFragment = null
        super.onDestroy()
        // Clears the keep-screen-on flag set in onCreate.
        setFlagKeepScreenOn(false)
    }

    companion object {
        private const val EXTRA_SAME_STYLE_WORKS_ID = "same_style_works_id"
        private const val TRACE_TAG = "CameraRecordTrace"

        /**
         * Starts this screen; type picks the first page (0 record, 1 live), and worksId is passed
         * to the record fragment.
         */
        fun onNewIntent(context: FragmentActivity, type: Int = 0, worksId: Long = 0L) {
            val i = Intent(context, StartVideoLiveActivity::class.java)
            i.putExtra("index", type)
            i.putExtra(EXTRA_SAME_STYLE_WORKS_ID, worksId)
            context.startActivity(i)
        }
    }
}
