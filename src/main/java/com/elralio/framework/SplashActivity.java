/*
 * Shows the welcome layout, then moves on after a short delay. The first launch goes to the guide
 * after 1 second; later launches go to the main screen after 2 seconds. The first-launch flag in
 * the "config" preferences is cleared at once, so only the very first start takes the guide path.
 * Pending delayed messages are dropped in onDestroy, so leaving early starts no next screen.
 */
package com.elralio.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.waigou.R;

public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 opens the main screen and code 2 the guide; each then finishes the
            // splash so back does not return to it.
            UserInfo me = Session.getInstance().getUserInfo();
            switch (msg.what) {
                case 1:
                    if (me != null) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(MainActivity.class);
                    }
                    finish();
                    break;
                case 2:
                    startActivity(GuideActivity.class);
                    finish();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutID() {
        return R.layout.activity_welcome;
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        final PreferencesManager pfm = KsfcFramework.getPreferencesManager("config");
        // Defaults to true when the key was never written, which marks the first launch.
        boolean isFirst = pfm.get("isFirst", true);
        pfm.put("isFirst", false);
        if (isFirst) {
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);

        }

    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    protected void onDestroy() {
        // Removes every pending message, so a splash closed before its delay ends starts no other
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick() {
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {

    }
}
