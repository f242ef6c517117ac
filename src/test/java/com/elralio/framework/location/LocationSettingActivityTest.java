/*
 * Tests address picking on the map screen and the location manager behind it. The first test
 * searches before any fix, then locates, lists nearby points of interest, searches within the
 * located city and picks a result. That result fills the box, moves to the top of the nearby list
 * and is confirmed from the title bar. The second test starts a location request and checks that
 * its listener hears only the first fix while the manager keeps the newest one.
 */
package com.elralio.framework.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elralio.framework.ShopTest;
import com.elralio.waigou.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationSettingActivityTest extends ShopTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items are Baidu PoiInfo objects, and only their name field is compared.
            names.add(((PoiInfo) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void locateMeSearchInCityPickAndConfirm() {
        LocationSettingActivity a = launch(LocationSettingActivity.class);
        idle();
        // Before any fix there is no city to search in, so a toast is the only result.
        type(a, R.id.et_search, "站");
        assertEquals("未定位到当前城市，请手动设置", toast());

        locateAt(39.9037, 116.3975);
        click(a, R.id.iv_findme);
        ListView nearby = a.findViewById(R.id.lv_currentPois);
        assertEquals("天安门广场", names(nearby).get(0));

        type(a, R.id.et_search, "站");
        idle();
        ListView found = a.findViewById(R.id.lv_searchPois);
        assertEquals("[北京站, 北京西站]", names(found).toString());
        // Position 1 picks the second result, 北京西站.
        found.performItemClick(null, 1, 1);
        idle();
        assertEquals("北京西站", text(a, R.id.et_search));
        // Picking hides the result list and puts the choice both in the box and at the head of the
        // nearby list.
        assertEquals(View.GONE, found.getVisibility());
        assertEquals("北京西站", names(nearby).get(0));

        // The title bar's first child holds its parts, and index 2 is the right-hand action that
        // confirms the chosen place.
        View right = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(0)).getChildAt(2);
        assertTrue(right.isShown());
        right.performClick();
        assertEquals("当前选择位置:北京西站", toast());

        // A search with no hits must leave the result list empty rather than keep the earlier
        // results.
        type(a, R.id.et_search, "机场");
        idle();
        assertEquals("[]", names(found).toString());
    }

    @Test
    public void laterFixesKeepTheLastLocationAndEachListenerHearsOnce() {
        locateAt(39.9037, 116.3975);
        List<String> heard = new ArrayList<>();
        LocationManager.getInstance().startLocation(new LocationManager.OnLocationReceive() {
            @Override
            public void onLoction(KsFcLocation location) {
                heard.add(location.getCity() + " " + location.getLatitude() + " " + location.getLongitude());
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        });
        idle();
        // The second fix arrives after the listener has heard the first; the listener must not be
        // called again, while getLastLocation follows the newer fix.
        locateAt(30.2431, 120.15);
        idle();
        assertEquals("[北京市 39.9037 116.3975]", heard.toString());
        assertEquals("杭州市", LocationManager.getInstance().getLastLocation().getCity());
    }
}
