// Stand-in for Alipay SDK's PayTask: a billing service that cannot be reached here, so every payment ends unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers in Alipay's result format. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
