/*
 * Checks that the title bar's no-network hint follows connectivity changes, both in an activity's
 * own title bar and in one inside a fragment. It does this by switching Robolectric's active
 * network and sending the connectivity broadcast.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.elralio.framework.ui.goods.CartActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetworkHintJobTest extends ShopTest {

    @Test
    public void titleBarHintShowsWhileOfflineAndHidesWhenBackOnline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // An activity's own title bar, and one in a fragment (the cart).
        View screenHint = hint(launch(LoginActivity.class));
        View fragmentHint = hint(launch(CartActivity.class));
        assertEquals(View.GONE, screenHint.getVisibility());

        // A null active network reads as offline.
        connect(cm, null);
        assertEquals(View.VISIBLE, screenHint.getVisibility());
        assertEquals(View.VISIBLE, fragmentHint.getVisibility());

        connect(cm, online);
        assertEquals(View.GONE, screenHint.getVisibility());
        assertEquals(View.GONE, fragmentHint.getVisibility());
    }

    private static void connect(ConnectivityManager cm, NetworkInfo network) {
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the broadcast reaches its receivers before the asserts.
        idle();
    }

    private static View hint(Activity a) {
        idle();
        // Child 1 of the TitleBar is the hint strip below the bar.
        return ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(1);
    }
}
