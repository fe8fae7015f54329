// Stand-in for the Douyin pay SDK's PayInfo (named by the project's PayActivityHost only).
package com.ss.android.dypay.base.pay;

public class PayInfo {
}
