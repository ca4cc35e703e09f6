/*
 * Runs when a notification alarm fires. It checks the on/off switch, then builds a notification
 * from the title and text extras on the alarm's intent. It posts that notification under the
 * notification's name, with a tap intent that reopens BXActivity.
 */
package com.galvenor.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvenor.notifications.common.Logger;

import dorvivia.BXActivity;

/**
 * Shows a due notification (title and text from the alarm's intent) unless notifications are switched off;
 * tapping it opens BXActivity with the notification's name as an extra.
 */
public class NotificationsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!NotificationsServiceWrapper.isActive(context))
			return;
		String name = intent.getStringExtra(NotificationsServiceWrapper.EXTRA_NAME);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26)
		{
			// On API 26 and later a notification needs a channel, and creating one whose id
			// already exists does not make a second one.
			nm.createNotificationChannel(new NotificationChannel("notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "notifications");
		}
		else
			builder = new Notification.Builder(context);
		// The alarm's data URI is copied so each name gets its own PendingIntent, even though the
		// request code is always 0. BXActivity later hands the name extra to
		// NotificationsServiceWrapper.init.
		Intent open = new Intent(context, BXActivity.class).setData(intent.getData())
			.putExtra(NotificationsServiceWrapper.EXTRA_NAME, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setAutoCancel(true)
			.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("text"))
			.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The name is the tag and the id is always 0, so a second alarm under the same name
		// replaces the shown notification instead of adding another.
		nm.notify(name, 0, builder.build());
		Logger.log("Notifications", "show Notification: " + name);
	}
}
