/*
 * Shows one order, fetched by the id passed to open, with receiver details, goods, a price summary
 * and the same action buttons as the order list. onActivityCreate reads the id and calls loadData;
 * the reply lands in onGetDat, which stores mOrder and calls fillData to fill the views.
 * Server-changing actions post to the order-action endpoint directly, without a confirmation
 * dialog. onModify then either finishes the screen after a delete or refreshes mOrder and the
 * views. Both outcomes are posted on EventBus as order_delete or order_update, so the order list's
 * adapter updates its row.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elralio.framework.adapter.OrderGoodsAdapter;
import com.elralio.framework.beans.Order;
import com.elralio.framework.beans.OrderDetailResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class OrderDetailActivity extends BaseActivity {
    private ListView innerLv;
    private LinearLayout ll_actions;
    public final static String STATUS_UNPAY = "unpay";
    public final static String STATUS_PAYED = "payed";
    public final static String STATUS_OVER = "over";
    /**
     * Maps action keys to button labels; filled in onActivityCreate.
     */
    private HashMap<String, String> actionMap = new HashMap<>();
    /**
     * Actions that onClick sends straight to the order-action request.
     */
    private List<String> actionNeedApi = new ArrayList<>();
    private OrderGoodsAdapter mGoodsAdapter;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_orderNo;
    private TextView tv_orderTime;
    private TextView tv_order_item_himt;
    /**
     * The current order: set by onGetDat, replaced by onModify and read by fillData, so fillData
     * must not run before a non-null order has arrived.
     */
    private Order mOrder;
    private String orderId;
    private ScrollView sc;
    /**
     * Needs a non-empty orderId, because onActivityCreate finishes the screen when it is missing;
     * a non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void open(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void onApiCompleted() {

    }



    @Override
    public void onTitleRightClick() {

    }

    /**
     * Handles the buttons built in fillData. Unlike the list, cancel, delete and confirm post
     * immediately, and the reply reaches onModify because this activity is the callback target.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ButtonAction) {
            ButtonAction ba = (ButtonAction) tag;
            if (actionNeedApi.contains(ba.action)) {
                APIParams params = new APIParams();
                params.put("orderId", ba.order.getId());
                params.put("action", ba.action);
                APIManager.getInstance().doPost("https://shop-api.example/rest/order/action", params, this);
                showProgressDialog("正在提交");
            } else if ("gopay".equals(ba.action)) {
                PayActivity.goPay(getApplicationContext(), ba.order.getOrderNo(),
                        ba.order.getPayPrice());
            } else if ("viewlg".equals(ba.action)) {
                Order.OrderPros ops = ba.order.getOrderPros();
                // The tracking URL is built from the order's freight name and number; both values
                // stay empty when there is no OrderPros.
                StringBuilder sb = new StringBuilder("http://m.kuaidi100.com/index_all.html?");
                sb.append("type=");
                if (ops != null)
                    sb.append(ops.getFreightName());
                sb.append("&");
                sb.append("postid=");
                if (ops != null)
                    sb.append(ops.getFreightNo());
                H5Activity.openUrl(getApplicationContext(), "查看物流", sb.toString());
            } else if ("service".equals(ba.action)) {
                Intent intent = new Intent(Intent.ACTION_DIAL); //android.intent.action.DIAL
                Uri data = Uri.parse("tel:00000000000");
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("订单详情");
        orderId = getIntent().getStringExtra("orderId");
        // Without an id there is nothing to request, so the screen shows a message and closes, and
        // none of the views below are looked up.
        if (TextUtils.isEmpty(orderId)) {
            showToast("该订单不存在");
            finish();
        } else {
            actionMap.put("gopay", "去支付");
            actionMap.put("cancel", "取消订单");
            actionMap.put("delete", "删除订单");
            actionMap.put("confirm", "确认收货");
            actionMap.put("service", "售后服务");
            actionMap.put("viewlg", "查看物流");
            actionNeedApi.add("cancel");
            actionNeedApi.add("delete");
            actionNeedApi.add("confirm");
            tv_orderNo = findViewById(R.id.tv_orderNo);
            tv_orderTime = findViewById(R.id.tv_orderTime);
            tv_name = findViewById(R.id.tv_name);
            tv_phone = findViewById(R.id.tv_phone);
            tv_address = findViewById(R.id.tv_address);
            tv_order_item_himt = findViewById(R.id.tv_order_item_himt);
            innerLv = findViewById(R.id.innerLv);
            ll_actions = findViewById(R.id.ll_actions);
            sc = findViewById(R.id.sc);
            // Views are found before the request is posted, so fillData can use them once the
            // reply arrives.
            loadData();
            showProgressDialog();
        }

    }

    private void loadData() {
        APIParams params = new APIParams();
        params.put("id", orderId);
        APIManager.getInstance().doPost("https://shop-api.example/rest/order/get", params, this);
    }

    @APICallback(bean = OrderDetailResult.class, url = "https://shop-api.example/rest/order/get")
    public void onGetDat(APIResponse resp) {
        OrderDetailResult res = (OrderDetailResult) resp.getData();
        mOrder = res.getData();
        // A reply with no order leaves the views as laid out, and fillData is not called.
        if(mOrder!=null){
            fillData();
        }
    }



    /**
     * 修改成功
     */
    @APICallback(bean = OrderDetailResult.class, url = "https://shop-api.example/rest/order/action")
    public void onModify(APIResponse resp) {
        OrderDetailResult res = (OrderDetailResult) resp.getData();
        // The action is read back from the sent request. For delete, the order loaded before the
        // action is posted rather than the reply, and the screen then closes.
        if ("delete".equals(resp.getRequest().getParams().get("action"))) {
            showToast("删除成功");
            EventBus.getDefault().post(mOrder,"order_delete");
            finish();
        } else {
            showToast("操作成功");
            // The returned order replaces mOrder and is posted before fillData redraws this
            // screen.
            mOrder = res.getData();
            EventBus.getDefault().post(mOrder, "order_update");
            fillData();

        }

    }

    /**
     * Fills every view from mOrder and may run many times: the goods adapter is created once and
     * afterwards only has its items replaced, and the action buttons are cleared and rebuilt each
     * time.
     */
    private void fillData() {
        tv_name.setText(mOrder.getReceiveName());
        tv_phone.setText(mOrder.getReceiveLink());
        tv_address.setText(mOrder.getReceiveAddr());
        tv_orderNo.setText("订单编号:" + mOrder.getOrderNo());
        tv_orderTime.setText("下单时间:" + mOrder.getOrderTime());
        if (mGoodsAdapter == null) {
            mGoodsAdapter = new OrderGoodsAdapter(this, mOrder.getOrderItems());
            innerLv.setAdapter(mGoodsAdapter);

        } else {
            mGoodsAdapter.replaceAll(mOrder.getOrderItems());
        }

        String hint = getResources().getString(R.string.order_item_money,
                mOrder.getProdCount(), mOrder.getPayPrice(), mOrder.getPayFreight());
        tv_order_item_himt.setText(hint);


        ll_actions.removeAllViews();
        List<String> actions = mOrder.getActions();
        // Paid orders get a disabled 待发货 label first, with no tag or listener.
        if(STATUS_PAYED.equals(mOrder.getStatus())){
            Button button =
                    (Button) View.inflate(getApplicationContext(), R.layout.item_action_button,
                            null);
            button.setText("待发货");

            button.setEnabled(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    WidgetUtil.dip2px(100), WidgetUtil.dip2px(36));
            lp.rightMargin = WidgetUtil.dip2px(5);
            button.setLayoutParams(lp);
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.END);
            ll_actions.addView(button);
        }

        // Adds one button per action key, tagged with a ButtonAction for onClick; its width wraps
        // the label and its height is 34 dp.
        for (String action : actions) {

            Button button = (Button) View.inflate(getApplicationContext(), R.layout.item_action_button,
                    null);
            button.setText(actionMap.get(action));
            ButtonAction ba = new ButtonAction();
            ba.order = mOrder;
            ba.action = action;
            LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    WidgetUtil.dip2px(34));
            lp.rightMargin = WidgetUtil.dip2px(5);
            button.setLayoutParams(lp);
            button.setTag(ba);
            button.setOnClickListener(this);
            ll_actions.addView(button);
        }

        mOrder.getOrderPros();
        // Posted so the scroll to the top runs after the new content has been laid out; scrolling
        // at once could act on the old layout height.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.smoothScrollTo(0,0);
            }
        });


    }

    /**
     * Pairs the order with an action key for a button's tag.
     */
    class ButtonAction {
        Order order;
        String action;
    }
}
