// Stand-in for the FUPay SDK's payment types.
package com.talvatia.pay.sdk;

public enum FUPayType {
    UNPAY, ALIPAYJL, ALIAPPLETPAY, WX_MINI_PROGRAM
}
