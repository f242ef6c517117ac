/*
 * Exercises the city picker: a header with the located city and the pick history, an alphabetic
 * city list, a side index bar and a search box. The helpers unwrap the list's header-wrapping
 * adapter to reach the city adapter, build rows off-screen or collect the rows the ListView has
 * drawn, and join those rows into one string, with each shown group letter prefixed as "X:". Each
 * list can then be compared in a single assertion. The tests touch the index bar at a letter's
 * height, fake a GPS fix, tap cities and type searches, polling until the filtered adapter
 * matches.
 */
package com.elralio.framework.location;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elralio.framework.ShopTest;
import com.elralio.framework.adapter.ChoiceCityAdapter;
import com.elralio.framework.widget.SideBar;
import com.elralio.waigou.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CityChoiceActivityTest extends ShopTest {

    private static ListView cityList(CityChoiceActivity a) {
        return a.findViewById(R.id.lv_city);
    }

    private static ChoiceCityAdapter cities(CityChoiceActivity a) {
        // Because the list has a header, its adapter is a HeaderViewListAdapter, and the city
        // adapter sits inside it; the list positions are one higher than the city positions.
        return (ChoiceCityAdapter) ((HeaderViewListAdapter) cityList(a).getAdapter()).getWrappedAdapter();
    }

    private static View header(CityChoiceActivity a) {
        // Position 0 of the wrapping adapter is the header view, which holds the GPS name and the
        // history list.
        return cityList(a).getAdapter().getView(0, null, cityList(a));
    }

    /** Names as the rows show them, each letter header before its group. */
    private static String rows(ChoiceCityAdapter adapter) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, null));
        }
        return rows(rows);
    }

    /** The city rows that the list has drawn. */
    private static List<View> drawn(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only city rows carry a letter view, so the header and any footer among the drawn
            // children are skipped.
            if (list.getChildAt(i).findViewById(R.id.tv_letter) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String rows(List<View> rows) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows) {
            // A row shows its letter only when it starts a group, so the letter is printed just
            // before the first name of each group.
            if (row.findViewById(R.id.tv_letter).getVisibility() == View.VISIBLE) {
                sb.append(text(row, R.id.tv_letter)).append(":");
            }
            sb.append(text(row, R.id.tv_name)).append(" ");
        }
        return sb.toString().trim();
    }

    private static void touchIndex(SideBar bar, char letter) {
        // The bar's height is split into 26 equal bands from A to Z, and the touch lands in the
        // middle of a band: for 'H' on a 520 px bar, 520 × (7 + 0.5) / 26 = 150.
        float y = bar.getHeight() * (letter - 'A' + 0.5f) / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
    }

    @Test
    public void citiesSortedByPinyinUnderLettersIndexBarJumpsLocatedCityShown() {
        CityChoiceActivity a = launch(CityChoiceActivity.class);
        SideBar bar = a.findViewById(R.id.sideBar);
        touchIndex(bar, 'Z');
        // After the jump to Z, a small drag settles the list, so the drawn rows end with the Z
        // group and begin partway through S.
        drag(cityList(a), 0, 100);
        idle();
        assertEquals("四平 T:天津 W:吴忠 Y:银川 Z:张家口", rows(drawn(cityList(a))));
        // With no fix the header shows the failure text; the refresh icon asks again after
        // locateAt has faked a position.
        assertEquals("定位失败", text(header(a), R.id.tv_gpsName));
        locateAt(31.2304, 121.4737);
        header(a).findViewById(R.id.iv_re_gps).performClick();
        idle();
        assertEquals("上海市", text(header(a), R.id.tv_gpsName));

        // Within a letter the names follow their full pinyin, so 巴彦淖尔 (bayan) comes before 北海
        // (beihai), and 长春 is filed under C.
        assertEquals("B:白山 巴彦淖尔 北海 北京 C:岑溪 长春 E:鄂尔多斯 G:桂林 固原 H:哈尔滨 合山 菏泽 呼和浩特 呼伦贝尔"
                + " 霍林郭勒市 L:来宾 P:凭祥 Q:秦皇岛 齐齐哈尔 S:上海 石家庄 石嘴山 双鸭山 四平 T:天津 W:吴忠 Y:银川"
                + " Z:张家口", rows(cities(a)));

        touchIndex(bar, 'H');
        assertEquals("H", text(a, R.id.dialog));
        // The H group follows B (4 cities), C (2), E (1) and G (2), so it starts after 9 cities,
        // plus 1 for the header.
        assertEquals(1 + 9, cityList(a).getFirstVisiblePosition());
        // No city starts with A, so touching A leaves the list where it was.
        touchIndex(bar, 'A');
        assertEquals(1 + 9, cityList(a).getFirstVisiblePosition());
    }

    private static void search(CityChoiceActivity a, String typed, String expected) {
        type(a, R.id.et_search, typed);
        // Filtering runs asynchronously, so the test polls until the adapter's names match
        // exactly.
        waitUntil(typed + " -> " + expected, () -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cities(a).getCount(); i++) {
                sb.append(cities(a).getItem(i).getName()).append(" ");
            }
            return sb.toString().trim().equals(expected);
        });
    }

    @Test
    public void searchMatchesHanziPinyinOrInitialsEarliestMatchFirst() {
        CityChoiceActivity a = launch(CityChoiceActivity.class);
        search(a, "山", "上海 白山 合山 石嘴山 双鸭山");
        // With pinyin, cities are ordered by where the match starts: heshan matches at 2 and
        // baishan at 3, so 合山 now comes before 白山, unlike the hanzi search above where both match
        // at index 1 and keep list order.
        search(a, "shan", "上海 合山 白山 石嘴山 双鸭山");
        // Letters that match each syllable's initial, shi jia zhuang, find 石家庄.
        search(a, "sjz", "石家庄");
        type(a, R.id.et_search, "");
        // Emptying the box restores all 28 cities.
        waitUntil("all cities back", () -> cities(a).getCount() == 28);
    }

    @Test
    public void tappedCityJoinsHistoryOnceKeptForTheNextStart() {
        CityChoiceActivity a = launch(CityChoiceActivity.class);
        // Position 3 of the city adapter is 北京, the fourth name in the B group.
        View beijing = cities(a).getView(3, null, null).findViewById(R.id.tv_name);
        beijing.performClick();
        // The second tap checks that a city joins the history only once.
        beijing.performClick();
        assertEquals("选择了北京", toast());
        assertEquals("北京", history(a));

        // A fresh launch reads the history back, so the pick outlives the activity.
        CityChoiceActivity next = launch(CityChoiceActivity.class);
        assertEquals("北京", history(next));
        // Picked while the header is scrolled off, the city shows in the history once it is back.
        touchIndex(next.findViewById(R.id.sideBar), 'Z');
        List<View> drawn = drawn(cityList(next));
        drawn.get(drawn.size() - 1).findViewById(R.id.tv_name).performClick();
        // Scrolling back to position 0 brings the header in again, where the history must now show
        // two rows.
        cityList(next).setSelection(0);
        idle();
        assertEquals(2, ((ListView) header(next).findViewById(R.id.lv_his_city)).getChildCount());
    }

    private static String history(CityChoiceActivity a) {
        ChoiceCityAdapter his = (ChoiceCityAdapter) ((ListView) header(a).findViewById(R.id.lv_his_city)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < his.getCount(); i++) {
            sb.append(his.getItem(i).getName()).append(" ");
        }
        return sb.toString().trim();
    }
}
