// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageMessageBean extends TUIMessageBean {
    private String dataPath;
    private final List<ImageBean> imageBeanList = new ArrayList<>();

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The preview text is fixed in Chinese in this stub, unlike TUIKit, which reads it from a
        // string resource so that it follows the app's language.
        setExtra("[图片]");
        imageBeanList.clear();
        V2TIMImageElem elem = v2TIMMessage.getImageElem();
        if (elem == null) {
            return;
        }
        dataPath = elem.getPath();
        for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
            imageBeanList.add(new ImageBean(image.getUUID(), image.getType(), image.getUrl(), image.getWidth(), image.getHeight()));
        }
    }

    /** The local file the image was sent from, on the sender's side. */
    public String getDataPath() {
        return dataPath;
    }

    public List<ImageBean> getImageBeanList() {
        return imageBeanList;
    }

    public boolean isSending() {
        return getStatus() == MSG_STATUS_SENDING;
    }

    /** Images are not moderated here, so none is held back for review. */
    public boolean isProcessing() {
        return false;
    }

    @Override
    public boolean hasRiskContent() {
        return false;
    }

    public static class ImageBean implements Serializable {
        private final String uuid;
        private final int type;
        private final String url;
        private final int width;
        private final int height;

        ImageBean(String uuid, int type, String url, int width, int height) {
            this.uuid = uuid;
            this.type = type;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
