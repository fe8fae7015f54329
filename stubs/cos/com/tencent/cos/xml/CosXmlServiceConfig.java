// Stand-in for the Tencent COS XML Android SDK (com.tencent.cos.xml, not served here): the upload PUTs the local
// file to the storage host that the system property stubs.storageUrl names (the backend stand-in, which serves it
// back under /cos/<bucket>/<key>) and reports through the task listeners. Written from the callers.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
