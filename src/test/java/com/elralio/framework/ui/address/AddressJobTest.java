/*
 * Runs the address book end to end against the test server: listing, adding through a form whose
 * city comes from a three-wheel province, city and district dialog, editing, switching the default
 * and deleting. The helpers build list rows from the adapter, read a row's default checkbox, and
 * drive a wheel with a down, move and up touch sequence. The second test fills the form one field
 * at a time and submits after each step, so each toast names the first field that still fails its
 * check.
 */
package com.elralio.framework.ui.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressJobTest extends ShopTest {

    private static View row(ListView list, int position) {
        // Builds the row from the adapter instead of reading a drawn child, so any position can be
        // read whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean isDefault(ListView list, int position) {
        return ((CheckBox) row(list, position).findViewById(R.id.cb_default)).isChecked();
    }

    /** A touch on a wheel of the city dialog, from one row to another (0 is the middle row). */
    private static void touchWheel(Dialog dialog, int id, int fromRow, int toRow) {
        View wheel = dialog.findViewById(id);
        // The wheel is treated as five rows tall, with row 0 at the centre: on a 500 px wheel the
        // rows are 100 px apart, and row 2 sits at 250 + 200 = 450. Equal rows make a tap, and
        // different rows make a drag.
        float row = wheel.getHeight() / 5f;
        float from = wheel.getHeight() / 2f + fromRow * row;
        float to = wheel.getHeight() / 2f + toRow * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void addressesAreAddedOnWheelsEditedMadeDefaultAndDeleted() throws Exception {
        loginNewUser();
        // A first address, already marked default, is saved directly through the API, so the list
        // starts with one entry.
        post("https://api.shop.example/rest/member/memberAddr/save", "name", "王五", "phone", "13812345679",
                "area", "北京市 北京市 东城区", "address", "长安街2号", "isDefault", "1");
        AddressListActivity screen = launch(AddressListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_address);
        waitUntil("list", () -> list.getAdapter().getCount() == 1);

        click(screen, R.id.bt_add);
        NewAddressActivity form = follow(NewAddressActivity.class);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_phone, "1381234");
        type(form, R.id.et_address, "文三路1号");
        click(form, R.id.ll_city);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping these rows on the three wheels selects 浙江省, 宁波市 and 鄞州区.
        touchWheel(dialog, R.id.wv_province, 2, 2);
        touchWheel(dialog, R.id.wv_city, 1, 1);
        touchWheel(dialog, R.id.wv_district, 2, 2);
        dialog.findViewById(R.id.tv_city_ok).performClick();
        assertEquals("浙江省 宁波市 鄞州区", text(form, R.id.tv_city));
        click(form, R.id.bt_submit);
        // The seven-digit phone is rejected with a toast, and nothing is saved.
        assertEquals("手机号码不正确", toast());
        type(form, R.id.et_phone, "13812345678");
        click(form, R.id.bt_submit);
        waitUntil("saved", () -> list.getAdapter().getCount() == 2);
        assertEquals("保存成功", toast());
        // A new address does not take over the default, so 王五 keeps it.
        assertTrue("王五 stays the default", isDefault(list, 0) && !isDefault(list, 1));
        // The list masks the middle four digits of the phone and joins the area and street with no
        // separator.
        assertEquals("138****5678", text(row(list, 1), R.id.tv_phone));
        assertEquals("浙江省 宁波市 鄞州区文三路1号", text(row(list, 1), R.id.tv_address));

        row(list, 1).findViewById(R.id.ll_modify).performClick();
        NewAddressActivity edit = follow(NewAddressActivity.class);
        // The edit form opens with the saved area already in its city field.
        assertEquals("浙江省 宁波市 鄞州区", text(edit, R.id.tv_city));
        type(edit, R.id.et_name, "李四");
        click(edit, R.id.bt_submit);
        waitUntil("edited", () -> "李四".equals(text(row(list, 1), R.id.tv_name)));
        assertEquals("修改成功", toast());

        // Picks whichever row is not the default, so the test does not depend on the order the
        // server returns.
        int other = isDefault(list, 0) ? 1 : 0;
        row(list, other).findViewById(R.id.ll_default).performClick();
        waitUntil("default", () -> isDefault(list, other));
        // Making one address the default clears the flag on the other.
        assertFalse(isDefault(list, 1 - other));

        row(list, 1).findViewById(R.id.ll_del).performClick();
        // Deleting first asks for confirmation in an alert, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("王五", ((AddressBeanResult.Address) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void newAddressChecksEachFieldAndTheCityDialogKeepsItsWheels() {
        NewAddressActivity form = launch(NewAddressActivity.class);
        click(form, R.id.bt_submit);
        assertEquals("姓名不能为空", toast());
        type(form, R.id.et_name, "张三");
        click(form, R.id.bt_submit);
        assertEquals("手机号码不能为空", toast());
        type(form, R.id.et_phone, "13812345678");
        click(form, R.id.ll_city);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The province wheel is dragged one row up, then the dialog is cancelled, so the city
        // field must still be empty.
        touchWheel(dialog, R.id.wv_province, 0, -1);
        dialog.findViewById(R.id.tv_city_cancel).performClick();
        click(form, R.id.bt_submit);
        assertEquals("城市不能为空", toast());
        click(form, R.id.ll_city);
        // The same dialog object is confirmed without further touches and gives 上海市 上海市 黄浦区, so
        // cancelling kept the wheel where the earlier drag left it.
        dialog.findViewById(R.id.tv_city_ok).performClick();
        assertEquals("上海市 上海市 黄浦区", text(form, R.id.tv_city));
        click(form, R.id.bt_submit);
        assertEquals("详细地址不能为空", toast());
        // Builds a 101-character street by replacing each of 101 NUL chars with 路, and a street of
        // this length is rejected as too long.
        type(form, R.id.et_address, new String(new char[101]).replace('\0', '路'));
        click(form, R.id.bt_submit);
        assertEquals("详细地址太长", toast());
    }
}
