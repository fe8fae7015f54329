// Stand-in for the FUPay SDK's environment types.
package com.talvatia.pay.sdk;

public enum EnvType {
    PRO
}
