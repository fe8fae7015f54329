// Stand-in for the Aegis reporting SDK's shared HTTP client.
package com.tencent.aegis.core.http;

import okhttp3.OkHttpClient;

public class HttpClient {
    public static final OkHttpClient client = new OkHttpClient();
}
