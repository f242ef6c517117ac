/*
 * Checks the fourth tab, the My page, first as a guest and then as a logged-in user with one
 * unpaid order. The guest test clicks every row and expects the login screen for the guarded rows,
 * while settings, feedback, calling and sharing still open. The logged-in test sets up its order
 * on the server first, then checks the unpaid counts on the page and on the tab. It also checks
 * that each order row passes its status and each other row opens its screen. openMyTab is used by
 * both tests to reach the page.
 */
package com.elralio.framework.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.ui.address.AddressListActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.my.ModifyPassActivity;
import com.elralio.framework.ui.my.MsgCenterActivity;
import com.elralio.framework.ui.my.MyInfoActivity;
import com.elralio.framework.ui.my.YijianActivity;
import com.elralio.framework.ui.order.MyOrderListActivity;
import com.elralio.framework.ui.setting.SettingActivity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyJobTest extends ShopTest {

    /**
     * The fourth child of the bottom bar is the My tab. idle lets the tab switch finish before the
     * views are read.
     */
    private static MainActivity openMyTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        idle();
        return main;
    }

    @Test
    public void guestSeesTheLoginHintAndRowsAskForLoginFirst() {
        MainActivity main = openMyTab(launch(MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login_hint).getVisibility());
        // A guest gets the default head drawable.
        assertEquals(R.drawable.default_head,
                shadowOf(((ImageView) main.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        // Each of these rows needs a login, so each click starts the login screen instead of its
        // own screen.
        for (int id : new int[]{R.id.iv_head, R.id.ll_order, R.id.ll_unpay, R.id.ll_payed, R.id.ll_over,
                R.id.ll_myinfo, R.id.ll_address, R.id.ll_modify_pass, R.id.ll_msg}) {
            click(main, id);
            started(LoginActivity.class);
        }
        // The third title part is also guarded, but the first one, settings, is not.
        myTitlePart(main, 2).performClick();
        started(LoginActivity.class);
        myTitlePart(main, 0).performClick();
        started(SettingActivity.class);
        click(main, R.id.ll_help);
        started(YijianActivity.class);
        click(main, R.id.ll_kefu);
        // The customer-service row opens a tel: intent with the service number.
        assertEquals("tel:10000000000", nextStarted().getDataString());
        click(main, R.id.ll_share);
        // Sharing goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void loggedInShowsOrderCountsWithTheUnpaidBadgeOnTheTabAndRowsOpenTheirScreens() throws Exception {
        loginNewUser();
        // One product is put in the cart and then ordered, leaving exactly one unpaid order.
        post("https://api.example/rest/shopcart/operate", "prodId", "1002", "action", "add", "num", "1");
        post("https://api.example/rest/order/push", "receiveName", "张三", "receiveLink", newTel(), "receiveAddr", "一号");
        MainActivity main = openMyTab(launch(MainActivity.class));
        waitUntil("order counts", () -> main.findViewById(R.id.tv_unpay_hint).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_unpay_hint));
        // The second order hint stays hidden, since no order has been paid.
        assertEquals(View.GONE, main.findViewById(R.id.tv_send_hint).getVisibility());
        // The My tab's badge mirrors the unpaid count of 1.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_login_hint).getVisibility());

        // Paired by index with orderRows. The all-orders row passes an empty status.
        String[] statuses = {"", "unpay", "payed", "over"};
        int[] orderRows = {R.id.ll_order, R.id.ll_unpay, R.id.ll_payed, R.id.ll_over};
        for (int i = 0; i < statuses.length; i++) {
            click(main, orderRows[i]);
            assertEquals(statuses[i], started(MyOrderListActivity.class).getStringExtra("status"));
        }
        // A flat list of pairs, each a view id followed by the screen it should open, so the loop
        // steps by 2.
        Object[] rows = {R.id.iv_head, MyInfoActivity.class, R.id.ll_myinfo, MyInfoActivity.class,
                R.id.ll_address, AddressListActivity.class, R.id.ll_modify_pass, ModifyPassActivity.class,
                R.id.ll_msg, MsgCenterActivity.class};
        for (int i = 0; i < rows.length; i += 2) {
            click(main, (Integer) rows[i]);
            started((Class<?>) rows[i + 1]);
        }
        myTitlePart(main, 2).performClick();
        started(MsgCenterActivity.class);
    }
}
