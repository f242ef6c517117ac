/*
 * Shows a paged list of orders, optionally filtered by a status passed to open. Pull-down reloads
 * page 1, and pull-up or scrolling near the end fetches the next page. loadData posts the request,
 * and onLoadData, matched by its url annotation, either replaces or appends rows in the inner
 * OrderAdapter; mPageUtil tracks paging and footerView marks that an empty page came back. Each
 * row shows an order's goods and one button per server-given action, and the adapter sends those
 * buttons to payment, a tracking page, the dialer or an order-action request whose reply it
 * handles in its own onModify. The adapter is registered on EventBus between onActivityCreate and
 * onDestroy, so changes made in OrderDetailActivity reach the list.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elralio.framework.adapter.OrderGoodsAdapter;
import com.elralio.framework.beans.Order;
import com.elralio.framework.beans.OrderDetailResult;
import com.elralio.framework.beans.OrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 我的订单
 *
 */
public class MyOrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tracks the paging state; onScroll and onPullUpToRefresh both request getCurrentPage() + 1
     * from it, and onLoadData feeds every accepted reply back into it.
     */
    PageUtil mPageUtil = new PageUtil();
    private PullToRefreshListView refreshLv;
    private OrderAdapter mOrderAdapter;
    /**
     * Status values compared against Order.getStatus(); only STATUS_PAYED is checked in this
     * class, to add a disabled label button.
     */
    public final static String STATUS_UNPAY = "unpay";
    public final static String STATUS_PAYED = "payed";
    public final static String STATUS_OVER = "over";
    private String mStatus;
    /**
     * Maps the action keys sent by the server in Order.getActions() to button labels.
     */
    private HashMap<String, String> actionMap = new HashMap<>();
    /**
     * Actions that change the order on the server, so they go through showModifyDialog and the
     * order-action request; the other actions are handled on the device.
     */
    private List<String> actionNeedApi = new ArrayList<>();
    /**
     * Starts the list with an optional status filter; a non-Activity context has no task to launch
     * into, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void open(Context context, String status) {
        Intent intent = new Intent(context, MyOrderListActivity.class);
        intent.putExtra("status", status);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_orders;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("我的订单");
        // May be null when the caller gave no status; loadData then sends no status parameter.
        mStatus = getIntent().getStringExtra("status");
        actionMap.put("gopay", "去支付");
        actionMap.put("cancel", "取消订单");
        actionMap.put("delete", "删除订单");
        actionMap.put("confirm", "确认收货");
        actionMap.put("service", "售后服务");
        actionMap.put("viewlg", "查看物流");
        actionNeedApi.add("cancel");
        actionNeedApi.add("delete");
        actionNeedApi.add("confirm");
        refreshLv = findViewById(R.id.refreshLv);
        // BOTH enables pull-down reload and pull-up next page; onLoadData narrows it to
        // PULL_FROM_START once a later page comes back empty.
        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(10));
        refreshLv.setOnRefreshListener(this);
        // Added before setAdapter because older Android ListViews only accept footer views before
        // an adapter is set.
        addFooter();
        // Starts with no data; rows arrive through replaceAll in onLoadData.
        mOrderAdapter = new OrderAdapter(null);
        refreshLv.setAdapter(mOrderAdapter);
        refreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // Back-to-top button: it jumps to position 0 and hides itself, and onScroll shows it again
        // once the first visible position is past 0.
        findViewById(R.id.iv_gotop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLv.getRefreshableView().setSelection(0);
                findViewById(R.id.iv_gotop).setVisibility(View.GONE);
            }
        });
        refreshLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (firstVisibleItem == 0) {
                    findViewById(R.id.iv_gotop).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_gotop).setVisibility(View.VISIBLE);
                }
                // Not while a page is being loaded, nor once the no-more footer shows.
                if (firstVisibleItem + visibleItemCount == totalItemCount - 1 && !loadingMore
                        && footerView.getVisibility() != View.VISIBLE) {
                    // 判断是否滚动到底部
                    loadingMore = true;
                    // Example: firstVisibleItem 3 and visibleItemCount 6 with totalItemCount 10
                    // gives 9 == 9, so page current + 1 is requested; loadingMore blocks repeats
                    // until onApiCompleted clears it.
                    loadData(mPageUtil.getCurrentPage() + 1);
                }
            }
        });

        // Registers the adapter, not the activity, so its onUpdate and onDelete receive the
        // order_update and order_delete events; onDestroy must unregister this same object.
        EventBus.getDefault().register(mOrderAdapter);

        // The first page; onLoadData treats its reply as a refresh and replaces the adapter
        // contents.
        loadData(1);
        showProgressDialog();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away, so events posted later no longer reach this
        // adapter.
        EventBus.getDefault().unregister(mOrderAdapter);
        super.onDestroy();
    }


    /**
     * Posts the list request with this activity as the callback target, so the reply goes to
     * onLoadData. pageNo is sent both as a parameter and as a string extra, and status is sent
     * only when it is non-empty.
     */
    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("pageNo", page);
        params.putExtra("pageNo",page + "");
        if (!TextUtils.isEmpty(mStatus)) {
            params.put("status", mStatus);
        }
        APIManager.getInstance().doPost("https://shop-api.example/rest/order/list", params, this);
    }

    /**
     * 订单列表
     */
    @APICallback(bean = OrderListResult.class, url = "https://shop-api.example/rest/order/list")
    public void onLoadData(APIResponse resp) {
        // onScroll and the pull-up can both ask for the next page: only the page after the current
        // one is taken.
        if (mPageUtil.isOutOfTurn(resp)) {
            return;
        }
        OrderListResult res = (OrderListResult) resp.getData();
        // mPageUtil is updated from this response before the code decides between replacing and
        // appending.
        mPageUtil.onResponse(resp);
        if (mPageUtil.isRefresh(resp)) {
            // A refresh replaces all rows and re-enables pull-up, hiding the no-more footer in
            // case an earlier empty page showed it.
            mOrderAdapter.replaceAll(res.getData().getItems());
            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
            footerView.setVisibility(View.GONE);
        } else {
            if (mPageUtil.hasData(res.getData())) {
                mOrderAdapter.addAll(res.getData().getItems());
            } else {
                // An empty later page ends paging: pull-up is turned off and the footer is shown,
                // which also stops onScroll from requesting more.
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                footerView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Becomes VISIBLE only after an empty page; onScroll reads its visibility to decide whether
     * more pages may be requested.
     */
    View footerView;
    /**
     * True from a scroll-triggered request until onApiCompleted; it keeps onScroll from firing the
     * same page many times while that request is in flight.
     */
    boolean loadingMore;

    /**
     * Inflates the footer once and keeps it hidden; adding it with selectable set to false means
     * it cannot be clicked as a list item.
     */
    public void addFooter() {
        if (footerView == null) {
            footerView = View.inflate(this, R.layout.foot_no_more_data, null);
        }
        refreshLv.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onApiCompleted() {
        // Clears the scroll guard and ends the refresh indicator for both pull directions.
        loadingMore = false;
        refreshLv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reload from page 1; the reply replaces the whole list.
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(mPageUtil.getCurrentPage() + 1);
    }

    /**
     * Carried as a button's tag, so the shared onClick knows which order and which action the
     * button stands for.
     */
    class ButtonAction {
        Order order;
        String action;
    }

    /**
     * Binds each order row and handles its action buttons. It is also the EventBus subscriber and
     * the callback target of the order-action request, which is why onModify lives here.
     */
    class OrderAdapter extends KsfcBaseAdapter<Order> implements View.OnClickListener {

        public OrderAdapter(List<Order> data) {
            super(getApplicationContext(), R.layout.item_orders, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, Order order) {
            // Rows are recycled, so the inner goods list may already hold an adapter from an
            // earlier order; that adapter is reused with its items replaced instead of being
            // created again.
            ListView innerLv = helper.getView(R.id.innerLv);
            OrderGoodsAdapter adapter = (OrderGoodsAdapter) innerLv.getAdapter();
            if (adapter == null) {
                adapter = new OrderGoodsAdapter(getApplicationContext(), order.getOrderItems());
                innerLv.setAdapter(adapter);
            } else {
                adapter.replaceAll(order.getOrderItems());
            }
            adapter.setOrderId(order.getId());

            String hint = getResources().getString(R.string.order_item_money,
                    order.getProdCount(), order.getPayPrice(), order.getPayFreight());
            helper.setText(R.id.tv_order_item_himt, hint);

            helper.setText(R.id.tv_orderNo, "订单编号:" + order.getOrderNo());
            helper.setText(R.id.tv_orderTime, "下单时间:" + order.getOrderTime());
            LinearLayout ll_actions = helper.getView(R.id.ll_actions);
            // Buttons are rebuilt on every bind; clearing first keeps a recycled row from keeping
            // the previous order's buttons.
            ll_actions.removeAllViews();
            List<String> actions = order.getActions();
            // A paid order gets a disabled 待发货 label before its action buttons; it has no tag or
            // listener, so clicks on it do nothing.
            if (STATUS_PAYED.equals(order.getStatus())) {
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

            // Empty action keys are skipped. Every other key gets a 100x36 dp button tagged with a
            // ButtonAction and routed to onClick below.
            for (String action : actions) {
                if (TextUtils.isEmpty(action)) {
                    continue;
                }
                Button button = (Button) View.inflate(getApplicationContext(), R.layout.item_action_button,
                        null);
                button.setText(actionMap.get(action));
                ButtonAction ba = new ButtonAction();
                ba.order = order;
                ba.action = action;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WidgetUtil.dip2px(100), WidgetUtil.dip2px(36));
                lp.rightMargin = WidgetUtil.dip2px(5);

                button.setLayoutParams(lp);
                button.setTag(ba);
                button.setSingleLine(true);
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setOnClickListener(this);
                ll_actions.addView(button);
            }

            // Tapping anywhere on the row opens the detail screen for that order id.
            helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.open(getApplicationContext(), order.getId());

                }
            });

        }

        @Override
        public void onClick(View v) {
            // Only buttons tagged in convert carry a ButtonAction; any other view is ignored.
            Object tag = v.getTag();
            if (tag != null && tag instanceof ButtonAction) {
                ButtonAction ba = (ButtonAction) tag;
                // Server-changing actions go through showModifyDialog; the others open payment, a
                // tracking page or the dialer.
                if (actionNeedApi.contains(ba.action)) {
                    showModifyDialog(ba);
                } else if ("gopay".equals(ba.action)) {
                    PayActivity.goPay(getApplicationContext(), ba.order.getOrderNo(),
                            ba.order.getPayPrice());
                } else if ("viewlg".equals(ba.action)) {
                    Order.OrderPros ops = ba.order.getOrderPros();
                    // The tracking URL takes type and postid from the order's freight name and
                    // number; with no OrderPros both values stay empty.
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
                    // Opens the dialer with a fixed number; ACTION_DIAL only fills the number in
                    // and needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL); //android.intent.action.DIAL
                    Uri data = Uri.parse("tel:00000000000");
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        }

        /**
         * Only cancel asks for confirmation, while delete and confirm post at once. Either way the
         * request names the order id and the action, and passing OrderAdapter.this as the target
         * routes the reply to onModify.
         */
        private void showModifyDialog(final ButtonAction ba) {
            if ("cancel".equals(ba.action)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderListActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("取消订单").setMessage("是否取消此订单?")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener
                                () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                APIParams params = new APIParams();
                                params.put("orderId", ba.order.getId());
                                params.put("action", ba.action);
                                APIManager.getInstance().doPost("https://shop-api.example/rest/order/action", params, OrderAdapter.this);
                                showProgressDialog("正在提交");
                            }
                        });
                builder.show();
            } else {
                APIParams params = new APIParams();
                params.put("orderId", ba.order.getId());
                params.put("action", ba.action);
                APIManager.getInstance().doPost("https://shop-api.example/rest/order/action", params, OrderAdapter.this);
                showProgressDialog("正在提交");
            }


        }

        @APICallback(bean = OrderDetailResult.class, url = "https://shop-api.example/rest/order/action")
        public void onModify(APIResponse resp, boolean success) {
            disMissDialog();
            if (success) {
                showToast("操作成功");
                OrderDetailResult res = (OrderDetailResult) resp.getData();
                if ("delete".equals(resp.getRequest().getParams().get("action"))) {
                    String id = (String) resp.getRequest().getParams().get("orderId");
                    Order temp = new Order();
                    temp.setId(id);
                    remove(temp);
                } else {
                    if (TextUtils.isEmpty(mStatus)) {
                        set(res.getData(), res.getData());
                    } else {
                        remove(res.getData());
                    }
                    refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                    footerView.setVisibility(View.GONE);


                }
            } else {
                resp.showErrorMsg();
            }
        }

        /**
         * Posted by OrderDetailActivity after a non-delete action; delivered on the main thread so
         * the adapter can be changed directly.
         */
        @Subcriber(mode = ThreadMode.MAIN,tag = "order_update")
        public void onUpdate(Order order){
            set(order,order);
        }

        @Subcriber(mode = ThreadMode.MAIN,tag = "order_delete")
        public void onDelete(Order order){
            remove(order);
        }

    }
}
