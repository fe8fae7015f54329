// Stand-in for the FUPay SDK's order placement result: the order JSON the pay service returns.
package com.talvatia.pay.http.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPayRes {
    public String orderJson;

    public String getOrderJsonKeyValue(String key) {
        try {
            return orderJson == null ? "" : new JSONObject(orderJson).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
