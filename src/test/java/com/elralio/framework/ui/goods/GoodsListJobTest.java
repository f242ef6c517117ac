/*
 * Tests the goods grid inside a pull-to-refresh view, opened by keyword search or by category. The
 * tests type a keyword, then drag the refresh view down the content to scroll it and pull up for
 * the next page, or pull down to reload. They read the adapter for goods ids and check whether the
 * no-more footer shows. The last test takes a server answer off the main looper before it runs,
 * changes the typed text, then runs the answer late, to check that a stale answer or page does not
 * mix into the list for another keyword.
 */
package com.elralio.framework.ui.goods;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.Goods;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshHFGridView;
import com.elralio.waigou.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The goods list by category or typed keyword, its pages and adding to the cart from a cell. */
public class GoodsListJobTest extends ShopTest {

    /** The ids of the goods the grid holds, in order. */
    private static List<String> ids(GridView grid) {
        // Adapter items that are not Goods are skipped, so only goods ids count.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof Goods) {
                ids.add(((Goods) item).getId());
            }
        }
        return ids;
    }

    /** Whether the "no more" footer (in the grid's last row) is shown. */
    private static boolean noMoreShown(GridView grid) {
        // Reads the view at position count minus two, whose first child's visibility tells whether
        // the no-more text shows.
        View footerRow = grid.getAdapter().getView(grid.getCount() - 2, null, grid);
        return ((ViewGroup) footerRow).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void searchPagesThroughGoodsAddsToCartWithBadgeAndOpensTheCart() throws Exception {
        touchMode();
        loginNewUser();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tv_search);
        GoodsListActivity list = follow(GoodsListActivity.class);
        PullToRefreshHFGridView refresh = (PullToRefreshHFGridView) list.findViewById(R.id.refresh_gv);
        GridView grid = refresh.getRefreshableView();
        type(list, R.id.et_search, "0");
        // A full first page holds 10 goods.
        waitUntil("page 1", () -> ids(grid).size() == 10);
        assertEquals("￥99.00", text(grid.getChildAt(0), R.id.tv_price));

        // Scrolled to the end (the list asks for the next page as it comes to rest) and pulled up at once.
        drag(refresh, 0, -2000);
        drag(refresh, 0, -300);
        waitUntil("page 2", () -> ids(grid).size() >= 12);
        drag(refresh, 0, -2000);
        waitUntil("no more", () -> noMoreShown(grid));
        // The keyword matches 12 goods, and the set size equal to the list size shows that no page
        // was appended twice.
        assertEquals(12, new HashSet<>(ids(grid)).size());
        assertEquals(12, ids(grid).size());

        View cart = list.findViewById(R.id.tv_cart_hint);
        assertEquals(View.GONE, cart.getVisibility());
        // Buying from a cell adds one item and reveals the badge, which starts hidden.
        grid.getChildAt(0).findViewById(R.id.iv_buy).performClick();
        waitUntil("badge", () -> cart.getVisibility() == View.VISIBLE);
        assertEquals("加入购物车成功", toast());
        assertEquals("1", text(list, R.id.tv_cart_hint));
        click(list, R.id.fm_cart);
        started(CartActivity.class);
    }

    @Test
    public void lastPageLeavesOnlyPullDownWhichReloadsTheFirstPage() {
        touchMode();
        GoodsListActivity.OpenByCategory(app(), "102");
        GoodsListActivity list = follow(GoodsListActivity.class);
        PullToRefreshHFGridView refresh = (PullToRefreshHFGridView) list.findViewById(R.id.refresh_gv);
        GridView grid = refresh.getRefreshableView();
        // Category 102 holds three goods, fewer than a page, so the first page is also the last.
        waitUntil("page 1", () -> ids(grid).equals(Arrays.asList("1004", "1005", "1006")));
        drag(refresh, 0, -2000);
        drag(refresh, 0, -300);
        // The first pull-up on that page still asks once, as the loading label shows; once no more
        // is shown, the same pull starts nothing.
        assertTrue(shows(refresh, "正在加载..."));
        waitUntil("no more", () -> noMoreShown(grid));
        drag(refresh, 0, -2000);
        drag(refresh, 0, -300);
        assertFalse(shows(refresh, "正在加载..."));
        // Pulling down shows the refresh label and reloads page 1, which hides the footer again
        // and leaves three goods, not six.
        drag(refresh, 0, 2000);
        drag(refresh, 0, 300);
        assertTrue(shows(refresh, "正在刷新..."));
        waitUntil("page 1 again", () -> !noMoreShown(grid));
        assertEquals(3, ids(grid).size());
    }

    /** Waits for the next server answer to reach the main thread and takes it off the queue unrun. */
    private static Runnable holdAnswer() throws Exception {
        // Reads MessageQueue's private head message by reflection, under the queue's lock, and
        // takes it as a server answer if its callback is a class nested in APIManager.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field messages = MessageQueue.class.getDeclaredField("mMessages");
        messages.setAccessible(true);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Message head;
            synchronized (queue) {
                head = (Message) messages.get(queue);
            }
            Runnable answer = head == null ? null : head.getCallback();
            if (answer != null && answer.getClass().getEnclosingClass() == APIManager.class) {
                // Removing the callback keeps the looper from ever running it; the caller runs the
                // returned Runnable itself when it chooses.
                head.getTarget().removeCallbacks(answer);
                return answer;
            }
            // When the head is not an answer, the looper runs one task to move the queue along,
            // or, if idle, the test sleeps 10 ms while a background request finishes; after 15
            // seconds it fails.
            if (shadowMainLooper().isIdle()) {
                Thread.sleep(10);
            } else {
                shadowMainLooper().runOneTask();
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void anAnswerForTextNoLongerTypedIsDropped() throws Exception {
        touchMode();
        GoodsListActivity.Search(app());
        GoodsListActivity list = follow(GoodsListActivity.class);
        PullToRefreshHFGridView refresh = (PullToRefreshHFGridView) list.findViewById(R.id.refresh_gv);
        GridView grid = refresh.getRefreshableView();
        type(list, R.id.et_search, "0");
        // The answer for "0" reaches the main thread; "油" is typed before that answer runs.
        Runnable answer = holdAnswer();
        type(list, R.id.et_search, "油");
        // Running the held answer for 0 after 油 has been typed must leave the grid empty; only 油's
        // own answer fills it.
        answer.run();
        assertEquals(0, ids(grid).size());
        waitUntil("油", () -> ids(grid).equals(Arrays.asList("1007", "1009", "1013")));

        // Page 2 of "0", asked for at the end of its page 1, answers after the emptied box's page 1.
        type(list, R.id.et_search, "0");
        waitUntil("page 1 of 0", () -> ids(grid).size() == 10);
        drag(refresh, 0, -2000);
        // Holds page 2 of 0, which the scroll asked for, while the box is cleared and the full
        // list's page 1 loads; the held page then runs late and must not be appended.
        answer = holdAnswer();
        type(list, R.id.et_search, "");
        waitUntil("page 1 of all", () -> ids(grid).size() == 10 && ids(grid).get(0).equals("1001"));
        answer.run();
        drag(refresh, 0, -2000);
        // The next page appended is page 2 of the full list, which is why position 10 holds 1011.
        waitUntil("page 2 of all", () -> ids(grid).size() >= 14);
        assertEquals("1011", ids(grid).get(10));
    }
}
