/*
 * Drives the app's start-up path under Robolectric, using the inherited ShopTest helpers to launch
 * activities, advance simulated time, click views and take the next started activity. The first
 * test launches the splash screen twice: the first time it leads through the guide pager to the
 * main screen, and the second time it goes straight to the main screen after a delay. The second
 * test checks that the main screen's bottom tabs switch its pager and that two back presses close
 * the app.
 */
package com.elralio.framework;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartJobTest extends ShopTest {

    @Test
    public void firstStartGoesThroughGuideAndLaterStartsToMainAfterTwoSeconds() {
        // The application object must be the listener the framework asks when a login is needed,
        // and the configured push id must equal the one the push library reports.
        assertSame(app(), KsfcFramework.getConfig().getNeedLoginListener());
        assertEquals(JPushInterface.getRegistrationID(app()), KsfcFramework.getConfig().getPushID());

        launch(SplashActivity.class);
        later(1000);
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.bt_enter);
        // The enter button stays hidden until the pager reaches its last page, so jumping to index
        // count minus one must reveal it.
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(guide, R.id.bt_enter);
        follow(MainActivity.class);

        launch(SplashActivity.class);
        // On this launch nothing has started at 1900 ms, and the main screen follows only after
        // another 100 ms (2000 in all), which pins the splash delay between those two marks.
        later(1900);
        assertNull(nextStarted());
        later(100);
        follow(MainActivity.class);
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        MainActivity main = launch(MainActivity.class);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottomBar);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);
        String[] labels = {"首页", "分类", "购物车", "我的"};
        assertEquals(labels.length, tabs.getChildCount());
        // Walks the tabs from last to first, so each click moves the pager away from where the
        // previous click left it.
        for (int i = labels.length - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            // Each tab must hold its own label exactly once, so tab i is tied to page i.
            tabs.getChildAt(i).findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(i, pages.getCurrentItem());
        }

        // The first back press only shows a toast and keeps the activity; the second finishes it
        // and kills the process, which ShadowProcess records.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次按返回键退出程序", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
