/*
 * Holds the coordinates and thumbnail sources shown when a location message is quoted in a reply.
 * onProcessReplyQuoteBean fills each value from the quoted message only where it is still missing,
 * so values set earlier through the setters take priority. getDisplayImage passes all four values
 * to ChatLocationThumbnail, which decides what to show.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatLocationThumbnail;

import java.io.File;

/**
 * 位置消息的引用预览数据。
 */
public class LocationReplyQuoteBean extends TUIReplyQuoteBean<LocationMessageBean> {
    private Double latitude;
    private Double longitude;
    private String thumbnailUrl;
    private String thumbnailPath;

    @Override
    public void onProcessReplyQuoteBean(LocationMessageBean messageBean) {
        // A missing, revoked or deleted message leaves every field as it was, so values from the
        // setters stay unchanged.
        if (messageBean == null || messageBean.isRevoked() || messageBean.isDeleted()) {
            return;
        }
        // The pair is replaced together when either half is null, so a half-set pair (latitude
        // set, longitude null) gets both values from the message.
        if (latitude == null || longitude == null) {
            latitude = messageBean.getLatitude();
            longitude = messageBean.getLongitude();
        }
        if (TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailUrl = messageBean.getCloudThumbnailUrl();
        }
        // The path is refreshed whenever it does not name an existing regular file, for example
        // when a cached thumbnail was deleted or the path points at a directory.
        if (!localFileExists(thumbnailPath)) {
            thumbnailPath = messageBean.getExistingLocalThumbnailPath();
        }
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDisplayImage() {
        // The choice between the local file, the remote URL and the coordinates is made inside
        // ChatLocationThumbnail.resolve, not here.
        return ChatLocationThumbnail.resolve(thumbnailPath, thumbnailUrl, latitude, longitude);
    }

    /**
     * Returns false for a null or empty path, and for a directory. Returns true only for a regular
     * file that exists.
     */
    private static boolean localFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
