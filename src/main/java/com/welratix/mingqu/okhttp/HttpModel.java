package com.welratix.mingqu.okhttp;

/**
 * One response as MyNetRequest hands it to a HttpListener: the caller's request tag, the raw
 * response body and the JSON of the params that were sent.
 */
public class HttpModel {
    private int tag;
    private String json;
    private String params;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
