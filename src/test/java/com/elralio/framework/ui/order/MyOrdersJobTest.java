/*
 * Checks the order list screen against orders placed on the server as setup. The test pages
 * through 11 orders by scrolling, and checks that no page past the end is asked for. It then uses
 * the first row's buttons to pay, to cancel (declining first, then confirming), and to delete.
 * Finally it opens the unpaid filter and cancels again there. The static helpers find the list,
 * scroll it, and read a row's action buttons from a freshly built view.
 */
package com.elralio.framework.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.Order;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyOrdersJobTest extends ShopTest {

    /** Unpaid orders of one 零添加酱油 each (29.80 with freight), placed on the server as setup. */
    static void placeOrders(int n) throws Exception {
        // Each pass adds one product to the cart and orders it, so each order holds a single item.
        for (int i = 0; i < n; i++) {
            post("https://mall.example/rest/shopcart/operate", "action", "add", "prodId", "1009");
            post("https://shop-api.example/rest/order/push", "receiveName", "赵一", "receiveLink", "13812345678",
                    "receiveArea", "浙江省 杭州市 西湖区", "receiveAddr", "文三路1号");
        }
    }

    static ListView orderList(MyOrderListActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refreshLv)).getRefreshableView();
        // The adapter count includes one entry beyond the orders, so more than 1 means at least
        // one order has loaded.
        waitUntil("orders", () -> list.getAdapter().getCount() > 1);
        return list;
    }

    static void swipeToEnd(ListView list) {
        for (int frame = 0; frame < 100; frame++) {
            // 100 steps of 50 scroll far enough to reach the end of any loaded page.
            list.scrollListBy(50); // the frames of a fling come faster than the server answers
        }
    }

    /** The action buttons of a row, as the list shows them. */
    static ViewGroup actions(ListView list, int row) {
        // Builds a new row view from the adapter, so this works for rows that are not on screen.
        return (ViewGroup) list.getAdapter().getView(row, null, list).findViewById(R.id.ll_actions);
    }

    static String labels(ViewGroup actions) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < actions.getChildCount(); i++) {
            sb.append(((Button) actions.getChildAt(i)).getText()).append(' ');
        }
        // Labels are joined with single spaces and the trailing space is trimmed, giving e.g. "去支付
        // 取消订单".
        return sb.toString().trim();
    }

    @Test
    public void ordersPageByScrollAndOfferTheServersActions() throws Exception {
        loginNewUser();
        placeOrders(11);
        MyOrderListActivity.open(app(), "");
        MyOrderListActivity screen = follow(MyOrderListActivity.class);
        ListView list = orderList(screen);
        // The first page shows 10 of the 11 orders, plus the extra entry.
        assertEquals(10 + 1, list.getAdapter().getCount());
        swipeToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getCount() > 10 + 1);
        swipeToEnd(list);
        // The second page adds the 11th order and shows the footer, which marks the end.
        waitUntil("no more", () -> screen.footerView.getVisibility() == View.VISIBLE);
        assertEquals(11 + 1, list.getAdapter().getCount());
        // Notes the page reached, scrolls back and forth again, and waits, so that any stray
        // request would have time to change it.
        int end = screen.mPageUtil.getCurrentPage();
        list.scrollListBy(-500);
        swipeToEnd(list);
        Thread.sleep(500);
        idle();
        assertEquals("no page is asked for past the end", end, screen.mPageUtil.getCurrentPage());
        // Row 10 is the 11th order: one item, 29.80 in total including 10.00 freight.
        assertEquals("共1件商品 合计:￥29.80 (含运费￥10.00)",
                text(list.getAdapter().getView(10, null, list), R.id.tv_order_item_himt));
        Order first = (Order) list.getAdapter().getItem(0);

        list.getAdapter().getView(0, null, list).findViewById(R.id.root).performClick();
        // A row click opens the order detail with the order's id.
        assertEquals(first.getId(), nextStarted().getStringExtra("orderId"));
        ViewGroup row = actions(list, 0);
        assertEquals("去支付 取消订单", labels(row));
        row.getChildAt(0).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Payment is given the order number, not the id.
        assertEquals(first.getOrderNo(), pay.getStringExtra("order"));

        row.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the dialog sends nothing, so no toast appears.
        assertNull(toast());
        row.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A cancelled order offers only delete.
        waitUntil("cancelled", () -> "删除订单".equals(labels(actions(list, 0))));
        assertEquals("操作成功", toast());
        actions(list, 0).getChildAt(0).performClick();
        // Deleting the cancelled order leaves 10 orders plus the extra entry.
        waitUntil("deleted", () -> list.getAdapter().getCount() == 10 + 1);

        MyOrderListActivity.open(app(), MyOrderListActivity.STATUS_UNPAY);
        ListView unpaid = orderList(follow(MyOrderListActivity.class));
        // 10 unpaid orders remain. The second button cancels one, which drops it from this filter,
        // leaving 9.
        assertEquals(10 + 1, unpaid.getAdapter().getCount());
        actions(unpaid, 0).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("gone from unpaid", () -> unpaid.getAdapter().getCount() == 9 + 1);
    }
}
