/*
 * Posts status-bar notifications described by a Notify object and records each posted id so that
 * cancelAllPush can later remove only those notifications. One NotificationManager is cached in a
 * static field on first use. onDestory clears it, and the next call fetches it again from the
 * given context. On HONEYCOMB and older, addNotificaction builds the Notification by hand; on
 * newer versions it defers to sendNotificaction. Both open the supplied intent when tapped and
 * return without doing anything when that intent is null.
 */
package com.elralio.framework.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知工具类
 */
public class NotificationUtil {
	public static NotificationManager manager = null;
	/**
	 * Android vibration pattern of alternating off and on durations in ms: wait 200, vibrate 100,
	 * wait 200, vibrate 100.
	 */
	private static long[] vibrateLong = {200, 100, 200, 100 };
	/**
	 * Ids are appended on every post, so an id reposted twice appears twice here; cancelAllPush
	 * empties the list after cancelling.
	 */
	private static List<Integer> pushIds = new ArrayList<Integer>();

	private static NotificationManager getNotificationManager(Context context) {
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}

	public static void cancelNotificationById(Context context, int id) {
		getNotificationManager(context).cancel(id);
	}

	@SuppressWarnings("deprecation")
	public static void cancelAllNotification(Context context) {
		getNotificationManager(context).cancelAll();
	}

	/**
	 * 取消所有由本应用发出的消息
	 */
	public static void cancelAllPush(Context context) {
		// With nothing recorded, it returns before touching the manager.
		if (pushIds.size() == 0) return;

		for (Integer pushId : pushIds) {
			getNotificationManager(context).cancel(pushId);
		}
		pushIds.clear();
	}

	/**
	 * 添加通知栏消息
	 */
	public static void addNotificaction(Context context, Intent intent, Notify notify) {
		if (intent == null) return;

		// SDK_INT must be strictly greater than HONEYCOMB (API 11) to use the builder path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			sendNotificaction(context, intent, notify);
			return;
		}

		NotificationManager manager = getNotificationManager(context);
		Notification n = new Notification();

		n.icon = R.drawable.icon;
		n.tickerText = notify.ticker;
		n.ledARGB = 1;
		if (notify.isVoice) {
			n.defaults = Notification.DEFAULT_SOUND;
		}

		if (notify.isVibrator) {
			n.vibrate = vibrateLong;
		}
		// Plain assignment resets any earlier flags; auto-cancel is ORed in below so that both
		// flags survive.
		n.flags = Notification.FLAG_SHOW_LIGHTS;
		n.ledARGB = 0x00FF00;
		n.ledOffMS = 1000;
		n.ledOnMS = 1000;

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// Every notification from this path uses the same request code. With FLAG_UPDATE_CURRENT,
		// a matching earlier PendingIntent therefore gets its extras replaced by this intent's.
		PendingIntent pending = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(context, notify.title, notify.content, pending);

		manager.notify(notify.notifyId, n);
		pushIds.add(notify.notifyId);
	}

	public static void sendNotificaction(Context context, Intent intent, Notify notify) {
		if (intent == null) return;

		NotificationManager manager = getNotificationManager(context);
		@SuppressWarnings("deprecation")
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(notify.title);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.icon);

		builder.setLights(0x00FF00, 1000, 1000);
		// The request code here is the notification id, so notifications with different ids keep
		// separate PendingIntents.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notify.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notify.isVibrator) {
			builder.setVibrate(vibrateLong);
		}
		if (notify.isVoice) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}

		builder.setTicker(notify.ticker);
		builder.setContentText(notify.content);
		Notification n = builder.build();
		// Any notification already shown under this id is removed first, so the new one is posted
		// afresh rather than updated in place.
		manager.cancel(notify.notifyId);
		manager.notify(notify.notifyId, n);
		pushIds.add(notify.notifyId);
	}

	/**
	 * Only the cached manager is dropped; pushIds is kept, so cancelAllPush still works on the
	 * next call.
	 */
	public static void onDestory() {
		manager = null;
	}
}
