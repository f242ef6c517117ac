/*
 * Settings screen whose only action is logging out. The button is visible only when signed in.
 */
package com.elralio.framework.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow("设置");
        // Registers the logout button and, in the same step, hides it for guests.
        setViewClick(R.id.bt_logout).setVisibility(isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_logout) {
            // Clears the session first, then posts "logout" under tag "cart_refresh" so
            // subscribers can refresh the cart.
            Session.getInstance().clear();
            EventBus.getDefault().post("logout", "cart_refresh");
            showToast("已退出登录");
            finish();
        }
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
