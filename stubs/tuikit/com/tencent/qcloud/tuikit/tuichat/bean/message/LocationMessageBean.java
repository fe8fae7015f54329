// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import org.json.JSONObject;

import java.io.File;

/** A location: the description holds the place name and, after a line break, its address. */
public class LocationMessageBean extends TUIMessageBean {
    private String desc;
    private double latitude;
    private double longitude;
    private String thumbnailPath;
    private String thumbnailUrl;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMLocationElem elem = v2TIMMessage.getLocationElem();
        if (elem != null) {
            desc = elem.getDesc();
            latitude = elem.getLatitude();
            longitude = elem.getLongitude();
        }
        setExtra("[位置]" + (getPlaceName() == null ? "" : getPlaceName()));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceName() {
        if (desc == null) {
            return null;
        }
        int lineBreak = desc.indexOf('\n');
        return lineBreak < 0 ? desc : desc.substring(0, lineBreak);
    }

    public String getPlaceAddress() {
        if (desc == null) {
            return null;
        }
        int lineBreak = desc.indexOf('\n');
        return lineBreak < 0 ? "" : desc.substring(lineBreak + 1);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** The thumbnail URL stored with the message for every receiver, else the one set here. */
    public String getCloudThumbnailUrl() {
        String url = jsonValue(getV2TIMMessage() == null ? null : getV2TIMMessage().getCloudCustomData(), "thumbnailUrl");
        return TextUtils.isEmpty(url) ? thumbnailUrl : url;
    }

    /** A thumbnail file on this device that still exists, or null. */
    public String getExistingLocalThumbnailPath() {
        String path = jsonValue(getV2TIMMessage() == null ? null : getV2TIMMessage().getLocalCustomData(), "thumbnailPath");
        for (String candidate : new String[] {path, thumbnailPath}) {
            if (!TextUtils.isEmpty(candidate) && new File(candidate).isFile()) {
                return candidate;
            }
        }
        return null;
    }

    private static String jsonValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }
}
