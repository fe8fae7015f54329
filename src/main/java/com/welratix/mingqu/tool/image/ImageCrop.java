/*
 * Opens the uCrop screen to crop an image into a cached JPEG file, and decodes an image Uri into a
 * round bitmap. There are two crop presets: a square avatar and a 1:0.85 background. Both share
 * the static JPEG format field and name their output by the current millisecond under the
 * activity's cache directory; the crop result returns to the passed activity.
 */
package com.welratix.mingqu.tool.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ImageUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageCrop {

    /**
     * Square 1:1 crop capped at 400×400 px behind a circular dimmed mask, with the grid, frame and
     * bottom controls hidden.
     */
    public static void cropRawPhoto(Uri uri, FragmentActivity _this) {
        UCrop.Options options = new UCrop.Options();
        // 设置标题栏和状态栏颜色（白色）
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.WHITE);
        // 隐藏底部工具
        options.setHideBottomControls(true);
        // 压缩格式
        options.setCompressionFormat(jpgFactory);
        // 根据宽比例裁剪
        options.setFreeStyleCropEnabled(false);
        options.setCircleDimmedLayer(true);
        options.setShowCropGrid(false);
        options.setShowCropFrame(false);
        options.setToolbarTitle("");
        UCrop
                .of(uri, Uri.fromFile(new File(_this.getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(400, 400)
                .withOptions(options)
                .start(_this);
    }

    public static void cropBackImage(Uri uri, FragmentActivity _this) {
        UCrop.Options options = new UCrop.Options();
        // 设置标题栏和状态栏颜色（白色）
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.WHITE);
        // 隐藏底部工具
        options.setHideBottomControls(true);
        // 压缩格式
        options.setCompressionFormat(jpgFactory);
        // 根据宽比例裁剪
        options.setFreeStyleCropEnabled(false);
        // The 1:0.85 ratio is set on both the options and the builder; the 2000×1700 cap keeps the
        // same proportion, since 2000 × 0.85 = 1700.
        options.withAspectRatio(1f, 0.85f);
        options.setCircleDimmedLayer(false);
        options.setShowCropGrid(false);
        UCrop
                .of(uri, Uri.fromFile(new File(_this.getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1f, 0.85f)
                .withMaxResultSize(2000, 1700)
                .withOptions(options)
                .start(_this);
    }

    /**
     * Set in the static block when the class loads, so it is ready before either crop method reads
     * it.
     */
    private static Bitmap.CompressFormat jpgFactory;

    static {
        jpgFactory = Bitmap.CompressFormat.JPEG;
    }

    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver resolver) throws IOException {
        // The stream is closed after decoding, whether or not decoding succeeds. The bitmap is then cut to a
        // circle.
        InputStream input = resolver.openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
        return ImageUtils.toRound(bitmap);
    }
}
