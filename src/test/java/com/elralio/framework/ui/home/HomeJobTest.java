/*
 * Checks the home tab, the category tab and the parsing of app links against the test server's
 * catalogue. The home test counts banners, tiles and goods cells and follows each kind of click to
 * the screen it opens. It then pulls down to reload, and the category test does the same with its
 * tags. firstGoodsName is shared by both screen tests to confirm that the opened goods list loaded
 * the matching category. The last test feeds the link parser known and unknown addresses and
 * checks which screens start.
 */
package com.elralio.framework.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.common.KsfcUriParser;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshHFGridView;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.ui.goods.GoodsListActivity;
import com.elralio.framework.ui.order.H5Activity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page and the categories, the first two tabs of MainActivity. */
public class HomeJobTest extends ShopTest {

    /**
     * Waits until the grid has laid out at least one cell, then returns that cell's name. It fails
     * rather than returns nothing on an empty category.
     */
    private static String firstGoodsName(GoodsListActivity list) {
        GridView grid = ((PullToRefreshHFGridView) list.findViewById(R.id.refresh_gv)).getRefreshableView();
        waitUntil("goods", () -> grid.getChildCount() > 0);
        return text(grid.getChildAt(0), R.id.tv_name);
    }

    @Test
    public void homeShowsBannersTilesAndGoodsOpensThemAndReloadsOnPullDown() {
        touchMode();
        MainActivity main = launch(MainActivity.class);
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        GridView tiles = (GridView) main.findViewById(R.id.gv_cats);
        GridView onSale = (GridView) main.findViewById(R.id.gv_cuxiao);
        GridView hot = (GridView) main.findViewById(R.id.gv_hot);
        // The banners and the hot grid load separately, so the wait covers both before any count
        // is asserted.
        waitUntil("home", () -> hot.getChildCount() > 0 && banners.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(4, tiles.getChildCount());
        assertEquals("食品饮料", text(tiles.getChildAt(0), R.id.tv_name));
        assertEquals(9, onSale.getChildCount());
        View cell = onSale.getChildAt(0);
        assertEquals("韩国•海苔脆片 6连包", text(cell, R.id.tv_name));
        assertEquals("￥19.90", text(cell, R.id.tv_price));
        assertEquals("￥39.00", text(cell, R.id.tv_oldprice));
        // Goods on sale show the sale mark.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_cuxiao).getVisibility());
        assertEquals(10, hot.getChildCount());
        assertEquals("￥258.00", text(hot.getChildAt(2), R.id.tv_price));
        // The third hot item is not on sale, so its mark is hidden.
        assertEquals(View.GONE, hot.getChildAt(2).findViewById(R.id.iv_cuxiao).getVisibility());

        banners.getChildAt(0).performClick();
        H5Activity page = follow(H5Activity.class);
        assertEquals("http://shop.example/t/product/detail-1010.html",
                shadowOf((WebView) page.findViewById(R.id.wv_h5)).getLastLoadedUrl());
        // After 3000 ms the pager has moved by itself from item 0 to item 1.
        later(3000);
        assertEquals(1, banners.getCurrentItem());
        banners.getChildAt(1).performClick();
        // The second banner has no target, so clicking it starts nothing.
        assertNull(nextStarted());

        // The click is taken by the tile's background image, not the cell as a whole.
        tiles.getChildAt(0).findViewById(R.id.iv_bg).performClick();
        GoodsListActivity list = follow(GoodsListActivity.class);
        assertEquals("1", list.getIntent().getStringExtra("catId"));
        assertEquals("韩国•海苔脆片 6连包", firstGoodsName(list));

        click(main, R.id.tv_search);
        // The search field opens the goods list in search mode, flagged by the actionSearch extra.
        assertTrue(started(GoodsListActivity.class).getBooleanExtra("actionSearch", false));

        // Compared by reference: a reload must put new item objects in the adapter, even if their
        // content is the same.
        Object before = hot.getAdapter().getItem(0);
        drag(main.findViewById(R.id.refresh_gv), 0, 150);
        waitUntil("reload", () -> hot.getAdapter().getItem(0) != before);
        assertEquals(10, hot.getChildCount());
    }

    @Test
    public void categoriesShowChildTagsThatOpenTheirGoodsAndReloadOnPullDown() {
        touchMode();
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.refreshLv);
        ListView cats = refresh.getRefreshableView();
        waitUntil("categories", () -> cats.getChildCount() > 0);
        assertEquals(4, cats.getAdapter().getCount());
        View food = cats.getChildAt(0);
        assertEquals("食品饮料", text(food, R.id.tv_name));
        ViewGroup tags = (ViewGroup) food.findViewById(R.id.tagview);
        assertEquals(4, tags.getChildCount());
        // The first tag of each category is "全部", which stands for the parent category itself.
        assertEquals("全部", ((TextView) tags.getChildAt(0)).getText());
        assertEquals("茶饮冲调", ((TextView) tags.getChildAt(2)).getText());

        tags.getChildAt(0).performClick();
        // The parent tag passes the parent id 1, while the child tag below passes its own id, 102.
        assertEquals("1", started(GoodsListActivity.class).getStringExtra("catId"));
        tags.getChildAt(2).performClick();
        GoodsListActivity list = follow(GoodsListActivity.class);
        assertEquals("102", list.getIntent().getStringExtra("catId"));
        assertEquals("福建•高山乌龙茶 250g", firstGoodsName(list));

        Object before = cats.getAdapter().getItem(0);
        drag(refresh, 0, 150);
        waitUntil("reload", () -> cats.getAdapter().getItem(0) != before);
    }

    @Test
    public void ksfcUrisOpenCategoryGoodsOrDetailAndOtherUrisNothing() {
        // The parser is a singleton. Only the category and goods-detail forms of ksfc links start
        // a screen, with the trailing number as the id.
        KsfcUriParser parser = KsfcUriParser.getInstance();
        parser.parse("ksfc://locview/goods/category/201");
        assertEquals("201", started(GoodsListActivity.class).getStringExtra("catId"));
        parser.parse("ksfc://locview/goods/detail/1001");
        assertEquals("1001", started(GoodsDetailActivity.class).getStringExtra("id"));
        parser.parse("ksfc://locview/act/detail/7");
        parser.parse("http://shop.example/t/product/detail-1010.html");
        parser.parse(null);
        // An act link, a plain web address and null each start nothing and throw nothing.
        assertNull(nextStarted());
    }
}
