/*
 * Each integer tag is mapped to one endpoint, and the request is sent through the shared
 * MyNetRequest as a GET or a JSON POST, with this object passed as the listener. The response
 * returns through onReceive, where model.tag is handed to parseResponse to choose which code
 * reader decides success. Failures from onFailure go to the same onResult lambda, so the caller
 * handles both paths in one place, distinguished only by the object and the Boolean.
 */
package com.welratix.mingqu.okhttp.user

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.okhttp.HttpListener
import com.welratix.mingqu.okhttp.HttpModel
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.Url
import com.welratix.mingqu.okhttp.app.DataRequest

/**
 * 功能说明：支付、钱包、账单相关请求，按 tag 分发到对应接口，结果以 (JSONObject, 是否成功) 回调。
 */
class PayRequest(
    private val request: MyNetRequest,
    private val onResult: (JSONObject, Boolean) -> Unit,
) : HttpListener {

    /**
     * t is used both to choose the endpoint and as the tag given to MyNetRequest, and p is passed
     * on as the parameters. The default map is a new empty HashMap for each call. For example,
     * requestData(24, params) posts JSON to Url.setPayPassword, and because 24 falls in 24..28,
     * parseResponse later reads its result with getExplicitCode.
     */
    fun requestData(t: Int, p: Map<String, Any> = HashMap()) {
        // Tags outside 1..60 fall into the empty else branch, so no request is sent and onResult
        // is never called. Adding or renumbering a tag here also means checking the tag list in
        // parseResponse, because success is read by the same number.
        when (t) {
            1 -> request.okhttpRequestGet(t, Url.getBalance, p, this)
            2 -> request.okhttpRequestGet(t, Url.rechargeList, p, this)
            3 -> request.okhttpRequestGet(t, Url.getPayWays, p, this)
            4 -> request.jsonRequestPosts(t, Url.diamondRecharge, p, this)
            5 -> request.jsonRequestPosts(t, Url.payBankMessVerify, p, this)
            6 -> request.okhttpRequestGet(t, Url.diamondRecord, p, this)
            7 -> request.okhttpRequestGet(t, Url.diamondRecordMap, p, this)
            8 -> request.okhttpRequestGet(t, Url.consumeLevel, p, this)
            9 -> request.okhttpRequestGet(t, Url.walletPage, p, this)
            10 -> request.okhttpRequestGet(t, Url.walletDetailList, p, this)
            11 -> request.okhttpRequestGet(t, Url.getMyProperty, p, this)
            12 -> request.okhttpRequestGet(t, Url.getTotalProperty, p, this)
            13 -> request.okhttpRequestGet(t, Url.getBillList, p, this)
            14 -> request.okhttpRequestGet(t, Url.getBillsFilters, p, this)
            15 -> request.okhttpRequestGet(t, Url.getBillDetail, p, this)
            16 -> request.okhttpRequestGet(t, Url.billRefundList, p, this)
            17 -> request.okhttpRequestGet(t, Url.benefitPage, p, this)
            18 -> request.okhttpRequestGet(t, Url.benefitDetailList, p, this)
            19 -> request.okhttpRequestGet(t, Url.propertyIncome, p, this)
            20 -> request.okhttpRequestGet(t, Url.incomeList, p, this)
            21 -> request.okhttpRequestGet(t, Url.incomeDetail, p, this)
            22 -> request.okhttpRequestGet(t, Url.usedAmount, p, this)
            23 -> request.okhttpRequestGet(t, Url.getSettlementList, p, this)
            24 -> request.jsonRequestPosts(t, Url.setPayPassword, p, this)
            25 -> request.jsonRequestPosts(t, Url.verifyPayPassword, p, this)
            26 -> request.jsonRequestPosts(t, Url.resetPayPassword, p, this)
            27 -> request.jsonRequestPosts(t, Url.resetParams, p, this)
            28 -> request.jsonRequestPosts(t, Url.resetVerify, p, this)
            29 -> request.okhttpRequestGet(t, Url.bankCardsList, p, this)
            30 -> request.okhttpRequestGet(t, Url.searchBankCardBin, p, this)
            31 -> request.jsonRequestPosts(t, Url.getBankCardsInfo, p, this)
            32 -> request.jsonRequestPosts(t, Url.addBankCard, p, this)
            33 -> request.jsonRequestPosts(t, Url.verifyBankPhoneMess, p, this)
            34 -> request.jsonRequestPosts(t, Url.getBankCardNo, p, this)
            35 -> request.jsonRequestPosts(t, Url.unBindBankCard, p, this)
            36 -> request.okhttpRequestGet(t, Url.withdrawConfig, p, this)
            37 -> request.okhttpRequestGet(t, Url.withdrawPayoutMethods, p, this)
            38 -> request.jsonRequestPosts(t, Url.cashWithdraw, p, this)
            39 -> request.okhttpRequestGet(t, Url.withdrawDetail, p, this)
            40 -> request.okhttpRequestGet(t, Url.getBankSlip, p, this)
            41 -> request.jsonRequestPosts(t, Url.incomeTaxCalc, p, this)
            42 -> request.okhttpRequestGet(t, Url.getSignStatus, p, this)
            43 -> request.jsonRequestPosts(t, Url.signCloudAccount, p, this)
            44 -> request.okhttpRequestGet(t, Url.getAccountService, p, this)
            45 -> request.okhttpRequestGet(t, Url.alipayAuthInfo, p, this)
            46 -> request.jsonRequestPosts(t, Url.alipayBind, p, this)
            47 -> request.okhttpRequestGet(t, Url.getCloudAccountState, p, this)
            48 -> request.jsonRequestPosts(t, Url.sendCloudAccountMess, p, this)
            49 -> request.jsonRequestPosts(t, Url.verifyCloudAccountMess, p, this)
            50 -> request.jsonRequestPosts(t, Url.applyCloudAccount, p, this)
            51 -> request.jsonRequestPosts(t, Url.verifyCloudAccount, p, this)
            52 -> request.jsonRequestPosts(t, Url.getPapAgreeLink, p, this)
            53 -> request.okhttpRequestGet(t, Url.getMyCommission, p, this)
            54 -> request.okhttpRequestGet(t, Url.getGroupCommission, p, this)
            55 -> request.okhttpRequestGet(t, Url.commissionBills, p, this)
            56 -> request.okhttpRequestGet(t, Url.groupCommissionBills, p, this)
            57 -> request.okhttpRequestGet(t, Url.withdrawRecord, p, this)
            58 -> request.okhttpRequestGet(t, Url.commissionLedger, p, this)
            59 -> request.okhttpRequestGet(t, Url.commissionLedgerDetail, p, this)
            60 -> request.okhttpRequestGet(t, Url.logoutCheck, p, this)
            else -> {}
        }
    }

    /**
     * The Pair from parseResponse is destructured into the body and the success flag and forwarded
     * unchanged to the caller's lambda.
     */
    override fun onReceive(model: HttpModel) {
        val (o, s) = parseResponse(model.tag, model.json)
        onResult(o, s)
    }

    /**
     * The info text is dropped, and the caller gets an empty object with false. A network failure
     * therefore looks the same as an unparseable body, which also yields an empty object and
     * false.
     */
    override fun onFailure(info: String?) {
        onResult(JSONObject(), false)
    }

    companion object {
        // 写操作类接口用显式 code 判断，其余用普通 code；code 为 0 视为成功
        internal fun parseResponse(type: Int, json: String?): Pair<JSONObject, Boolean> {
            // If parsing throws, runCatching turns the exception into null, and the elvis return
            // gives an empty object with false. A null result from parsing takes the same path.
            val o = runCatching { JSONObject.parseObject(json) }.getOrNull()
                ?: return JSONObject() to false
            val code = when (type) {
                // Only the listed tags use getExplicitCode; every other tag, including POST tags
                // such as 31, 34 and 41, uses getCode. For example, type 38 uses the explicit
                // reader and type 36 uses the plain one.
                4, 5, in 24..28, 32, 33, 35, 38, 43, 46, in 48..52 -> DataRequest.getExplicitCode(o)
                else -> DataRequest.getCode(o)
            }
            // The parsed object is returned even when the code is not 0, so callers can still read
            // the body of a rejected request. For example, a code of 1 gives (o, false), and a
            // code of 0 gives (o, true).
            return o to (code == 0)
        }
    }
}
