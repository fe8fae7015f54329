// Stand-in for the FUPay SDK's state holder: the payment in progress, its callback and the SDK settings.
package com.talvatia.pay.sdk;

public class FUPayManager {
    private static final FUPayManager instance = new FUPayManager();

    private volatile FUPayCallBack fuPayCallBack;
    volatile FUPayParamModel payModel;
    volatile boolean showFUResultView = true;
    volatile EnvType envType;
    volatile String wxAppId;

    public static FUPayManager getInstance() {
        return instance;
    }

    public FUPayCallBack getFUPayCallBack() {
        return fuPayCallBack;
    }

    public void setFUPayCallBack(FUPayCallBack fuPayCallBack) {
        this.fuPayCallBack = fuPayCallBack;
    }

    public FUPayParamModel getPayModel() {
        return payModel;
    }

    public boolean isShowFUResultView() {
        return showFUResultView;
    }
}
