/*
 * Exercises the settle screen between the cart and the cashier. Server state (addresses, cart
 * lines) is first set up through direct posts for a freshly logged-in user. The three tests cover
 * a cross-border order that switches address and fills the invoice and ID fields, a settle the
 * server refuses because nothing is chosen, and a user without addresses who makes one from the
 * choice list. Each ends on whether submit finishes the screen, and where it does, on the total
 * shown by PayActivity.
 */
package com.elralio.framework.ui.order;

import android.view.View;
import android.widget.ListView;

import com.elralio.framework.ShopTest;
import com.elralio.framework.ui.address.AddressListActivity;
import com.elralio.framework.ui.address.NewAddressActivity;
import com.elralio.framework.ui.goods.CartActivity;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderPrepareJobTest extends ShopTest {

    /**
     * Saves an address for the logged-in user through the API. isDefault "1" marks the one the
     * settle screen preselects, as the first test shows with 赵一.
     */
    private static void saveAddress(String name, String isDefault) throws Exception {
        post("https://api.shop.example/rest/member/memberAddr/save", "name", name, "phone", "13812345678",
                "area", "浙江省 杭州市 西湖区", "address", "文三路1号", "isDefault", isDefault);
    }

    @Test
    public void crossBorderOrderWithAnotherAddressAndInvoiceIsSubmittedAndGoesToTheCashier() throws Exception {
        loginNewUser();
        saveAddress("赵一", "1");
        saveAddress("钱二", "0");
        // Two units of product 1001. With ￥10.00 shipping and a ￥49.80 total, the goods come to
        // ￥39.80, ￥19.90 each, if the total includes shipping as the order detail's hint shows.
        post("https://mall.example/rest/shopcart/operate", "action", "add", "prodId", "1001", "num", "2");
        CartActivity cart = launch(CartActivity.class);
        waitUntil("cart", () -> ((ListView) cart.findViewById(R.id.lv_cart)).getAdapter().getCount() == 1);
        click(cart, R.id.bt_submit);

        OrderPrepareActivity screen = follow(OrderPrepareActivity.class);
        waitUntil("settle", () -> text(screen, R.id.tv_name).equals("赵一"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.innerLv)).getAdapter().getCount());
        assertEquals("￥10.00", text(screen, R.id.tv_send));
        assertEquals("￥49.80", text(screen, R.id.tv_total));
        // The cross-border area is visible for product 1001 and gone for 1002 in the third test.
        // Only the order here is asked for an ID number on submit.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llAbordArea).getVisibility());

        click(screen, R.id.ll_address);
        AddressListActivity choice = follow(AddressListActivity.class);
        ListView addresses = (ListView) choice.findViewById(R.id.lv_address);
        waitUntil("addresses", () -> addresses.getAdapter().getCount() == 2);
        // Picks row 1, the second saved address, 钱二. In choice mode this closes the list and hands
        // the address back to the settle screen.
        addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.ll_choice).performClick();
        // Runs the queued main-looper work so that the list's finishing and the settle screen's
        // update are done before the asserts.
        idle();
        assertTrue(choice.isFinishing());
        assertEquals("钱二", text(screen, R.id.tv_name));

        // With the invoice toggle on, submit rejects in a fixed order: a missing title first, then
        // a missing invoice type, then a missing ID number. Each rejection only toasts and leaves
        // the screen open.
        click(screen, R.id.cb_toggle);
        click(screen, R.id.bt_submit);
        assertEquals("请输入发票抬头", toast());
        type(screen, R.id.et_invoice, "某公司");
        click(screen, R.id.bt_submit);
        assertEquals("请选择发票类型", toast());
        click(screen, R.id.rb1);
        click(screen, R.id.bt_submit);
        assertEquals("请输入身份证号", toast());
        type(screen, R.id.et_card, "330100199001011234");
        click(screen, R.id.bt_submit);
        waitUntil("submitted", () -> screen.isFinishing());
        assertEquals("订单提交成功", toast());
        PayActivity pay = follow(PayActivity.class);
        assertEquals("49.80元", text(pay, R.id.tv_money));
        // The cart activity launched at the start is still alive, so it must show the empty state
        // once the order has gone in.
        waitUntil("cart emptied", () -> cart.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void submitAfterTheSettleWasRefusedGetsTheServersAnswer() throws Exception {
        loginNewUser();
        saveAddress("赵一", "1");
        OrderPrepareActivity screen = launch(OrderPrepareActivity.class);
        // No cart line was added, so the settle call is refused and the server's message comes up
        // as a toast.
        waitUntil("settle refused", () -> "请选择要结算的商品".equals(toast()));
        click(screen, R.id.ll_address);
        AddressListActivity choice = follow(AddressListActivity.class);
        ListView addresses = (ListView) choice.findViewById(R.id.lv_address);
        waitUntil("addresses", () -> addresses.getAdapter().getCount() == 1);
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.ll_choice).performClick();
        idle();
        // Clears the earlier toast, so the wait below can only be met by the toast that follows
        // the submit.
        ShadowToast.reset();
        click(screen, R.id.bt_submit);
        waitUntil("push refused", () -> "请选择要结算的商品".equals(toast()));
        // The refused push leaves the settle screen open and shows the same server message.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutAnAddressOneMadeInChoiceModeIsUsedAndAPlainOrderNeedsNoIdCard() throws Exception {
        loginNewUser();
        post("https://mall.example/rest/shopcart/operate", "action", "add", "prodId", "1002");
        OrderPrepareActivity screen = launch(OrderPrepareActivity.class);
        waitUntil("settle", () -> text(screen, R.id.tv_total).equals("￥99.00"));
        // Product 1002 alone costs ￥99.00 with no shipping charge.
        assertEquals("￥0.00", text(screen, R.id.tv_send));
        assertEquals(View.GONE, screen.findViewById(R.id.llAbordArea).getVisibility());
        // With no address chosen, submit toasts 请选择收货地址 and goes no further.
        click(screen, R.id.bt_submit);
        assertEquals("请选择收货地址", toast());

        click(screen, R.id.ll_address);
        AddressListActivity choice = follow(AddressListActivity.class);
        click(choice, R.id.bt_add);
        NewAddressActivity form = follow(NewAddressActivity.class);
        // Opened from the list in choice mode, the form's button reads 保存并使用. Saving returns the
        // new address straight to the settle screen and closes the list too.
        assertEquals("保存并使用", text(form, R.id.bt_submit));
        type(form, R.id.et_name, "孙三");
        type(form, R.id.et_phone, "13812345678");
        type(form, R.id.et_address, "文三路1号");
        click(form, R.id.ll_city);
        // Confirms the city picker dialog with whatever it preselects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_city_ok).performClick();
        click(form, R.id.bt_submit);
        waitUntil("chosen", () -> text(screen, R.id.tv_name).equals("孙三"));
        assertTrue(choice.isFinishing());
        click(screen, R.id.bt_submit);
        // A plain order needs no invoice or ID card, so this single submit is enough to finish the
        // screen.
        waitUntil("submitted", () -> screen.isFinishing());
        assertEquals("99.00元", text(follow(PayActivity.class), R.id.tv_money));
    }
}
