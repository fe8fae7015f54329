// Stand-in for the FUPay SDK's order state texts.
package com.talvatia.pay.utils;

public class AllPayHelp {
    public static String getAllQueryOrderStDes(String orderSt) {
        return "1".equals(orderSt) ? "支付成功" : "请查询支付结果";
    }
}
