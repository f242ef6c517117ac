/*
 * Lists the signed-in user's stored push messages, newest first. Once the list is bound, it marks
 * every listed message as read and posts the "hint"/"push" event so the unread red dot can update.
 */
package com.elralio.framework.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.db.DBManager;
import com.elralio.framework.db.Msg;
import com.elralio.framework.db.MsgDao;
import com.elralio.waigou.R;

import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心
 */
public class MsgCenterActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow("消息中心");
        MsgDao msgDao = DBManager.getDaoSession().getMsgDao();
        // Filters by the session's user id, the same value PushReceiver stores with each message,
        // so other accounts' messages on the device stay hidden.
        List<Msg> list = msgDao.queryBuilder().where(MsgDao.Properties.User.eq(Session.getInstance().getUserId()))
                .orderDesc(MsgDao.Properties.Time).list();
        // Created once and captured by the adapter, so rows reuse one formatter. Each stored
        // millisecond time is shown to the minute.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        ((ListView) findViewById(R.id.lv_msg)).setAdapter(new KsfcBaseAdapter<Msg>(this, R.layout.item_msg_center, list) {
            @Override
            protected void convert(KsfcBaseAdapterHelper helper, Msg item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_content, item.getContent());
                helper.setText(R.id.tv_time, format.format(new Date(item.getTime())));
            }
        });
        // Everything shown is marked read in a single transaction once displayed; rows do not show
        // read state, so the display is unaffected.
        for (Msg msg : list) {
            msg.setReadState(true);
        }
        msgDao.updateInTx(list);
        // Posted even when the list is empty.
        EventBus.getDefault().post("hint", "push");
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {
    }
}
