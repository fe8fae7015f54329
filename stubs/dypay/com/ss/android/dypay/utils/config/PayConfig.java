// Stand-in for the Douyin pay SDK's PayConfig (named by the project's PayActivityHost only).
package com.ss.android.dypay.utils.config;

public class PayConfig {
}
