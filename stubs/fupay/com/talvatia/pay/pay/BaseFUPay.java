// Stand-in for the FUPay SDK's payment channel interface.
package com.talvatia.pay.pay;

import android.app.Activity;
import android.content.Context;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;

public interface BaseFUPay {
    String bankCode();

    boolean isInstallBankApp(Context context);

    void pay(Activity activity, FUPayParamModel model, AllPayRes allPayRes, FUPayCallBack fuPayCallBack);
}
