// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuicore.TUIConfig;

/** Avatar and image loading through Glide. */
public class GlideEngine {
    public static void loadUserIcon(ImageView imageView, Object uri) {
        loadUserIcon(imageView, uri, 0);
    }

    public static void loadUserIcon(ImageView imageView, Object uri, int radius) {
        RequestOptions options = new RequestOptions().placeholder(TUIConfig.getDefaultAvatarImage())
                .error(TUIConfig.getDefaultAvatarImage());
        if (radius > 0) {
            options = options.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
        }
        Glide.with(imageView.getContext()).load(uri).apply(options).into(imageView);
    }

    public static void loadImageCircle(ImageView imageView, Object uri) {
        Glide.with(imageView.getContext()).load(uri).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadImageSetDefaultCircle(ImageView imageView, Object uri, int defaultResId) {
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(defaultResId).error(defaultResId);
        Glide.with(imageView.getContext()).load(uri).apply(options).into(imageView);
    }
}
