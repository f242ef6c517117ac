/*
 * Drives the cart against the test server, from the cart screen and from the cart tab of the main
 * screen. The first test adds two products by direct posts, then checks the tab badge, each row's
 * fields and the totals line. It follows how the counts, selection, edit-mode deletion and swipe
 * deletion change them, and that submitting is refused when nothing is selected. Each step relies
 * on the state the step before it left, so the steps cannot be reordered freely. The second test
 * checks that a logged-out cart tab sends submit to the login screen.
 */
package com.elralio.framework.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.ui.goods.CartActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.order.OrderPrepareActivity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

/** The cart, in CartActivity and in its tab of MainActivity. */
public class CartJobTest extends ShopTest {

    /** The number badge of the cart tab. */
    private static TextView tabBadge(MainActivity main) {
        // Finds the badge by position only: the third child of the bottom bar, then that tab's
        // second child. Reordering the tabs or changing the tab layout breaks this lookup.
        return (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2)).getChildAt(1);
    }

    private static void tap(ListView rows, int row, int id) {
        // The row index counts laid-out children of the list, not adapter positions, so it only
        // reaches rows that are on screen.
        rows.getChildAt(row).findViewById(id).performClick();
    }

    private static void waitForTotals(CartActivity cart, String goods, String pay, String freight, String note) {
        // Only the goods total is waited for. The pay total, freight line and note are asserted
        // straight after it, so they must already be updated by the time the goods total changes.
        waitUntil("goods total " + goods, () -> text(cart, R.id.tv_pro_total_num).equals(goods));
        assertEquals(pay, text(cart, R.id.tv_total_num));
        assertEquals(freight, text(cart, R.id.hint));
        assertEquals(note, text(cart, R.id.tv_total));
    }

    @Test
    public void cartChangesCountsSelectsDeletesAndSubmitsWithTotalsAndTabBadge() throws Exception {
        touchMode();
        loginNewUser();
        // Both products are added on the server before any screen opens, so the badge is expected
        // to read 2 once the cart loads.
        post("https://api.example/rest/shopcart/operate", "action", "add", "prodId", "1001");
        post("https://api.example/rest/shopcart/operate", "action", "add", "prodId", "1002");
        MainActivity main = launch(MainActivity.class);
        TextView badge = tabBadge(main);
        waitUntil("tab badge", () -> badge.getText().toString().equals("2"));
        CartActivity.open(main);
        CartActivity cart = follow(CartActivity.class);
        ListView rows = (ListView) cart.findViewById(R.id.lv_cart);
        waitUntil("rows", () -> rows.getChildCount() == 2);
        View row = rows.getChildAt(0);
        assertEquals("海苔脆片 6连包", text(row, R.id.tv_name));
        assertEquals("产地:韩国", text(row, R.id.tv_chandi));
        assertEquals("￥19.90", text(row, R.id.tv_price));
        assertEquals("￥39.00", text(row, R.id.tv_oldprice));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_kuajing).getVisibility());
        assertEquals("1", text(row, R.id.tv_num));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_kuajing).getVisibility());
        // 19.90 plus the second row's 99.00 gives 118.90, which reaches the free-freight level, so
        // freight is 0.0 and the pay total equals the goods total.
        waitForTotals(cart, "￥118.90", "￥118.90", "运费:￥0.0  合计:", "  (已为您免运费！)");

        tap(rows, 0, R.id.tv_add);
        waitUntil("+", () -> text(rows.getChildAt(0), R.id.tv_num).equals("2"));
        // The badge follows the item count, not the row count: 1 + 1 + 1 = 3 after the plus.
        waitUntil("tab badge 3", () -> badge.getText().toString().equals("3"));
        tap(rows, 0, R.id.tv_minus);
        waitUntil("-", () -> text(rows.getChildAt(0), R.id.tv_num).equals("1"));

        tap(rows, 1, R.id.iv_check);
        // Unchecking the second row leaves 19.90. Below 99.00, freight of 10.00 is added (29.90),
        // and the note shows the shortfall, 99.00 − 19.90 = 79.10.
        waitForTotals(cart, "￥19.90", "￥29.90", "运费:￥10.00  合计:", " (还差￥79.10元包邮哦)");
        click(cart, R.id.cb_select);
        waitForTotals(cart, "￥118.90", "￥118.90", "运费:￥0.0  合计:", "  (已为您免运费！)");
        click(cart, R.id.bt_submit);
        // Select-all has checked both rows again, so submit moves on to order preparation.
        started(OrderPrepareActivity.class);
        click(cart, R.id.cb_select);
        // With nothing selected, goods are 0.00 and the whole 99.00 is still short. The freight
        // reads 0.00 here, against 0.0 when the goods total reached the free-freight level.
        waitForTotals(cart, "￥0.00", "￥0.00", "运费:￥0.00  合计:", " (还差￥99.00元包邮哦)");
        waitUntil("no tab badge", () -> badge.getVisibility() == View.GONE);
        click(cart, R.id.bt_submit);
        // With nothing selected, submit starts no screen.
        assertNull(nextStarted());

        // The third title part switches to edit mode, and its label changes to show this.
        titlePart(cart, 2).performClick();
        assertEquals("完成", ((TextView) ((ViewGroup) titlePart(cart, 2)).getChildAt(1)).getText());
        click(cart, R.id.bt_delete);
        // Deleting with nothing selected gives only a toast and no confirmation dialog.
        assertEquals("您还未选择商品", toast());
        // Tapping the count opens a dialog for typing a number. Here 3 is entered and confirmed.
        tap(rows, 0, R.id.tv_num);
        AlertDialog dialog = getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_num)).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("typed count", () -> text(rows.getChildAt(0), R.id.tv_num).equals("3"));
        tap(rows, 0, R.id.iv_check);
        // 3 × 19.90 = 59.70, plus 10.00 freight gives 69.70. The shortfall is 99.00 − 59.70 =
        // 39.30.
        waitForTotals(cart, "￥59.70", "￥69.70", "运费:￥10.00  合计:", " (还差￥39.30元包邮哦)");
        click(cart, R.id.bt_delete);
        // Confirming the dialog removes the checked first row, so the second product moves to row
        // 0.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> rows.getAdapter().getCount() == 1);
        assertEquals("每日坚果 750g", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.bt_submit).getVisibility());

        View swipe = rows.getChildAt(0);
        // Dragging the row left shifts its second child, the content layer, so that the menu
        // behind it shows.
        drag(swipe, -80, 0);
        assertTrue(((ViewGroup) swipe).getChildAt(1).getTranslationX() < 0);
        // The swipe menu deletes the last item, and the empty view replaces the list.
        swipe.findViewById(R.id.ll_menu).performClick();
        waitUntil("empty", () -> cart.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

        // The first title part acts as back and finishes the screen; idle lets the finish take
        // effect before the check.
        titlePart(cart, 0).performClick();
        idle();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void submittingTheCartTabLoggedOutOpensLogin() {
        // No user is logged in here. The third tab is the cart, and its submit button asks for
        // login first.
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        click(main, R.id.bt_submit);
        started(LoginActivity.class);
    }
}
