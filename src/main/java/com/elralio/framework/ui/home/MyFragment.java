/*
 * Builds the user-centre screen. Its menu rows open account, order, address, message and settings
 * screens, and most of them send logged-out users to the login screen first. Each onResume reads
 * the session user: with a user it requests order counts and shows the avatar, and without one it
 * resets the badges. Order counts arrive in onGetCount, which fills the three order badges and
 * rebroadcasts the unpaid count. refreshMsgHint counts unread messages from the local database.
 * Event-bus subscriptions re-run these refreshes when a push arrives or an order changes
 * elsewhere.
 */
package com.elralio.framework.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.Order;
import com.elralio.framework.beans.OrderCountResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.db.DBManager;
import com.elralio.framework.db.Msg;
import com.elralio.framework.db.MsgDao;
import com.elralio.framework.ui.address.AddressListActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.my.ModifyPassActivity;
import com.elralio.framework.ui.my.MsgCenterActivity;
import com.elralio.framework.ui.my.MyInfoActivity;
import com.elralio.framework.ui.my.YijianActivity;
import com.elralio.framework.ui.order.MyOrderListActivity;
import com.elralio.framework.ui.setting.SettingActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.waigou.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 我的
 *
 */
public class MyFragment extends BaseFragment implements
        TitleBar.OnTitleActionListener {

    /**
     * Shown near the avatar while no user is logged in; onResume and the avatar click keep its
     * visibility in step with the session.
     */
    private TextView tv_login_hint;
    /**
     * Last unpaid-order count from the server, also posted as text under the on_get_order_count
     * tag.
     */
    private int orderHintCount = 0;
    /**
     * Unread message count for the current user, recomputed by refreshMsgHint.
     */
    private int newMsgHintCount = 0;
    /**
     * These badges are found in onViewCreated, so every method that touches them must run after
     * it.
     */
    private TextView tv_unpay;
    private TextView tv_send;
    private TextView tv_done;
    /**
     * In-page unread dot, kept in step with the title bar's right hint.
     */
    private ImageView iv_msghint;
    private ImageView iv_head;

    @Override
    public void onClick(View v) {
        // Most rows check isLogin first and return after opening LoginActivity, so their target
        // screen never opens without a session; share, customer-service dialling and help skip
        // that check.
        switch (v.getId()) {
            case R.id.ll_share:
                // Only a completed share is reported; errors and cancellations are ignored
                // silently.
                ShareUtil.share(getActivity(), "优选商城", "优选商城APP",
                        "https://api.example/userfiles/1/images/photo/2016/03/logo.png",
                        "https://api.example/t/download/app.html", new PlatformActionListener() {
                            @Override
                            public void onError(Platform platform, int action, Throwable t) {
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                showToast("分享成功");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                            }
                        });
                break;
            case R.id.ll_address:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                AddressListActivity.manageAddress(getActivity());
                break;
            case R.id.iv_head:
                // The avatar checks the session's user object instead of isLogin, and it updates
                // the login hint at once rather than waiting for onResume.
                UserInfo user = Session.getInstance().getUserInfo();
                if (user != null) {
                    tv_login_hint.setVisibility(View.INVISIBLE);
                    startActivity(MyInfoActivity.class);
                } else {
                    tv_login_hint.setVisibility(View.VISIBLE);
                    LoginActivity.login(getActivity());
                }
                break;
            case R.id.ll_order:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // An empty status string is passed here, while the three badge rows below pass a
                // specific STATUS_ constant.
                MyOrderListActivity.open(getActivity(), "");
                break;
            case R.id.ll_unpay:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MyOrderListActivity.open(getActivity(), MyOrderListActivity.STATUS_UNPAY);
                break;
            case R.id.ll_payed:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MyOrderListActivity.open(getActivity(), MyOrderListActivity.STATUS_PAYED);
                break;
            case R.id.ll_over:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                MyOrderListActivity.open(getActivity(), MyOrderListActivity.STATUS_OVER);
                break;
            case R.id.ll_myinfo:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                startActivity(MyInfoActivity.class);
                break;
            case R.id.ll_modify_pass:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                startActivity(ModifyPassActivity.class);
                break;
            case R.id.ll_kefu:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // presses call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:10000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.ll_help:
                startActivity(YijianActivity.class);
                break;
            case R.id.ll_msg:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                startActivity(MsgCenterActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subcriber methods below get
        // events from view creation until the fragment is destroyed.
        EventBus.getDefault().register(this);
        // With this fragment as listener, the left icon opens settings and the right icon opens
        // messages.
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_IMG);
        getTitleBar().setCenterShow("我的");
        getTitleBar().setLeftShow(R.drawable.setting);
        getTitleBar().setRightShow(R.drawable.msg);
        getTitleBar().setActionListener(this);

        setViewClick(R.id.ll_myinfo);
        setViewClick(R.id.ll_order);
        setViewClick(R.id.ll_address);
        setViewClick(R.id.ll_help);
        setViewClick(R.id.ll_modify_pass);
        setViewClick(R.id.ll_msg);
        setViewClick(R.id.ll_unpay);
        setViewClick(R.id.ll_payed);
        setViewClick(R.id.ll_over);
        setViewClick(R.id.ll_share);
        setViewClick(R.id.ll_kefu);
        // setViewClick returns the view it wires, so the avatar reference comes from the same
        // call.
        iv_head = (ImageView) setViewClick(R.id.iv_head);

        tv_login_hint = (TextView) findViewById(R.id.tv_login_hint);
        iv_msghint = (ImageView) findViewById(R.id.iv_msghint);
        tv_unpay = (TextView) findViewById(R.id.tv_unpay_hint);
        tv_send = (TextView) findViewById(R.id.tv_send_hint);
        tv_done = (TextView) findViewById(R.id.tv_done_hint);
        // Runs once at view creation; after that the unread hint is refreshed only by a "hint"
        // push.
        refreshMsgHint();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives String posts tagged push on the main thread; any payload other than "hint" is
     * ignored.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "push")
    public void onPush(String data) {
        if ("hint".equals(data)) {
            refreshMsgHint();
        }
    }

    /**
     * The order argument is not used; any update or deletion just triggers a fresh count from the
     * server.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "order_update")
    public void onUpdate(Order order) {
        loadOrderNum();
    }

    @Subcriber(mode = ThreadMode.MAIN, tag = "order_delete")
    public void onDelete(Order order) {
        loadOrderNum();
    }

    /**
     * Sends nothing when the session has no user id, so logged-out users never request counts. The
     * reply goes to onGetCount, whose annotation names the same URL.
     */
    private void loadOrderNum() {
        if (!TextUtils.isEmpty(Session.getInstance().getUserId())) {
            APIParams params = new APIParams();
            APIManager.getInstance().doPost("https://api.example/rest/order/count", params,
                    MyFragment.this);
        }
    }

    @APICallback(bean = OrderCountResult.class, url = "https://api.example/rest/order/count")
    public void onGetCount(APIResponse resp, boolean suc) {
        if (suc) {
            OrderCountResult res = (OrderCountResult) resp.getData();
            if (res.getData().getUnpay() > 0) {
                tv_unpay.setVisibility(View.VISIBLE);
            } else {
                tv_unpay.setVisibility(View.GONE);
            }
            if (res.getData().getOnreceive() > 0) {
                tv_send.setVisibility(View.VISIBLE);
            } else {
                tv_send.setVisibility(View.GONE);
            }
            orderHintCount = res.getData().getUnpay();
            tv_unpay.setText(res.getData().getUnpay() + "");
            tv_send.setText(res.getData().getOnreceive() + "");
            tv_done.setText(res.getData().getComplete() + "");
            // The count is sent as a String, so listeners of on_get_order_count get the same type
            // as the logged-out "0" post in onResume.
            EventBus.getDefault().post(orderHintCount + "", "on_get_order_count");
        }
    }


    @Override
    public void onApiCompleted() {
    }

    /**
     * Counts messages with ReadState false that belong to the current user id; both where
     * conditions apply to the query. With no user id the hint views keep whatever state they had.
     */
    public void refreshMsgHint() {
        String uid = Session.getInstance().getUserId();
        if (!TextUtils.isEmpty(uid)) {
            MsgDao msgDao = DBManager.getDaoSession().getMsgDao();
            QueryBuilder<Msg> qb = msgDao.queryBuilder();
            // count() returns a long, narrowed to int here.
            newMsgHintCount = (int) qb.where(MsgDao.Properties.ReadState.eq(false)).where(MsgDao.Properties.User.eq(uid)).count();
            if (newMsgHintCount > 0) {
                iv_msghint.setVisibility(View.VISIBLE);
                getTitleBar().showRightHint();
            } else {
                iv_msghint.setVisibility(View.INVISIBLE);
                getTitleBar().hideRightHint();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login or logout elsewhere shows here without
        // extra events.
        UserInfo user = Session.getInstance().getUserInfo();
        if (user != null) {
            loadOrderNum();
            tv_login_hint.setVisibility(View.INVISIBLE);
            // The stored photo value is appended to a fixed host prefix, so it is expected to be a
            // path.
            ImageLoaderUtil.getInstance().displayImage("https://api.example" + user.getPhoto(), iv_head, ImageLoaderUtil.headOption);
        } else {
            iv_head.setImageResource(R.drawable.default_head);
            tv_login_hint.setVisibility(View.VISIBLE);
            tv_unpay.setVisibility(View.GONE);
            tv_send.setVisibility(View.GONE);
            tv_done.setText("");
            // With no user present, listeners of the order-count tag are told there are zero
            // unpaid orders.
            EventBus.getDefault().post("0", "on_get_order_count");
        }
    }

    @Override
    public void onTitleLeftClick() {
        startActivity(SettingActivity.class);
    }

    @Override
    public void onTitleCenterClick() {
    }

    @Override
    public void onTitleRightClick() {
        // Opening messages here tests the user id rather than isLogin, the same check loadOrderNum
        // uses.
        if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
            startActivity(LoginActivity.class);
        } else {
            startActivity(MsgCenterActivity.class);
        }
    }
}
