/*
 * Shows the cashier page for one order: goPay starts it with order number and price extras, and it
 * displays the price with two payment buttons. Each button posts the order number to a prepay
 * endpoint, and the APICallback handler whose url matches builds a payment manager from the
 * response via KsfcPayManager and starts payment. The page finishes on alipay status "9000" or
 * when a "pay_finish" event is posted, for which it registers in onActivityCreate and unregisters
 * in onDestroy.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.AliPayResult;
import com.elralio.framework.beans.WxPayResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.pay.KsfcPayManager;
import com.elralio.framework.lib.pay.WXPayManager;
import com.elralio.framework.lib.pay.ZFBPayManager;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 收银台
 */
public class PayActivity extends BaseActivity {

    public static void goPay(Context context, String order, double price) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("price", price);

        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both come from the goPay extras; order is sent as orderNo in both prepay requests.
     */
    private String order;
    private double price;

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                getPrepayId();
                break;
            case R.id.alipay:
                zfbPay();
                break;
        }
    }

    private void zfbPay() {
        APIParams params = new APIParams();
        params.put("orderNo", order);

        APIManager.getInstance().doPost("https://shop-api.example/pay/alipay/prepay",
                params, this);
        showProgressDialog();
    }

    /**
     * Requests with tradeType "APP"; the response goes to onWx.
     */
    private void getPrepayId() {
        APIParams params = new APIParams();
        params.put("tradeType", "APP");
        params.put("orderNo", order);

        APIManager.getInstance().doPost("https://shop-api.example/pay/wxpay/prepay",
                params, this);
        showProgressDialog();
    }

    @APICallback(bean = WxPayResult.class, url = "https://shop-api.example/pay/wxpay/prepay")
    public void onWx(APIResponse resp) {
        WxPayResult res = (WxPayResult) resp.getData();
        final WxPayResult.Wx wx = res.getData();

        // The manager is built from the response's appid, getParenterid, prepay key and prepay id.
        WXPayManager wxPay = KsfcPayManager.getWxPayManager(
                this, wx.getAppid(),
                wx.getParenterid(), wx.getPrepayKey(),
                wx.getPrepayid());
        // No result listener is set on this path; the page stays until a pay_finish event closes
        // it, and if isSupportWxPay is false it only shows a toast.
        if (wxPay.isSupportWxPay()) {
            wxPay.pay();
        } else {
            showToast("您没有安装微信或版本不支持");
        }
    }

    @APICallback(bean = AliPayResult.class, url = "https://shop-api.example/pay/alipay/prepay")
    public void onALI(APIResponse resp) {
        AliPayResult res = (AliPayResult) resp.getData();
        final AliPayResult.ALI ali = res.getData();

        ZFBPayManager zp = KsfcPayManager.getZfbPayManager(
                this, ali.getRequestParams());
        zp.setOnZfbPayListener(new ZFBPayManager.OnZfbPayListener() {

            @Override
            public void onZfbNotExits() {

            }

            @Override
            public void onFinishPay(String resultInfo, String resultStatus) {
                // On "9000" it opens the order list, shows success and closes; on "8000" the
                // result is still pending and the page stays; any other status shows failure and
                // keeps the page so the user can retry.
                if (TextUtils.equals(resultStatus, "9000")) {
                    MyOrderListActivity.open(getApplicationContext(), "");
                    showToast("支付成功");
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    showToast("未成功支付");
                }
            }

        });
        zp.pay();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_pay;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("收银台");

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        order = intent.getStringExtra("order");
        // A missing price extra defaults to 0, shown as MoneyUtil text followed by "元".
        price = intent.getDoubleExtra("price", 0);
        setViewClick(R.id.weixin);
        setViewClick(R.id.alipay);

        TextView tv_money = findViewById(R.id.tv_money);
        tv_money.setText(MoneyUtil.getMoneyText(price) + "元");
    }

    @Override
    public void onApiCompleted() {

    }

    @Subcriber(mode = ThreadMode.MAIN, tag = "pay_finish")
    public void payFinish(String event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
