// Stand-in for the FUPay SDK's requests. No FUPay service is reachable from here: the order query answers, on the
// main thread as a network reply would, as a failed request with no data.
package com.talvatia.pay.http;

import android.os.Handler;
import android.os.Looper;

import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.sdk.FUPayParamModel;

public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public void doAllQuery(FUPayParamModel model, OnDataListener<AllQueryRes> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.callBack(new HttpStatus<>(false, null)));
    }
}
