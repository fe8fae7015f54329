/*
 * Resolves the addresses the app talks to: the REST gateway, the base for agreement pages and the
 * web socket endpoint. Each getter first honours a system property override, then picks by the
 * debug mode from AppData: "1" gives the test set, "2" the development set, and anything else
 * production. getChannels separately turns the numeric channel code in AppData into a channel
 * name.
 */
package com.welratix.mingqu.okhttp;

import com.welratix.mingqu.data.AppData;

/**
 * 环境域名配置工具
 */
public class ApplicationConfig {
    /**
     * 正式域名
     */
    public static final String BaseUrl = "https://app-api-gateway.app.example";
    /**
     * The page bases end in "type=", so a caller appends only the page type value to get a full
     * page address.
     */
    public static final String H5Url = "https://h5.app.example/protocol/?type=";
    public static final String webUrl = "wss://api.appbrand.example";

    /**
     * 测试域名
     */
    public static final String TestBaseUrl = "https://test-app-api-gateway.app.example";
    /**
     * The test and development socket endpoints use plain ws, while production uses wss.
     */
    public static final String TestWebUrl = "ws://192.168.130.252";
    public static final String TestH5Url = "https://test-h5.app.example/protocol/?type=";

    /**
     * 开发域名
     */
    public static final String DevBaseUrl = "https://test-app-api-gateway.app.example";
    public static final String DevWebUrl = "ws://192.168.130.9:100";
    public static final String DevH5Url = "https://test-h5.app.example/protocol/?type=";



    /**
     * 获取主域名
     */
    public static String getBaseUrl() {
        // A non-null mingqu.baseUrl system property beats the debug mode, so a run can point at
        // another gateway without a rebuild. Switching on a null String throws
        // NullPointerException, so AppData.getDebugMode() must return a value.
        if (System.getProperty("mingqu.baseUrl") != null) return System.getProperty("mingqu.baseUrl");
        switch (AppData.getDebugMode()) {
            case "1":
                return TestBaseUrl;
            case "2":
                return DevBaseUrl;
            default:
                return BaseUrl;
        }
    }

    /**
     * 获取h5域名
     */
    public static String getH5Url() {
        if (System.getProperty("mingqu.h5Url") != null) return System.getProperty("mingqu.h5Url");
        switch (AppData.getDebugMode()) {
            case "1":
                return TestH5Url;
            case "2":
                return DevH5Url;
            // Mode "3" gets the production page base, the same as any unlisted mode.
            case "3":
                return H5Url;
            default:
                return H5Url;
        }
    }

    public static String getWebUrl() {
        // Same override-then-mode order as getBaseUrl, keyed on mingqu.webUrl.
        if (System.getProperty("mingqu.webUrl") != null) return System.getProperty("mingqu.webUrl");
        switch (AppData.getDebugMode()) {
            case "1":
                return TestWebUrl;
            case "2":
                return DevWebUrl;
            default:
                return webUrl;
        }
    }

    /**
     * 获取渠道名称
     */
    public static String getChannels() {
        // Codes "1" to "21" each map to one fixed name, and any other code falls back to the
        // default name. A null code throws NullPointerException at the switch.
        switch (AppData.channels) {
            case "1":
                return "xiaomi";
            case "2":
                return "oppo";
            case "3":
                return "vivo";
            case "4":
                return "honor";
            case "5":
                return "huawei";
            case "6":
                return "meizu";
            case "7":
                return "samsung";
            case "8":
                return "baidusjzs";
            case "9":
                return "baidu";
            case "10":
                return "toutiao";
            case "11":
                return "qutoutiao";
            case "12":
                return "kuaishou";
            case "13":
                return "gongzhonghao";
            case "14":
                return "yingyongbao";
            case "15":
                return "alifenfa";
            case "16":
                return "360";
            case "17":
                return "yingyonghui";
            case "18":
                return "mumayi";
            case "19":
                return "xijiaqzqb";
            case "20":
                return "liqucn";
            case "21":
                return "dianzhu";
            default:
                return "appbrand";
        }
    }
}
