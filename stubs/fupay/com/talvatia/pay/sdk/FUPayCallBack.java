// Stand-in for the FUPay SDK's payment result callback.
package com.talvatia.pay.sdk;

public interface FUPayCallBack {
    void payResultCallBack(boolean isSuccess, String msg, String code);
}
