// Stand-in for the Aegis reporting SDK's whitelist answer (read from JSON by Gson).
package com.tencent.aegis.core.http.entity;

public class IsInWhiteListResponse {
    public static class Result {
        public boolean isInWhiteList;
    }

    public Result result;
}
