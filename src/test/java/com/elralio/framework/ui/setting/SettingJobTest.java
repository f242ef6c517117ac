/*
 * Checks logout end to end. A user with one unpaid order and a cart line sees both badges on the
 * main screen, then logs out through the settings screen. The main activity, kept alive across
 * these steps, must then show a guest's state. Both the session's user and the stored access token
 * must be null afterwards, and a settings screen opened later hides the logout button.
 */
package com.elralio.framework.ui.setting;

import android.view.View;
import android.view.ViewGroup;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingJobTest extends ShopTest {

    /** The number badge of the bottom bar's tab: 2 the cart, 3 my page. */
    private static View tabBadge(MainActivity main, int tab) {
        // The bottom bar's child at index tab is that tab's layout, and its child 1 is taken as
        // the badge, so this depends on the order of views inside each tab.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(tab)).getChildAt(1);
    }

    @Test
    public void logOutClearsTheSessionAndMainShowsAGuestsCountsAndCart() throws Exception {
        loginNewUser();
        // 1002 is added before the push and 1009 after it. One unpaid order therefore exists, and
        // the cart still holds a line when main opens, so both badges show.
        post("https://api.example/rest/shopcart/operate", "prodId", "1002", "action", "add", "num", "1");
        post("https://api.example/rest/order/push", "receiveName", "张三", "receiveLink", newTel(), "receiveAddr", "一号");
        post("https://api.example/rest/shopcart/operate", "prodId", "1009", "action", "add", "num", "2");
        MainActivity main = launch(MainActivity.class);
        View hint = main.findViewById(R.id.tv_login_hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        waitUntil("the user's counts and cart", () -> tabBadge(main, 3).getVisibility() == View.VISIBLE
                && tabBadge(main, 2).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_unpay_hint));
        myTitlePart(main, 0).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        click(setting, R.id.bt_logout);
        assertEquals("已退出登录", toast());
        assertTrue(setting.isFinishing());
        assertNull(Session.getInstance().getUserInfo());
        assertNull(KsfcFramework.getPreferencesManager("session").get("accessToken"));
        // Goes back to the main screen opened before logout, so what is checked is how that
        // instance updates, not a fresh launch.
        returnTo(main);
        assertEquals(View.VISIBLE, hint.getVisibility());
        waitUntil("a guest's cart", () -> main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabBadge(main, 2).getVisibility());
        assertEquals(View.GONE, tabBadge(main, 3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_unpay_hint).getVisibility());
        // The done count is emptied to "" rather than hidden like the unpaid badge.
        assertEquals("", text(main, R.id.tv_done_hint));

        setting = launch(SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.bt_logout).getVisibility());
    }
}
