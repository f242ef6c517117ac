/*
 * Checks the path taken when a logged-in user's stored access token is no longer accepted. The
 * orders screen closes with a toast, the session and the stored token are cleared, and the login
 * screen opens carrying the orders screen's Intent. Logging in again then reopens the orders
 * screen with its original status extra, and it stays open once its dialog closes.
 */
package com.elralio.framework;

import android.content.Intent;

import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.order.MyOrderListActivity;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class NeedLoginJobTest extends ShopTest {

    @Test
    public void staleTokenClosesScreenClearsSessionAndLoginReturnsToThatScreen() throws Exception {
        UserInfo user = loginNewUser();
        // Overwrites the real token after registration, so the screen's first server call goes out
        // with a token the test expects to be refused.
        KsfcFramework.getPreferencesManager("session").put("accessToken", "stale");
        Intent intent = new Intent(app(), MyOrderListActivity.class).putExtra("status", MyOrderListActivity.STATUS_UNPAY);
        MyOrderListActivity orders = launch(MyOrderListActivity.class, intent);
        waitUntil("the screen to close", orders::isFinishing);
        assertEquals("请先登录", toast());
        assertNull(Session.getInstance().getUserInfo());
        assertNull(KsfcFramework.getPreferencesManager("session").get("accessToken"));

        LoginActivity login = follow(LoginActivity.class);
        // The login screen gets the Intent to return to under sourceIntent.
        Intent source = login.getIntent().getParcelableExtra("sourceIntent");
        assertEquals(MyOrderListActivity.class.getName(), source.getComponent().getClassName());
        type(login, R.id.et_username, user.getTel());
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        waitUntil("the login", login::isFinishing);
        assertEquals(user.getId(), Session.getInstance().getUserId());

        MyOrderListActivity again = follow(MyOrderListActivity.class);
        assertEquals(MyOrderListActivity.STATUS_UNPAY, again.getIntent().getStringExtra("status"));
        // The latest dialog is taken to be the screen's loading dialog; the screen must not close
        // after that dialog is gone.
        waitUntil("the orders", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }
}
