/*
 * Static helpers that give a RecyclerView a layout manager along with shared settings: fixed size,
 * an item view cache sized by count, and a high-quality drawing cache. Most of them also remove
 * the item animator. Some subclass the layout manager to return false from canScrollVertically, so
 * the list does not take vertical drags. Each helper sets up a view on its own, and a call
 * replaces any layout manager set before it. addItemDecoration only builds a divider and hands it
 * back.
 */
package com.welratix.mingqu.tool.slide;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class RecyclerViewTool {
    /**
     * Builds a vertical linear list with no animator whose layout manager refuses vertical
     * scrolling.
     */
    public static void setRecyclerViewNoSliding(RecyclerView recyclerView, Activity context, int count) {
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(null);
        // Keeps up to count offscreen item views ready to reuse without rebinding.
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Returning false means this RecyclerView does not consume vertical drags, so an enclosing
        // scrolling parent can take them.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // 不能垂直滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Delegates and then clears the animator, which gives a vertical list with no animations; a
     * FragmentActivity is passed wherever the delegate expects an Activity.
     */
    public static void setLinearLayoutManager(RecyclerView recyclerView, FragmentActivity context, int count) {
        setLinearLayoutManagerHasAnimation(recyclerView, context, count);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Produces the same setup as setLinearLayoutManager but takes any Activity.
     */
    public static void setLinearBottomLayoutManager(RecyclerView recyclerView, Activity context, int count) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);


    }

    /**
     * Never sets an item animator, so the RecyclerView keeps its default animations.
     * GridLayoutManager.VERTICAL is the inherited RecyclerView.VERTICAL constant.
     */
    public static void setLinearLayoutManagerHasAnimation(RecyclerView recyclerView, Activity context, int count) {
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    /**
     * rows is the grid's span count. With rows = 2 and isShowBanner true, positions 0 and 1 share
     * row one, position 2 fills row two alone, and 3 and 4 follow on row three.
     */
    public static void setBannerGridLayoutManager(RecyclerView recyclerView, Activity context, int count, int rows, boolean isShowBanner) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, rows);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 显示 banner 时，position 为 2 的 item 横跨两列
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 2) {
                    if (isShowBanner) {
                        return 2;
                    }

                }
                return 1; // 其他item横向占一列
            }
        });
    }

    /**
     * Always two columns whatever count is; setOrientation repeats the constructor's orientation,
     * and the default item animator stays.
     */
    public static void setStaggeredGridLayoutManager(RecyclerView recyclerView, int count) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

    }


    /**
     * rows is passed to QuickGridLayoutManager as its span count.
     */
    public static void setGridLayoutManager(RecyclerView recyclerView, Activity context, int count, int rows) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        QuickGridLayoutManager gridLayoutManager = new QuickGridLayoutManager(context, rows);

        recyclerView.setLayoutManager(gridLayoutManager);

    }

    /** Like setGridLayoutManager; isSlide false stops the grid scrolling itself (e.g. inside a scroll view). */
    public static void setGridLayoutManager(RecyclerView recyclerView, Activity context, int count, int rows, boolean isSlide) {
        // Order matters: the first overload applies shared settings and a manager, then
        // setHasFixedSize(isSlide) overrides its true, and a second manager replaces the first.
        setGridLayoutManager(recyclerView, context, count, rows);
        recyclerView.setHasFixedSize(isSlide);
        recyclerView.setLayoutManager(new QuickGridLayoutManager(context, rows) {
            @Override
            public boolean canScrollVertically() {
                return isSlide;
            }
        });
    }

    /**
     * rows here counts horizontal rows of a sideways staggered grid; the view cache is fixed at 5
     * whatever the item count.
     */
    public static void setWaterfallManager(RecyclerView recyclerView, int rows) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(rows, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

    }

    public static void setHorizontalLinearLayoutManager(RecyclerView recyclerView, Activity context, int count, boolean isSlide) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(count);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // A horizontal list never claims vertical drags, so they stay with its parent.
                // It scrolls horizontally whatever isSlide says: callers passing false page it
                // sideways (e.g. the comment dialog's friend row).
                return false;
            }
        };
        // A new LinearLayoutManager starts vertical, so this call is what lays items out
        // horizontally.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * 设置自定义流式布局,flexwrap: wrap同时会调整高度,自定义宽度,需要项目中添加com.google.android.flexbox:flexbox依赖
     */
    public static void setFlexboxLayoutManager(RecyclerView mRvShopCarList, Activity context, int count) {
        // Items flow left to right and wrap onto new lines; STRETCH makes each item fill its
        // line's cross size. Unlike the other helpers, this one leaves fixed size unset.
        mRvShopCarList.setItemAnimator(null);
        mRvShopCarList.setItemViewCacheSize(count);
        mRvShopCarList.setDrawingCacheEnabled(true);
        mRvShopCarList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(context);
        flexboxLayoutManager2.setFlexDirection(FlexDirection.ROW);//主轴为水平方向
        flexboxLayoutManager2.setFlexWrap(FlexWrap.WRAP);//换行
        flexboxLayoutManager2.setJustifyContent(JustifyContent.FLEX_START);//主轴起点对齐
        flexboxLayoutManager2.setAlignItems(AlignItems.STRETCH);//交叉轴拉伸
        mRvShopCarList.setLayoutManager(flexboxLayoutManager2);
    }

    /**
     * Only builds the divider; the caller must pass it to RecyclerView.addItemDecoration for it to
     * draw.
     */
    public static RecyclerView.ItemDecoration addItemDecoration(int resId, FragmentActivity activity) {
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable, resolving resId with a null theme.
        dividerDecoration.setDrawable(activity.getResources().getDrawable(resId, null)); //添加分割线
        return dividerDecoration;
    }
}
