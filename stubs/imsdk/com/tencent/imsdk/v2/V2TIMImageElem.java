// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path, String uuid) {
        this.path = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // All three entries point at the local file with the original image's bounds, or 0 when
        // the bounds can't be read; the Tencent SDK gives server URLs and scaled sizes for the
        // thumbnail and large images.
        for (int type : new int[] {V2TIM_IMAGE_TYPE_ORIGIN, V2TIM_IMAGE_TYPE_THUMB, V2TIM_IMAGE_TYPE_LARGE}) {
            imageList.add(new V2TIMImage(uuid + "_" + type, type, path, Math.max(options.outWidth, 0),
                    Math.max(options.outHeight, 0)));
        }
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final String uuid;
        private final int type;
        private final String url;
        private final int width;
        private final int height;

        V2TIMImage(String uuid, int type, String url, int width, int height) {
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
