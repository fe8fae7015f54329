/*
 * App-wide settings held in static fields, most of them backed by SPUtils key-value storage so
 * they survive restarts. The string getters for token, search record, app secret, user sig,
 * account manager and recent emoji load lazily: while the cached field is "" they read storage,
 * and after that they return the cached copy. Each matching setter writes storage first and then
 * the cache, so the two agree. The boolean getters re-read storage on every call and overwrite
 * their field. The beauty and union-pay getters go straight to storage with no cache.
 */
package com.welratix.mingqu.data;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.welratix.mingqu.okhttp.Url;

import java.util.ArrayList;
import java.util.List;

public class AppData {
    public static FragmentActivity context;
    private static final String TAG = "";

    public static String channels = "0";//渠道号

    public static String servicePhone = "";//客服电话
    public static boolean inviteShow = true;//邀请好友入口显示开关
    public static boolean isDebug = false; //是否为开发模式 true是 false不是


    /**
     * Public, so code can assign it directly without persisting it; getAppSecret reads storage
     * only while this field is "".
     */
    public static String appSecret = "";
    public static String deviceId = "";//设备id
    public static String deviceName = "";//设备Name
    public static String phoneNum = "";


    //本地存储
    private static String DebugMode = "";
    /**
     * Cached copies of stored values, where "" means not yet loaded. A value that really is "" is
     * therefore looked up again on every get, and storage returns "" again.
     */
    private static String token = "";
    private static String accountManager = "";
    private static String searchRecordStr = "";
    private static String latelyEmojiStr = "";
    private static String userSig = "";
    /**
     * The initial true is replaced on the first getPropertyShow call; storage is the source of
     * truth, with true as its default.
     */
    private static boolean propertyShow = true;// 是否显示 true 显示
    private static boolean isAgree;

    /**
     * Falls back to "3" when no DebugMode key has been stored; the result is cached until
     * setDebugMode replaces it.
     */
    public static String getDebugMode() {
        List<String> list = new ArrayList<>();
        if (DebugMode.equals("")) {
            DebugMode = SPUtils.getInstance().getString("DebugMode", "3");
        }
        return DebugMode;
    }
    /**
     * Persists the new mode before caching it, so a later lazy load cannot return an older stored
     * value.
     */
    public static void setDebugMode(String isDebugMode) {
        SPUtils.getInstance().put("DebugMode", isDebugMode);
        DebugMode = isDebugMode;
    }

    /**
     * Until a non-empty token is stored, every call goes back to storage; once one is set, the
     * cached value is returned without a read.
     */
    public static String getToken() {
        if (token.equals("")) {
            token = SPUtils.getInstance().getString("token", "");
        }
        return token;
    }
    public static void setToken(String isToken) {
        SPUtils.getInstance().put("token", isToken);
        token = isToken;
    }
    public static String getSearchRecordStr() {
        if (searchRecordStr.equals("")) {
            searchRecordStr = SPUtils.getInstance().getString("searchStr", "");
        }
        return searchRecordStr;
    }
    public static void setSearchRecordStr(String str) {
        SPUtils.getInstance().put("searchStr", str);
        searchRecordStr = str;
    }
    public static String getAppSecret() {
        if (appSecret.equals("")) {
            appSecret = SPUtils.getInstance().getString("appSecret", "");
        }
        return appSecret;
    }
    public static void setAppSecret(String str) {
        SPUtils.getInstance().put("appSecret", str);
        appSecret = str;
    }

    public static String getUserSig() {
        if (userSig.equals("")) {
            userSig = SPUtils.getInstance().getString("userSig", "");
        }
        return userSig;
    }

    public static void setUserSig(String str) {
        SPUtils.getInstance().put("userSig", str);
        userSig = str;
    }
    public static String getAccountManager() {
        if (accountManager.equals("")) {
            accountManager = SPUtils.getInstance().getString("accountManager", "");
        }
        return accountManager;
    }

    public static void setAccountManager(String str) {
        SPUtils.getInstance().put("accountManager", str);
        accountManager = str;
    }
    public static String getLatelyEmojiStr() {
        if (latelyEmojiStr.equals("")) {
            latelyEmojiStr = SPUtils.getInstance().getString("latelyEmojiStr", "");
        }
        return latelyEmojiStr;
    }

    public static void setLatelyEmojiStr(String str) {
        SPUtils.getInstance().put("latelyEmojiStr", str);
        latelyEmojiStr = str;
    }

    // false 隐藏
    public static boolean getPropertyShow() {
        // Re-reads storage each call instead of trusting the field, so a change written through
        // setPropertyShow is seen at once; the default is true when the key is absent.
        propertyShow = SPUtils.getInstance().getBoolean("propertyShow", true);
        return propertyShow;
    }
    public static void setPropertyShow(boolean b) {
        SPUtils.getInstance().put("propertyShow", b);
        propertyShow = b;
    }

    public static String getServicePhone() {
        // Returns the public field as is; nothing here persists or loads it.
        return servicePhone;
    }

    // 云闪付 H5 下载页，未下发时为 ""
    public static String getUnionPayH5Link() {
        // Read from storage on every call with no caching; this class has no matching setter.
        return SPUtils.getInstance().getString("unionPayH5Link", "");
    }

    /**
     * 徽章图片地址，由四个键定位在徽章资源路径下。例：(1, 6, 3, 1) ->
     * Url.resourceBadges + "/1/6/3/1"。badgeType 1 亲密度、2 粉丝团；status 1 点亮、2 未点亮
     */
    public static String getResourceBadges(int badgeType, int scene, int level, int status) {
        return Url.resourceBadges + "/" + badgeType + "/" + scene + "/" + level + "/" + status;
    }

    // 本地美颜授权文件路径，没有时为 ""
    public static String getBeautyLicense() {
        return SPUtils.getInstance().getString("beautyLicense", "");
    }

    /**
     * Unlike the string fields above, the licence URL has no in-memory copy, so each get and set
     * goes straight to storage.
     */
    public static String getBeautyLicenseUrl() {
        return SPUtils.getInstance().getString("beautyLicenseUrl", "");
    }

    public static void setBeautyLicenseUrl(String url) {
        SPUtils.getInstance().put("beautyLicenseUrl", url);
    }

    public static String getBeautyResourceLastUpdateTime() {
        return SPUtils.getInstance().getString("beautyResourceLastUpdateTime", "");
    }

    public static void setBeautyResourceLastUpdateTime(String time) {
        // Stored as the exact string given; this class does no parsing or comparison of the time.
        SPUtils.getInstance().put("beautyResourceLastUpdateTime", time);
    }

    public static boolean getIsAgree() {
        // Defaults to false until setIsAgree(true) has been stored; re-read on each call, like
        // getPropertyShow.
        isAgree = SPUtils.getInstance().getBoolean("isAgree", false);
        return isAgree;
    }

    public static void setIsAgree(boolean b) {
        SPUtils.getInstance().put("isAgree", b);
        isAgree = b;
    }
}
