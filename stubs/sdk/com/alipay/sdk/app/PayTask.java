/*
 * Stand-in for PayTask of Alipay's SDK (com.alipay.sdk.app), a billing service not reachable from
 * this build. It answers unpaid: every pay returns a result whose resultStatus is 6002, the code
 * Alipay gives when it cannot reach its server, so nothing counts as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns "resultStatus={..};memo={..};result={..}", as Alipay does when the payment page closes. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6002};memo={no payment service is reachable};result={}";
    }
}
