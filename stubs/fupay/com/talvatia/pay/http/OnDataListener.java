// Stand-in for the FUPay SDK's request callback.
package com.talvatia.pay.http;

import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;

public interface OnDataListener<T> {
    void callBack(HttpStatus<T> status);
}
