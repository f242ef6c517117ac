/*
 * Drives the order detail screen end to end, first opened with nothing to show, where it must
 * toast and finish. It is then opened from the my-orders list for one freshly placed unpaid order.
 * Cancelling and deleting from the detail's action buttons are checked against three things: the
 * detail itself, the list row behind it and the unpaid badge on the main screen. All three
 * activities stay alive across the steps, so their later state is observed rather than relaunched.
 */
package com.elralio.framework.ui.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.waigou.R;

import org.junit.Test;

import static com.elralio.framework.ui.order.MyOrdersJobTest.actions;
import static com.elralio.framework.ui.order.MyOrdersJobTest.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderDetailJobTest extends ShopTest {

    @Test
    public void detailShowsTheOrderAndItsChangesReachTheListAndTheMyPage() throws Exception {
        // Launched bare, before any login or order exists, so the screen has no order to load and
        // closes itself after the toast.
        OrderDetailActivity missing = launch(OrderDetailActivity.class);
        assertEquals("该订单不存在", toast());
        assertTrue(missing.isFinishing());

        loginNewUser();
        MyOrdersJobTest.placeOrders(1);
        MainActivity main = launch(MainActivity.class);
        View unpaidCount = main.findViewById(R.id.tv_unpay_hint);
        waitUntil("my counts", () -> unpaidCount.getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_unpay_hint));
        click(main, R.id.ll_order);
        ListView list = MyOrdersJobTest.orderList(follow(MyOrderListActivity.class));
        // The adapter builds the view for position 0, the only placed order, and clicking its root
        // opens that order's detail.
        list.getAdapter().getView(0, null, list).findViewById(R.id.root).performClick();

        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        ViewGroup buttons = (ViewGroup) detail.findViewById(R.id.ll_actions);
        waitUntil("detail", () -> buttons.getChildCount() > 0);
        assertEquals("赵一", text(detail, R.id.tv_name));
        assertEquals("13812345678", text(detail, R.id.tv_phone));
        assertEquals("浙江省 杭州市 西湖区文三路1号", text(detail, R.id.tv_address));
        assertEquals(1, ((ListView) detail.findViewById(R.id.innerLv)).getAdapter().getCount());
        assertEquals("共1件商品 合计:￥29.80 (含运费￥10.00)", text(detail, R.id.tv_order_item_himt));
        assertEquals("去支付 取消订单", labels(buttons));

        // Child 1 is 取消订单, going by the label order asserted above. After cancelling, only 删除订单
        // remains, so child 0 below is the delete button.
        buttons.getChildAt(1).performClick();
        waitUntil("cancelled", () -> "删除订单".equals(labels(buttons)));
        assertEquals("操作成功", toast());
        assertEquals("删除订单", labels(actions(list, 0)));
        // The main activity opened earlier is still alive, so its unpaid badge must hide once the
        // only unpaid order is cancelled.
        waitUntil("my counts", () -> unpaidCount.getVisibility() == View.GONE);

        buttons.getChildAt(0).performClick();
        waitUntil("deleted", () -> detail.isFinishing());
        assertEquals("删除成功", toast());
        assertEquals(0 + 1, list.getAdapter().getCount());
    }
}
