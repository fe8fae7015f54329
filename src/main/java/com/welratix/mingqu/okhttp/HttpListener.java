/*
 * Callback pair through which MyNetRequest hands back a parsed reply or a network failure.
 */
package com.welratix.mingqu.okhttp;

public interface HttpListener {
    public void onReceive(HttpModel model);

    public void onFailure(String str);
}
