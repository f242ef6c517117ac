/*
 * Creates the two payment helpers: WeChat pay from app and prepay data, and Alipay from an order
 * string. Their constructors are package-private, so code outside this package gets them here.
 */
package com.elralio.framework.lib.pay;

import android.app.Activity;

public class KsfcPayManager {

    public static WXPayManager getWxPayManager(Activity activity, String appId, String partnerId,
            String prepayKey, String prepayId) {
        return new WXPayManager(activity, appId, partnerId, prepayKey, prepayId);
    }

    public static ZFBPayManager getZfbPayManager(Activity activity, String orderInfo) {
        return new ZFBPayManager(activity, orderInfo);
    }
}
