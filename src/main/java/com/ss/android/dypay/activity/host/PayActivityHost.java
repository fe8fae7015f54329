/*
 * Declares what a pay screen needs from its host: configuration, URL resolution, page opening, and
 * starting the pay flow with a Boolean callback. It also supplies the title, pay info and order
 * the screen shows.
 */
package com.ss.android.dypay.activity.host;

import android.content.Context;

import com.ss.android.dypay.base.pay.PayInfo;
import com.ss.android.dypay.base.pay.PayRequest;
import com.ss.android.dypay.bean.PayOrder;
import com.ss.android.dypay.utils.config.PayConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PayActivityHost {

    PayConfig getConfig();

    String resolveUrl(String url);

    void openPage(Context activity, PayActivityHelper.PageInfo pageInfo);

    void startPayFlow(Context activity, PayRequest request, boolean isLaunchToDouyinApp, Function1<? super Boolean, Unit> callback);

    String getTitle();

    PayInfo getPayInfo();

    PayOrder getPayOrder();
}
