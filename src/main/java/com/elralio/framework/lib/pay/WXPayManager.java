package com.elralio.framework.lib.pay;

import android.app.Activity;

import com.elralio.framework.core.util.MD5;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * WeChat pay: a PayReq signed with the prepay key; the result arrives in the app's WXPayEntryActivity.
 */
public class WXPayManager {
    private final IWXAPI api;
    private final String appId;
    private final String partnerId;
    private final String prepayKey;
    private final String prepayId;

    /**
     * The SDK api is created and registered with the app id before any pay call.
     */
    WXPayManager(Activity activity, String appId, String partnerId, String prepayKey, String prepayId) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayKey = prepayKey;
        this.prepayId = prepayId;
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    public boolean isSupportWxPay() {
        // True only if WeChat is installed and its supported API level is at least the minimum the
        // SDK needs for pay.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Builds the PayReq, signs it and sends it.
     */
    public boolean pay() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A UUID without its dashes gives a random 32-character nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Unix time in seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // TreeMap sorts the keys, so the signed text lists them in order: appid, noncestr,
        // package, partnerid, prepayid, timestamp.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Every pair ends with '&', so the key follows the last pair with no extra separator,
            // for example appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K.
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(prepayKey);
        // MD5 gives lowercase hex, so it is upper-cased for the sign field.
        req.sign = MD5.encrypt(sb.toString()).toUpperCase();
        // Returns whether the SDK accepted the request; the payment outcome arrives later, outside
        // this class.
        return api.sendReq(req);
    }
}
