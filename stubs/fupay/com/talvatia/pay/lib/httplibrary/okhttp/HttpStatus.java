// Stand-in for the FUPay SDK's HTTP outcome: whether the request succeeded and its parsed body.
package com.talvatia.pay.lib.httplibrary.okhttp;

public class HttpStatus<T> {
    public final boolean success;
    public final T obj;

    public HttpStatus(boolean success, T obj) {
        this.success = success;
        this.obj = obj;
    }
}
