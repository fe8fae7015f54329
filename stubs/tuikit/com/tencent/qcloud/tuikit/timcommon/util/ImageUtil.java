// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.tencent.qcloud.tuicore.TUIConfig;

public class ImageUtil {
    private static final String SP_NAME = "tuikit_group_conversation_avatar";

    /** The stored grid avatar file of a group (by image id), or "". */
    public static String getGroupConversationAvatar(String imageId) {
        return TUIConfig.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(imageId, "");
    }

    public static void setGroupConversationAvatar(String imageId, String path) {
        TUIConfig.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(imageId, path).apply();
    }

    /** Width and height of an image file, {0, 0} if it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The rotation recorded in the image's EXIF data, in degrees. */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
