// Stand-in for the Douyin pay SDK's PayOrder (named by the project's PayActivityHost only).
package com.ss.android.dypay.bean;

public class PayOrder {
}
