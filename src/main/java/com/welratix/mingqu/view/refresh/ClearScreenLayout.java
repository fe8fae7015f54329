/*
 * Lets the user swipe an overlay view away and back by hosting it in a two-page ViewPager2 next to
 * an empty page. addClearView builds the pager once and puts it above the first existing child. It
 * orders the pages by leftSlide: content then blank for left, blank then content for right,
 * starting on the content page. A page-change callback turns the selected page into onCleared or
 * onRestored. clearWithAnim, restoreWithAnim and restoreImmediately move the pager to the matching
 * page. The page order is fixed when addClearView sets the adapter, so setSlideDirection applies
 * only to later addClearView calls.
 */
package com.welratix.mingqu.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class ClearScreenLayout extends FrameLayout {
    private View dragView;
    private ViewPager2 viewPager2;
    private OnSlideClearListener slideClearListener;

    public enum SlideDirection {
        LEFT,
        RIGHT
    }

    /**
     * true表示向左滑动为清屏
     * false表示向右滑动为清屏
     */
    private boolean leftSlide = false;

    public ClearScreenLayout(@NonNull Context context) {
        this(context, null);
    }

    public ClearScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getDragView() {
        return dragView;
    }

    public void setOnSlideListener(OnSlideClearListener slideClearListener) {
        this.slideClearListener = slideClearListener;
    }

    public void setSlideDirection(SlideDirection slideDirection) {
        leftSlide = slideDirection == SlideDirection.LEFT;
    }

    public void addClearView(View lockView) {
        if (lockView != null) {

            // A view can have only one parent, so it is detached first; otherwise adding it to a
            // page would throw IllegalStateException.
            if (lockView.getParent() != null) {
                ((ViewGroup) lockView.getParent()).removeView(lockView);
            }

            dragView = lockView;
            // The pager and its callback are created only once. Later calls reuse them and replace
            // only the adapter.
            if (viewPager2 == null) {
                viewPager2 = new ViewPager2(getContext());
                viewPager2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // Index 1 puts the pager above the first child, such as a background player, and
                // below any later children. With no children it goes at 0.
                if (getChildCount() > 0) {
                    addView(viewPager2, 1);
                } else {
                    addView(viewPager2, 0);
                }

                //设置监听事件，当屏幕状态改变（打开，清屏）的时候，修改事件状态
                viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        // Page 0 is the content page when swiping left and the blank page when
                        // swiping right; page 1 is the reverse.
                        if (slideClearListener != null) {
                            if (position == 0) {
                                if (leftSlide) {
                                    //向左清屏时第一页是内容页，即恢复
                                    slideClearListener.onRestored();
                                } else {
                                    //向右清屏时第一页是空白页，即清屏
                                    slideClearListener.onCleared();
                                }
                            } else if (position == 1) {
                                if (leftSlide) {
                                    //向左清屏时第二页是空白页，即清屏
                                    slideClearListener.onCleared();
                                } else {
                                    //向右清屏时第二页是内容页，即恢复
                                    slideClearListener.onRestored();
                                }
                            }
                        }
                    }
                });
            }

            //按需添加View到当前的ViewPager中
            List<View> views = new ArrayList<>();
            // An empty, full-size page that the user sees once the screen is cleared.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (leftSlide) {
                //向左划屏开始清屏
                views.add(dragView);
                views.add(frameLayout);
            } else {
                //向右划屏开始清屏
                views.add(frameLayout);
                views.add(dragView);
            }
            // With the limit at 2, both pages stay bound, so the content view stays attached while
            // the blank page is shown.
            viewPager2.setOffscreenPageLimit(views.size());
            viewPager2.setAdapter(new ViewPager2Adapter(views));
            // In right-swipe mode the content is page 1, so the pager jumps there without
            // animation to start in the restored state.
            if (!leftSlide) {
                //将位置设置到第二页OK
                viewPager2.setCurrentItem(1, false);
            }
        }
    }

    public void clearWithAnim() {
        if (viewPager2 == null) {
            return;
        }
        // Clearing targets the blank page: 1 for left-swipe mode, 0 for right-swipe mode.
        if (leftSlide) {
            viewPager2.setCurrentItem(1, true);
        } else {
            viewPager2.setCurrentItem(0, true);
        }
    }

    public void restoreWithAnim() {
        if (viewPager2 == null) {
            return;
        }
        // Restoring targets the content page, the opposite of clearWithAnim.
        if (leftSlide) {
            viewPager2.setCurrentItem(0, true);
        } else {
            viewPager2.setCurrentItem(1, true);
        }
    }

    /**
     * Jumps to the content page with no animation. It stops any running fling on the pager's inner
     * RecyclerView, scrolls that list straight to the page, and then syncs ViewPager2's current
     * item.
     */
    public void restoreImmediately() {
        if (viewPager2 != null) {
            int pos = leftSlide ? 0 : 1;
            // This relies on ViewPager2 keeping its RecyclerView as child 0; the cast fails if
            // that child is something else.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            recyclerView.stopScroll();
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, 0);
            }
            boolean alreadyOnPos = viewPager2.getCurrentItem() == pos;
            viewPager2.setCurrentItem(pos, false);
            // Notified here directly only when already on that page, because setting the page it
            // is already on does not fire onPageSelected.
            if (alreadyOnPos && slideClearListener != null) {
                slideClearListener.onRestored();
            }
        }
    }

    /**
     * Blocks only user swipes; the clear and restore methods can still change the page.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (viewPager2 != null) {
            viewPager2.setUserInputEnabled(enabled);
        }
    }

    /**
     * Wraps each page view in a full-size FrameLayout container created for each view holder.
     */
    private static class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.PageViewHolder> {
        static class PageViewHolder extends RecyclerView.ViewHolder {
            final FrameLayout container;

            PageViewHolder(FrameLayout itemView) {
                super(itemView);
                this.container = itemView;
            }
        }

        private final List<View> views;

        ViewPager2Adapter(List<View> views) {
            this.views = views;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return new PageViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            View playerView = views.get(position);
            // The page view is moved only when it is not already in this container. It is taken
            // out of any old container, for example after a holder is recycled, and leftover views
            // are removed first.
            if (playerView.getParent() != holder.container) {
                if (playerView.getParent() != null) {
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                }
                holder.container.removeAllViews();
                holder.container.addView(playerView);
            }
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }

    public interface OnSlideClearListener {
        void onCleared();

        void onRestored();
    }
}
