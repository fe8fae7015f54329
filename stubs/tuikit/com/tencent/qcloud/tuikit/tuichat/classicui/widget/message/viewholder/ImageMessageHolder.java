// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatFileDownloadPresenter;

import java.io.File;

public class ImageMessageHolder extends MessageContentHolder<TUIMessageBean> {
    private final ImageView contentImage;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        contentImage = new ImageView(itemView.getContext());
        contentImage.setAdjustViewBounds(true);
        contentImage.setMaxWidth(ScreenUtil.dip2px(160));
        contentImage.setMaxHeight(ScreenUtil.dip2px(200));
        msgContentFrame.addView(contentImage);
    }

    @Override
    public int getVariableLayout() {
        // Returns 0, so no layout resource is inflated and the image view is built in the
        // constructor; TUIKit's own holder returns its image content layout here.
        return 0;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        setMessageBubbleBackground(null);
        setMessageBubbleZeroPadding();
        ImageMessageBean image = (ImageMessageBean) msg;
        String path = ChatFileDownloadPresenter.getImagePath(image, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
        Object source = path != null && new File(path).isFile() ? path : null;
        if (source == null && !image.getImageBeanList().isEmpty()) {
            source = image.getImageBeanList().get(0).getUrl();
        }
        Glide.with(contentImage.getContext()).load(source).into(contentImage);
    }
}
