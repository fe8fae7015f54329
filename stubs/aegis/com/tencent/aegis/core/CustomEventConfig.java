// Stand-in for the Aegis reporting SDK's custom event settings.
package com.tencent.aegis.core;

public class CustomEventConfig {
    public static class UploadStrategy {
        public int uploadStrategy;
        public boolean isWhiteOnly;
    }

    public int cacheCount;
    public final UploadStrategy uploadStrategy = new UploadStrategy();
}
