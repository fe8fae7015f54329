// Stand-in for the Aegis reporting SDK's configuration: the report host and the custom event settings.
package com.tencent.aegis.core;

import okhttp3.HttpUrl;

public class AegisConfig {
    public final CustomEventConfig customEventConfig = new CustomEventConfig();
    private final String host;

    public AegisConfig(String host) {
        this.host = host;
    }

    public HttpUrl.Builder urlBuilder() {
        return HttpUrl.get(host).newBuilder();
    }
}
