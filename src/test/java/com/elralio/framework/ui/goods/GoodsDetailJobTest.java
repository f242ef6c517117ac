/*
 * Tests the goods detail screen opened by goods id. It checks the loaded texts and the
 * struck-through old price, the description page loaded into the web view, and a pager of guessed
 * goods with one dot per page. It also checks that the picture banner opens a full-size viewer at
 * the tapped picture, that a goods is added to the cart with a badge before the cart opens, and
 * that sharing goes through a chooser. A second test checks that a missing or unknown id closes
 * the screen with a toast.
 */
package com.elralio.framework.ui.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.common.BigPicActivity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail with its pictures, guesses, cart buttons and sharing. */
public class GoodsDetailJobTest extends ShopTest {

    @Test
    public void detailShowsGoodsPicturesAndGuessesAddsToCartGoesToCartAndShares() throws Exception {
        touchMode();
        loginNewUser();
        MainActivity main = launch(MainActivity.class);
        // Waits until the main screen has loaded the new user's cart count, so the detail starts
        // from a known empty cart.
        waitUntil("the new user's empty cart", () -> text(main, R.id.tv_total_num).length() > 0);
        GoodsDetailActivity.openDetail(main, "1001");
        GoodsDetailActivity detail = follow(GoodsDetailActivity.class);
        ViewPager guesses = (ViewPager) detail.findViewById(R.id.vp_guess);
        // The detail and the guess pages load separately, so both must be present before the
        // asserts.
        waitUntil("detail", () -> text(detail, R.id.tv_name).length() > 0 && guesses.getChildCount() > 0);
        assertEquals("韩国•海苔脆片 6连包", text(detail, R.id.tv_name));
        assertEquals("香脆海苔, 独立小包装", text(detail, R.id.tv_des));
        assertEquals("￥19.9", text(detail, R.id.tv_price));
        TextView old = (TextView) detail.findViewById(R.id.tv_oldprice);
        assertEquals("￥39.0", old.getText());
        assertEquals(View.VISIBLE, old.getVisibility());
        // The old price is shown and drawn with the strike-through paint flag.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("https://shop.example/t/product/detail-1001.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // There are two guess pages, each page is a grid, and the first grid holds three goods.
        assertEquals(2, guesses.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.rg_vp)).getChildCount());
        assertEquals(3, ((GridView) guesses.getChildAt(0).findViewById(R.id.gv)).getAdapter().getCount());

        // The banner's pager is its first child, and tapping the second picture opens the viewer
        // at index 1 with all the picture urls passed along.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.getChildAt(1).performClick();
        BigPicActivity big = follow(BigPicActivity.class);
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_pic)).getCurrentItem());
        assertEquals("https://shop.example/upload/p/1001b.jpg", big.getIntent().getStringArrayExtra("urls")[1]);

        // Before anything is added, the cart button only warns and starts nothing.
        click(detail, R.id.go_cart);
        assertEquals("此商品未加入购物车", toast());
        assertNull(nextStarted());
        // Buying adds one item, which shows the badge with the count 1; the cart button then opens
        // the cart.
        click(detail, R.id.buy);
        View badge = detail.findViewById(R.id.tv_cart_hint);
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("加入购物车成功", toast());
        assertEquals("1", text(detail, R.id.tv_cart_hint));
        click(detail, R.id.go_cart);
        started(CartActivity.class);

        // Title part 2 is the share action; the chooser wraps a send intent whose text joins the
        // description, the first picture url and the share page with newlines.
        titlePart(detail, 2).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("海苔脆片 6连包", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("香脆海苔, 独立小包装\nhttps://shop.example/upload/p/1001a.jpg\n"
                + "https://shop.example/t/product/share-1001.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMissingOrUnknownGoodsIdClosesTheDetailWithAToast() {
        // Launched without an id extra, the screen is already finishing, while an unknown id
        // closes it only after the server answers, hence the wait.
        GoodsDetailActivity none = launch(GoodsDetailActivity.class);
        assertEquals("该 商品不存在", toast());
        assertTrue(none.isFinishing());
        GoodsDetailActivity unknown = launch(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("id", "9999"));
        waitUntil("closed", unknown::isFinishing);
        assertEquals("该商品不存在", toast());
    }
}
