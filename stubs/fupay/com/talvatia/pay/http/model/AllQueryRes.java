// Stand-in for the FUPay SDK's order query result.
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllQueryRes implements Serializable {
    public String order_st;
    public String order_id;
    public String order_amt;
    public String mchnt_cd;
    public boolean isNetData;
}
