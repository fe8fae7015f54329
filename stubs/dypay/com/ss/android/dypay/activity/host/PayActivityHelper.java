// Stand-in for the Douyin pay SDK's page helper (its PageInfo is named by the project's PayActivityHost only).
package com.ss.android.dypay.activity.host;

public class PayActivityHelper {
    public static class PageInfo {
    }
}
