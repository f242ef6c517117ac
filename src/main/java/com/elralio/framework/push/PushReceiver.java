/*
 * Turns a pushed custom message into a stored message-center entry, a red-dot hint, and a system
 * notification. It is skipped unless a user is signed in.
 */
package com.elralio.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elralio.framework.common.Session;
import com.elralio.framework.db.DBManager;
import com.elralio.framework.db.Msg;
import com.elralio.framework.ui.my.MsgCenterActivity;

import org.simple.eventbus.EventBus;

/**
 * 推送消息：存入消息中心，提示红点并显示通知
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uid = Session.getInstance().getUserId();
        // Only custom-message broadcasts are handled. With no signed-in user, the message is
        // dropped, since each stored row belongs to a user id.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || TextUtils.isEmpty(uid)) {
            return;
        }
        String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        // Stores the message as unread (false) with the current time. The returned row id is
        // reused as the notification id below.
        long id = DBManager.getDaoSession().getMsgDao()
                .insert(new Msg(null, uid, title, content, System.currentTimeMillis(), false));
        // Posts "hint" under tag "push" so subscribers can show the unread red dot.
        EventBus.getDefault().post("hint", "push");

        Notify notify = new Notify();
        notify.ticker = title;
        notify.title = title;
        notify.content = content;
        notify.isVoice = true;
        notify.isVibrator = true;
        // Each stored row has its own id, so each message gets a separate notification rather than
        // replacing the last one.
        notify.notifyId = (int) id;
        Intent open = new Intent(context, MsgCenterActivity.class);
        // The activity is started from a receiver context rather than an activity, hence NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationUtil.addNotificaction(context, open, notify);
    }
}
