// Stand-in for BannerViewPager (com.zhpan.bannerview, not served here): a small ViewPager2 banner that binds
// pages through BaseBannerAdapter, with auto play, a dot indicator and rounded corners. Written from the callers.
package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
