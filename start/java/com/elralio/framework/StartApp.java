package com.elralio.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the app under Robolectric from the manifest's launcher, as
 * Android starts it (App, then the launcher activity), and prints each screen that is shown with
 * the texts it shows. Not a test; the normal test run leaves it out.
 */
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        show(screen);
        while (!(screen instanceof MainActivity)) {
            later(1000);
            Intent next = nextStarted();
            if (next == null) {
                // The guide waits for its enter button.
                ViewPager pages = screen.findViewById(R.id.vp_guide);
                if (pages != null) {
                    System.out.println("(swipe to the last guide page, tap 立即体验)");
                    pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                    screen.findViewById(R.id.bt_enter).performClick();
                }
                continue;
            }
            screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show(screen);
        }
        final Activity main = screen;
        waitUntil("the home page's goods", () -> ((GridView) main.findViewById(R.id.gv_hot)).getCount() > 0);
        later(3000);
        show(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            System.out.println(String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
    }

    private static void show(Activity a) {
        idle();
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        System.out.println(String.join(" | ", texts(a.getWindow().getDecorView())));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Only what is shown: pages of a pager beside the current one are left out.
        if (v.getVisibility() != View.VISIBLE || at[0] >= v.getRootView().getWidth() || at[0] + v.getWidth() <= 0) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
