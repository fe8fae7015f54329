/*
 * Chooses a thumbnail source for a location message: an existing local file first, then a
 * non-empty remote path, then a static map image URL built from the coordinates.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class ChatLocationThumbnail {

    private static final String TENCENT_STATIC_MAP_KEY = "YOUR_TENCENT_MAP_KEY";

    private ChatLocationThumbnail() {
    }

    public static String resolve(String localPath, String remotePath, Double latitude, Double longitude) {
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            return localPath;
        }
        if (!TextUtils.isEmpty(remotePath)) {
            return remotePath;
        }
        // Coordinates must be finite and within ±90 latitude and ±180 longitude, otherwise an
        // empty string is returned, e.g. latitude 91.0 gives "".
        if (latitude == null || longitude == null || !Double.isFinite(latitude) || !Double.isFinite(longitude)
                || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return "";
        }

        // Locale.US keeps a dot as decimal separator on every device, so 31.2304 becomes
        // 31.230400.
        String lat = String.format(Locale.US, "%.6f", latitude);
        String lng = String.format(Locale.US, "%.6f", longitude);
        String marker = "size:large|color:0xFE3469|" + lat + "," + lng;
        return "https://apis.map.qq.com/ws/staticmap/v2/"
            + "?center=" + lat + "," + lng
            + "&zoom=16"
            + "&size=400x240"
            + "&maptype=roadmap"
            + "&markers=" + Uri.encode(marker)
            + "&key=" + TENCENT_STATIC_MAP_KEY;
    }
}
