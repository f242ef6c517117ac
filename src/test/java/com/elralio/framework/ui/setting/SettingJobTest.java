package com.elralio.framework.ui.setting;

import android.view.View;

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

    @Test
    public void logOutClearsTheSessionAndMyPageShowsTheLoginHintAgain() throws Exception {
        loginNewUser();
        MainActivity main = launch(MainActivity.class);
        View hint = main.findViewById(R.id.tv_login_hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        myTitlePart(main, 0).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        click(setting, R.id.bt_logout);
        assertEquals("已退出登录", toast());
        assertTrue(setting.isFinishing());
        assertNull(Session.getInstance().getUserInfo());
        assertNull(KsfcFramework.getPreferencesManager("session").get("accessToken"));
        returnTo(main);
        assertEquals(View.VISIBLE, hint.getVisibility());

        setting = launch(SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.bt_logout).getVisibility());
    }
}
