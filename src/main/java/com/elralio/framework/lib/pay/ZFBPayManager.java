/*
 * Runs an Alipay payment for one order string and reports the outcome. pay runs PayTask on a pool
 * thread through TaskManager. Then, on the main thread, it pulls the result and resultStatus
 * values out of the raw answer and passes them to the listener if one is set.
 */
package com.elralio.framework.lib.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elralio.framework.core.util.TaskManager;

/**
 * Alipay: PayTask runs on a worker thread, the parsed result comes back on the main thread.
 */
public class ZFBPayManager {

    public interface OnZfbPayListener {
        void onZfbNotExits();

        void onFinishPay(String resultInfo, String resultStatus);
    }

    private final Activity activity;
    private final String orderInfo;
    private OnZfbPayListener listener;

    ZFBPayManager(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void setOnZfbPayListener(OnZfbPayListener listener) {
        this.listener = listener;
    }

    public void pay() {
        TaskManager.backFore(new TaskManager.BackFore() {
            // Written on the pool thread and read in onFore, which is posted only after onBack
            // finishes.
            String result;

            @Override
            public void onBack() {
                // Blocks this pool thread until Alipay returns, and true asks PayTask to show its
                // loading UI.
                result = new PayTask(activity).pay(orderInfo, true);
            }

            @Override
            public void onFore() {
                // The listener is read when the result arrives, so one set after pay was called is
                // still used.
                if (listener != null) {
                    listener.onFinishPay(value(result, "result"), value(result, "resultStatus"));
                }
            }
        });
    }

    /** The value of key in Alipay's "resultStatus={..};memo={..};result={..}" answer. */
    private static String value(String raw, String key) {
        String start = key + "={";
        // A null answer or a missing key gives an empty string.
        int i = raw == null ? -1 : raw.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        int j = raw.indexOf("};", i);
        // The value ends at the next "};" or, for the last field, at the final '}'. For
        // resultStatus={A};memo={};result={B}, key resultStatus gives A and key result gives B.
        return raw.substring(i, j < 0 ? raw.lastIndexOf('}') : j);
    }
}
