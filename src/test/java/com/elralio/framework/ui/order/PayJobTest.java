/*
 * Tests the cashier screen's two pay buttons. Each test logs in, puts product 1002 in the cart,
 * pushes an order through the API and opens PayActivity with that order's number and price. The
 * PayTask in use answers cancelled, and WeChat is reported as not installed, so both buttons leave
 * the order unpaid. The second test swaps in a Robolectric shadow that answers 9000 and records
 * what the screen passed to pay().
 */
package com.elralio.framework.ui.order;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elralio.framework.ShopTest;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayJobTest extends ShopTest {

    /** Alipay as if the user paid: only tests may make it answer paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Filled by pay() for the test to read afterwards: the order string the screen built, and
         * whether the call ran off the main thread.
         */
        static String orderInfo;
        static boolean offMainThread;

        @Implementation
        protected String pay(String info, boolean showLoading) {
            orderInfo = info;
            offMainThread = Looper.myLooper() != Looper.getMainLooper();
            // 9000 is Alipay's paid status, which the screen answers with 支付成功 and the order list.
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
    }

    /**
     * Set by openCashier, so the paid test can look for it in the order string sent to Alipay.
     */
    private String orderNo;

    private PayActivity openCashier() throws Exception {
        loginNewUser();
        post("https://mall.example/rest/shopcart/operate", "action", "add", "prodId", "1002");
        JSONObject order = JSON.parseObject(post("https://shop-api.example/rest/order/push", "receiveName", "赵一",
                "receiveLink", "13812345678", "receiveAddr", "文三路1号").body().string()).getJSONObject("data");
        orderNo = order.getString("orderNo");
        PayActivity.goPay(app(), orderNo, order.getDoubleValue("price"));
        PayActivity pay = follow(PayActivity.class);
        assertEquals("99.00元", text(pay, R.id.tv_money));
        return pay;
    }

    @Test
    public void alipayAndWechatStandInsLeaveTheOrderUnpaid() throws Exception {
        PayActivity pay = openCashier();
        click(pay, R.id.alipay);
        waitUntil("alipay", () -> "未成功支付".equals(toast()));
        click(pay, R.id.weixin);
        waitUntil("wechat", () -> "您没有安装微信或版本不支持".equals(toast()));
        assertTrue(!pay.isFinishing());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayAnsweringPaidOpensTheOrderList() throws Exception {
        PayActivity pay = openCashier();
        click(pay, R.id.alipay);
        waitUntil("paid", () -> "支付成功".equals(toast()));
        assertTrue(PaidPayTask.orderInfo.contains("out_trade_no=\"" + orderNo + "\""));
        // The screen must run the blocking pay() call on a worker thread, not on the main looper.
        assertTrue(PaidPayTask.offMainThread);
        assertTrue(pay.isFinishing());
        follow(MyOrderListActivity.class);
    }
}
