/*
 * Builds and shows a right-anchored dialog whose ViewPager2 and tab bar hold two pages:
 * recommendations for the given live id, then watch history. Closing a page, swiping, or the
 * dialog's own dismiss listener all lead into one cleanup lambda. That lambda detaches the
 * adapter, empties mFragments, calls the caller's onDismiss and resets the status and navigation
 * bars. mFragments also acts as a guard: moreLive does nothing while it holds pages, so each call
 * after cleanup builds a fresh dialog. Page changes switch the swipe-to-dismiss gesture and the
 * history page's delete and cancel buttons.
 */
package com.welratix.mingqu.dialog.live.room

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.R
import com.welratix.mingqu.adapter.ViewPagerAdapter
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.fragment.live.LiveRoomRecommendFragment
import com.welratix.mingqu.fragment.live.LiveWatchHistoryFragment
import com.welratix.mingqu.tool.system.SystemBarInsets
import com.welratix.mingqu.view.refresh.HorizontalSwipeLayout
import com.blankj.utilcode.util.BarUtils
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.flyco.tablayout.CommonTabLayout

class LiveMoreDialogModule(private val activity: FragmentActivity) {
    /**
     * Filled only while a dialog is open; index 0 is the recommend page and index 1 the history
     * page, which the casts and page positions below depend on.
     */
    private val mFragments = mutableListOf<BaseFragment<*>>()

    fun moreLive(
        liveId: String,
        onDismiss: (() -> Unit)? = null
    ) {
        // A second call before cleanup returns without opening a second dialog.
        if (mFragments.isEmpty()) {
            val dialog = AppDialog.create(activity, R.layout.dialog_live_record)
            dialog.setGravity(Gravity.RIGHT)
            dialog.setAnimations("right")
            dialog.setOnTouchOutside(true)
            dialog.setMaskValue(0F)

            // Shared by the dismiss listener and the gesture path, so cleanup runs once even when
            // both fire for the same close.
            var cleared = false
            val onDismissWrapper: () -> Unit = {
                if (!cleared) {
                    cleared = true
                    // Detaching the adapter removes its fragments from the activity's fragment manager.
                    dialog.getView<ViewPager2>(R.id.viewPager2_name).adapter = null
                    // Emptying the list is what lets the next moreLive call build a new dialog.
                    mFragments.clear()
                    onDismiss?.invoke()
                    BarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
                    AppView.setNavBar(activity, 1)
                }
            }

            dialog.setOnDismissListener { onDismissWrapper() }

            val tabCommon = dialog.getView<CommonTabLayout>(R.id.tab_record)
            val swipeLayout = dialog.getView<HorizontalSwipeLayout>(R.id.sl_watch_history)
            val viewPager = dialog.getView<ViewPager2>(R.id.viewPager2_name)

            // 仅在第一页（推荐）启用滑动关闭手势
            swipeLayout.setDismissGestureEnabled(viewPager.currentItem == 0)

            // Set on the first gesture, so repeated opened or dismiss callbacks during one swipe
            // schedule only one close.
            val dismissGuard = object {
                var requested = false
            }

            // Dragging is locked, then the close is posted to the main looper so it runs after the
            // current gesture callback returns. If the dialog is no longer showing afterwards,
            // cleanup is called directly, and the cleared flag stops a second run if the listener
            // also fired.
            val handleDismissGesture = {
                if (!dismissGuard.requested) {
                    dismissGuard.requested = true
                    swipeLayout.setLockDrag(true)
                    Handler(Looper.getMainLooper()).post {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        if (!dialog.isShowing) {
                            onDismissWrapper()
                        }
                    }
                }
            }

            // SwipeReveal 展开时关闭弹窗
            swipeLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                // A fully revealed swipe layout counts as a dismiss gesture.
                override fun onOpened(view: SwipeRevealLayout) = handleDismissGesture()
                override fun onClosed(view: SwipeRevealLayout) {}
                override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {}
            })
            // 滑动关闭手势回调
            swipeLayout.setOnDismissGestureListener {
                handleDismissGesture()
            }

            mFragments.apply {
                val liveWatchHistoryActive = LiveWatchHistoryFragment()
                val anchorListFragment = LiveRoomRecommendFragment()
                anchorListFragment.arguments = Bundle().also { arg ->
                    arg.putString("id", liveId)
                }
                mFragments.add(anchorListFragment) // 位置 0：推荐
                mFragments.add(liveWatchHistoryActive) // 位置 1：观看记录
            }
            (mFragments[0] as LiveRoomRecommendFragment).setBack(object : LiveDialog.DialogBack {
                override fun onSure(type: Int, str: String) {
                    dialog.dismiss()
                }
            })
            (mFragments[1] as LiveWatchHistoryFragment).setBack(object : LiveDialog.DialogBack {
                override fun onSure(type: Int, str: String) {
                    dialog.dismiss()
                }
            })
            val liveWatchHistoryFragment = mFragments[1] as LiveWatchHistoryFragment
            liveWatchHistoryFragment.setTopButtonCallback(object :
                LiveWatchHistoryFragment.TopButtonCallback {
                // When isDeleteModeActive is true, the delete icon shows and cancel is hidden;
                // when it is false, the reverse.
                override fun updateTopButtonVisibility(isDeleteModeActive: Boolean) {
                    dialog.setGone(R.id.iv_delete, !isDeleteModeActive)
                    dialog.setGone(R.id.tv_cancel, isDeleteModeActive)
                }

            })
            dialog.setOnClickListener({ _, _ ->
                liveWatchHistoryFragment.deleteRecord(true)
            }, R.id.iv_delete)
            dialog.setOnClickListener({ _, _ ->
                liveWatchHistoryFragment.deleteRecord(false)
            }, R.id.tv_cancel)
            // The adapter and fragments are rebuilt on every open, so ViewPager2 does not save or
            // restore page state.
            viewPager.isSaveEnabled = false
            // With two pages this is 1, so both fragments stay alive and keep the callbacks set
            // above.
            viewPager.offscreenPageLimit = mFragments.size - 1 // 缓存所有 Fragment
            viewPager.adapter =
                ViewPagerAdapter(activity.supportFragmentManager, activity.lifecycle, mFragments)

            val tabNames = arrayOf("直播推荐", "观看记录")
            AppView.tabInit(tabNames, tabCommon, viewPager, false)

            viewPager?.registerOnPageChangeCallback(object :
                androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    swipeLayout.setDismissGestureEnabled(position == 0)
                    // Page 1 opens in the non-delete layout; any other page first leaves delete
                    // mode on the history fragment.
                    if (position == 1) {
                        dialog.setGone(R.id.iv_delete, true)
                        dialog.setGone(R.id.tv_cancel, false)
                    } else {
                        liveWatchHistoryFragment.deleteRecord(false)
                        dialog.setGone(R.id.iv_delete, false)
                        dialog.setGone(R.id.tv_cancel, false)
                    }
                }
            })
            dialog.show()

            // Applied after show(); cleanup sets the status bar back to transparent.
            BarUtils.setStatusBarColor(activity, Color.parseColor("#1C1C1E"))

            dialog.window?.let {
                SystemBarInsets.applyNavigationBarBackground(it, Color.parseColor("#1C1C1E"))
            }
        }
    }
}
