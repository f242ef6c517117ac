/*
 * Runs the order confirmation page. On creation it posts to the cart settle endpoint, and
 * onDataLoad passes the returned bean to fillData, which keeps it in mData and fills the address,
 * goods list, totals and the area toggled by isOnbroad. The address starts as the bean's default
 * and is replaced whenever an "address_select" event arrives on the EventBus, so the activity
 * registers in onActivityCreate and unregisters in onDestroy. submit checks the address, invoice
 * fields and ID card against mData and the current views, then posts the order. onSubmit
 * broadcasts a cart refresh, opens PayActivity with the returned order number and price, and
 * closes this page.
 */
package com.elralio.framework.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elralio.framework.adapter.PrepareOrderGoodsAdapter;
import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.Cart;
import com.elralio.framework.beans.OrderPrepareResult;
import com.elralio.framework.beans.OrderSubmitResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.ui.address.AddressListActivity;
import com.elralio.framework.utils.MoneyUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 订单确认页
 */
public class OrderPrepareActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;

    private ListView innerLv;
    private LinearLayout llAbordArea;
    private LinearLayout llInvoiceArea;

    private EditText et_Invoice;
    private RadioGroup rg_Invoice;
    private EditText et_card;
    private CheckBox cb_toggle;

    private TextView tv_total;
    private TextView tv_send;
    private TextView tv_money;

    /**
     * Current shipping address; it stays null until settle data or an address_select event
     * supplies one, and submit refuses to post while it is null or has an empty id.
     */
    private AddressBeanResult.Address address;

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // A picked address is applied in onAddressSelect when an address_select event is
                // posted.
                AddressListActivity.choiceAddress(this);
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_prepare;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("确认订单");
        // Lets onAddressSelect receive address_select events; onDestroy unregisters so the bus no
        // longer holds this activity.
        EventBus.getDefault().register(this);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隐藏输入法

        setViewClick(R.id.ll_address);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);

        innerLv = findViewById(R.id.innerLv);
        llAbordArea = findViewById(R.id.llAbordArea);

        llInvoiceArea = findViewById(R.id.llInvoiceArea);
        et_card = findViewById(R.id.et_card);
        et_Invoice = findViewById(R.id.et_invoice);
        rg_Invoice = findViewById(R.id.rg_nvoiceType);

        tv_total = findViewById(R.id.tv_total);
        tv_send = findViewById(R.id.tv_send);
        tv_money = findViewById(R.id.tv_money);

        cb_toggle = findViewById(R.id.cb_toggle);

        setViewClick(R.id.bt_submit);

        // The invoice area is visible only while the checkbox is checked; submit reads the same
        // checkbox, so hidden invoice fields are neither validated nor sent.
        cb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llInvoiceArea.setVisibility(View.VISIBLE);
                } else {
                    llInvoiceArea.setVisibility(View.GONE);

                }
            }
        });

        loadData();
    }

    /**
     * Sends no parameters; the response is routed to onDataLoad because its APICallback url
     * matches this request.
     */
    private void loadData() {
        APIParams params = new APIParams();

        APIManager.getInstance().doPost(
                "https://shop-api.example/rest/shopcart/settle",
                params, this);
        showProgressDialog();
    }

    @APICallback(bean = OrderPrepareResult.class, url = "https://shop-api.example/rest/shopcart/settle")
    public void onDataLoad(APIResponse resp) {
        OrderPrepareResult res = (OrderPrepareResult) resp.getData();

        OrderPrepareResult.OrderPrepareBean data = res.getData();
        // With a null bean the page stays empty and mData stays null, so submit then neither
        // requires nor sends an ID card.
        if (data != null) {
            fillData(data);
        }
    }

    /**
     * Checks run in order: address, invoice title, invoice type, ID card; the first failure shows
     * a toast and returns before any request. Example: checkbox checked, title "ABC", no radio
     * picked gives View.NO_ID, so the "请选择发票类型" toast shows and nothing is posted.
     */
    private void submit() {
        if (address == null || TextUtils.isEmpty(address.getId())) {
            showToast("请选择收货地址");
            return;
        }

        String card = et_card.getText().toString();
        String nvoice = et_Invoice.getText().toString();
        String invType = "";
        if (cb_toggle.isChecked()) {
            if (TextUtils.isEmpty(nvoice)) {
                showToast("请输入发票抬头");
                return;
            }
            // Turns the checked radio button into the category text sent as invoiceBody; an id
            // outside these cases leaves invType empty.
            switch (rg_Invoice.getCheckedRadioButtonId()) {
                case View.NO_ID:
                    showToast("请选择发票类型");
                    return;
                case R.id.rb0:
                    invType = "电脑配件";
                    break;
                case R.id.rb1:
                    invType = "办公用品";
                    break;
                case R.id.rb2:
                    invType = "耗材";
                    break;
            }
        }
        // 身份证
        if (mData != null && mData.isOnbroad()
                && TextUtils.isEmpty(card)) {
            showToast("请输入身份证号");
            return;
        }

        APIParams params = new APIParams();
        params.put("receiveName", address.getName());// 收货人姓名
        params.put("receiveAddr", address.getAddress());// 收货详细地址
        params.put("receiveArea", address.getArea());// 收货地区
        params.put("receiveLink", address.getPhone());// 收货人电话号码。
        // Invoice fields go out only when the checkbox is checked, matching the validation above.
        if (cb_toggle.isChecked()) {
            params.put("invoiceHead", nvoice);// 发票名称
            params.put("invoiceBody", invType);// 发票类型
        }
        // 身份证
        if (mData != null && mData.isOnbroad()) {
            params.put("idCard", card);
        }

        APIManager.getInstance().doPost(
                "https://shop-api.example/rest/order/push",
                params, this);
        showProgressDialog("正在提交");
    }

    @APICallback(bean = OrderSubmitResult.class, url = "https://shop-api.example/rest/order/push")
    public void onSubmit(APIResponse resp) {
        showToast("订单提交成功");
        // Posts "empty" under the cart_refresh tag for any cart subscribers before moving on to
        // payment.
        EventBus.getDefault().post("empty", "cart_refresh");

        OrderSubmitResult res = (OrderSubmitResult) resp.getData();
        OrderSubmitResult.OrderSubmit data = res.getData();

        PayActivity.goPay(this, data.getOrderNo(), data.getPrice());

        // Removes this page from the back stack, so backing out of the cashier does not return to
        // the confirmation form.
        finish();
    }

    /**
     * Last settle bean; submit reads isOnbroad from it to decide on the ID-card check.
     */
    OrderPrepareResult.OrderPrepareBean mData;

    private void fillData(OrderPrepareResult.OrderPrepareBean data) {
        mData = data;

        // The default address replaces any earlier choice; if it is null or has an empty id,
        // fillAddress leaves the address views unchanged.
        address = data.getDefaultAddr();
        fillAddress();

        if (data.isOnbroad()) {
            llAbordArea.setVisibility(View.VISIBLE);
        } else {
            llAbordArea.setVisibility(View.GONE);
        }

        Cart cart = data.getSelected();

        if (cart != null) {
            // The pay price fills both the total row and the 合计 footer, while freight is shown on
            // its own.
            tv_total.setText("￥" + MoneyUtil.getMoneyText(cart.getPayPrice()));
            tv_money.setText("合计：￥" + MoneyUtil.getMoneyText(cart.getPayPrice()));
            tv_send.setText("￥" + MoneyUtil.getMoneyText(cart.getFreightPrice()));

            if (cart.getCartItem() != null) {
                PrepareOrderGoodsAdapter adapter = new PrepareOrderGoodsAdapter(
                        getApplicationContext(), cart.getCartItem());
                innerLv.setAdapter(adapter);
            }

            // 滚动到页面顶部
            innerLv.post(new Runnable() {
                public void run() {
                    ScrollView scview = findViewById(R.id.scrollview);
                    scview.smoothScrollTo(0, 0);
                }
            });
        }
    }

    private void fillAddress() {
        if (address == null || TextUtils.isEmpty(address.getId())) {
            return;
        }

        tv_name.setText(address.getName());
        tv_phone.setText(address.getPhone());
        // Area and detail are joined with no separator, e.g. "A区" + "B路1号" shows "A区B路1号".
        tv_address.setText(address.getArea() + address.getAddress());
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN; the address is stored even when its id
     * is empty, but the views update only for a non-empty id.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "address_select")
    public void onAddressSelect(AddressBeanResult.Address address) {
        this.address = address;
        fillAddress();
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
