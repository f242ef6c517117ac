/*
 * Hosts the app's four main tabs in a pager that cannot be swiped. The pager is kept in step with
 * a bottom bar in both directions. On creation it registers with the event bus and builds the
 * tabs, then refreshes the badge on the last tab and posts a version check. The annotated
 * onVersion callback may start an APK update. Event-bus subscribers update the cart badge, store
 * order counts in static fields and jump to the cart tab. A second back press within two seconds
 * exits the app.
 */
package com.elralio.framework;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elralio.framework.adapter.MainPagerAdapter;
import com.elralio.framework.beans.Cart;
import com.elralio.framework.beans.VersionResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.db.DBManager;
import com.elralio.framework.db.Msg;
import com.elralio.framework.db.MsgDao;
import com.elralio.framework.ui.home.CartFragment;
import com.elralio.framework.ui.home.CategoryFragment;
import com.elralio.framework.ui.home.HomePageFragment;
import com.elralio.framework.ui.home.MyFragment;
import com.elralio.framework.utils.ApkUpdater;
import com.elralio.framework.widget.AbViewPager;
import com.elralio.framework.widget.BottomBar;
import com.elralio.framework.widget.BottomBarItem;
import com.elralio.waigou.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private BottomBar bottomBar;
    private AbViewPager vp_main;
    private BottomBarItem cartItem;
    private BottomBarItem myItem;
    /**
     * Time of the last first back press; it starts at 0, so the first press is always treated as a
     * first press.
     */
    long backPressTime;

    /**
     * Static so other screens can read the latest cart and order counts. The values outlive this
     * activity instance.
     */
    public static int currentCartNum = 0;
    public static int currentOrderCount = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void onTitleCenterClick() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without that, the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
        // The list order fixes the tab indices: 0 home, 1 category, 2 cart, 3 my. The bottom bar
        // items below and the hard-coded index 2 in onGoCart depend on that order.
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomePageFragment());
        fragmentList.add(new CategoryFragment());
        fragmentList.add(new CartFragment());
        fragmentList.add(new MyFragment());

        vp_main = findViewById(R.id.vp_main);
        vp_main.setPagingEnabled(false);
        vp_main.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), vp_main, fragmentList));


        // onPageSelected does not fire for the page shown at start, so the first fragment is told
        // it is visible here.
        BaseFragment frg = (BaseFragment) fragmentList.get(0);
        frg.onShow2User();

        // bottomBar is assigned further down, so this listener relies on it being set before any
        // page is selected.
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomBar.setCurrentItem(position);
                BaseFragment frg = (BaseFragment) fragmentList.get(position);
                frg.onShow2User();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        vp_main.setOffscreenPageLimit(3);


        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setTextColor(R.color.bottom_menu_text, R.color.bottom_menu_text_checked);
        bottomBar.addItem("首页", R.drawable.shouye, R.drawable.shouye_select);
        bottomBar.addItem("分类", R.drawable.fenlei, R.drawable.fenlei_select);
        cartItem = bottomBar.addItem("购物车", R.drawable.gouwuche, R.drawable.gouwuche_select);
        myItem = bottomBar.addItem("我的", R.drawable.wode, R.drawable.wode_select);
        bottomBar.setCurrentItem(0);
        // Tapping a bar item switches the page without animation. The pager's onPageSelected then
        // updates the bar and notifies the fragment.
        bottomBar.setOnCheckedChangeListener(new BottomBar.OnCheckedChangeListener() {
            @Override
            public void onChange(int index) {
                vp_main.setCurrentItem(index, false);
            }
        });
        // Must run after myItem is created above, since refreshMsgHint writes to it.
        refreshMsgHint();


        checkVersion();
    }

    /**
     * Posts the package name so the server can answer with the latest version of this app. The
     * reply reaches onVersion through its matching URL annotation.
     */
    private void checkVersion() {
        APIParams params = new APIParams();
        params.put("appName", getPackageName());
        APIManager.getInstance().doPost("https://shop.example/rest/assist/lastversion", params, this);
        showProgressDialog("正在检查");
    }

    /**
     * Chosen because its url matches the one posted in checkVersion, with the body parsed into
     * VersionResult.
     */
    @APICallback(bean = VersionResult.class, url = "https://shop.example/rest/assist/lastversion")
    public void onVersion(APIResponse resp) {
        VersionResult res = (VersionResult) resp.getData();
        VersionResult.Version data = res.getData();
        // If the package lookup fails this stays 0, so any server version code above 0 counts as
        // newer.
        int currentVersion = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = data.getDownload();
        // Updates only when the server code is higher and a download path exists. A path not
        // starting with "http" (which also covers "https") is relative, so the site origin is put
        // in front: "/app.apk" becomes origin + "/app.apk".
        if (currentVersion < data.getVersionCode() && url != null) {
            if (!url.startsWith("http")) {
                url = "https://shop.example" + url;
            }
            ApkUpdater updater = new ApkUpdater(this, data.getVersionName(), data.getVersionCode(), data.getUpdateLog(), url, data.getUpdateInstall());
            updater.start();
        }
    }

    /**
     * Only push events of type "hint" matter here; other types are ignored.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "push")
    public void onPush(String type) {
        if ("hint".equals(type)) {
            refreshMsgHint();
        }
    }

    @Subcriber(mode = ThreadMode.MAIN, tag = "cart_num")
    public void onCartChange(Cart cart) {
        cartItem.setHintNum(cart.getProdCount());
        currentCartNum = cart.getProdCount();
    }

    /**
     * The count arrives as text and is parsed; a non-numeric value throws NumberFormatException
     * before the hint refresh.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "on_get_order_count")
    public void onGetOrderCount(String count) {
        currentOrderCount = Integer.valueOf(count);
        refreshMsgHint();
    }

    /**
     * Index 2 is the cart tab. Both the bar and the pager are set so they stay in step.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "go_cart")
    public void onGoCart(String event) {
        bottomBar.setCurrentItem(2);
        vp_main.setCurrentItem(2, false);
    }

    /**
     * Clears the badge first, so a logged-out user sees none. When logged in, the order count is
     * shown as a number. Only when that count is 0 or less, and a user id exists, does it query
     * the local table for unread messages of that user and show a dot if any exist. Example:
     * orders 3 gives badge 3; orders 0 with 2 unread messages gives a dot.
     */
    public void refreshMsgHint() {
        myItem.hideHint();
        if (isLogin()) {
            myItem.setHintNum(currentOrderCount);
            if (currentOrderCount <= 0) {
                String userId = Session.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    MsgDao dao = DBManager.getDaoSession().getMsgDao();
                    QueryBuilder<Msg> qb = dao.queryBuilder();
                    if (qb.where(MsgDao.Properties.ReadState.eq(false)).where(MsgDao.Properties.User.eq(userId)).count() > 0) {
                        myItem.showHintPoint();
                    } else {
                        myItem.hideHint();
                    }
                }
            }
        }

    }

    @Override
    public void onApiCompleted() {

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * A first back press records the time and shows a toast; a press within 2000 ms of it exits
     * the app. Example: presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only re-arm
     * the timer. The key is consumed either way, so back never just closes this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (current - backPressTime > 2000) {
                backPressTime = current;
                showToast("再次按返回键退出程序");
            } else {
                APPManager.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
