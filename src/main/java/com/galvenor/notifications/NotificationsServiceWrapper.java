/*
 * Schedules, replaces and cancels local notifications through AlarmManager, one alarm per name. It
 * also keeps in-memory records of each name's due time and arguments, and of dependency links, for
 * the native game to read back as joined strings. init must run first, because every scheduling
 * and switch method uses the application context it stores. The on/off switch lives in the
 * "notifications" shared preferences, defaults to on, and is read again by NotificationsReceiver
 * when an alarm fires.
 */
package com.galvenor.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galvenor.notifications.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local notifications that the app schedules for itself: each one is an alarm under its name, which
 * NotificationsReceiver shows when due. The lists live in memory, the on/off switch in the app's preferences.
 */
public class NotificationsServiceWrapper
{
	static final String EXTRA_NAME = "notificationName";
	private static final String POST = "android.permission.POST_NOTIFICATIONS";

	private static Context _context;
	// Push notifications need a server that can't be had: the flag is only kept.
	private static boolean _pushAvailable;
	/**
	 * Holds the name extra of the intent that launched the activity, or empty; it is set when a
	 * tapped notification reopens BXActivity.
	 */
	private static String _nameArgument = "";
	// name -> due time (ms), name -> all its arguments; links as {name, dependsOn, Paris}
	private static final LinkedHashMap<String, Long> _scheduled = new LinkedHashMap<String, Long>();
	private static final LinkedHashMap<String, String> _info = new LinkedHashMap<String, String>();
	private static final ArrayList<String[]> _links = new ArrayList<String[]>();

	public static void init(Activity activity)
	{
		_context = activity.getApplicationContext();
		String name = activity.getIntent().getStringExtra(EXTRA_NAME);
		_nameArgument = name != null ? name : "";
		// On API 33 and later, posting notifications needs a runtime permission; the request is
		// asynchronous and its result is not awaited.
		if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission(POST) != PackageManager.PERMISSION_GRANTED)
			activity.requestPermissions(new String[] { POST }, 0);
	}

	public static void init(Activity activity, boolean pushAvailable, boolean debug)
	{
		_pushAvailable = pushAvailable;
		Logger.debug = debug;
		init(activity);
	}

	static boolean isActive(Context context)
	{
		// Defaults to true, so notifications show until false has been stored by
		// setNotificationsServicesActive.
		return context.getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("active", true);
	}

	public static boolean isNotificationsServiceActive()
	{
		return isActive(_context);
	}

	public static void setNotificationsServicesActive(boolean active)
	{
		_context.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putBoolean("active", active).apply();
	}

	private static PendingIntent alarm(String name, String title, String text)
	{
		// The data URI makes each name's intent distinct, because PendingIntent matching compares
		// data but not extras; with the shared request code 0, two names would otherwise get one
		// PendingIntent. FLAG_UPDATE_CURRENT puts the newest title and text into an existing one.
		Intent intent = new Intent(_context, NotificationsReceiver.class).setData(Uri.fromParts("notification", name, null))
			.putExtra(EXTRA_NAME, name).putExtra("title", title).putExtra("text", text);
		return PendingIntent.getBroadcast(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	// Schedules (or, under a name already there, replaces) the notification: due in delaySeconds, again every
	// repeatSeconds when that is > 0.
	public static void addNotification(String name, String text, String a, String title, boolean ISDK, long delaySeconds, int c, int n, long repeatSeconds, String Seria, String Jewish, String dependencies, int Paris)
	{
		// A delaySeconds of 60 gives a due time 60000 ms after now; a delay of 0 or less gives a
		// time already reached, which AlarmManager fires at once.
		long due = System.currentTimeMillis() + delaySeconds * 1000;
		AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		if (repeatSeconds > 0)
			am.setRepeating(AlarmManager.RTC_WAKEUP, due, repeatSeconds * 1000, alarm(name, title, text));
		else
			am.set(AlarmManager.RTC_WAKEUP, due, alarm(name, title, text));
		// Rescheduling a name overwrites its due time and argument line, and the alarm was
		// replaced above because alarm returns the same PendingIntent for the same name.
		_scheduled.put(name, due);
		_info.put(name, name + ": co=" + text + " a=" + a + " title=" + title + " ISDK=" + ISDK + " b=" + delaySeconds + " c=" + c + " n=" + n
			+ " p=" + repeatSeconds + " Seria=" + Seria + " Jewish=" + Jewish + " deps=" + dependencies + " Paris=" + Paris);
	}

	public static void addNotification(String name, String text, String a, String title, boolean ISDK, long delaySeconds, int c, int n, long repeatSeconds, String Seria, String Jewish, long[] deps, int Paris)
	{
		// Arrays.toString turns deps {3, 5} into "[3, 5]" and null into "null".
		addNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, Arrays.toString(deps), Paris);
	}

	public static void updateNotification(String name, String text, String a, String title, boolean ISDK, long delaySeconds, int c, int n, long repeatSeconds, String Seria, String Jewish, String dependencies, int Paris)
	{
		// Updating is scheduling again: the name's alarm and records are replaced in full.
		addNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, dependencies, Paris);
	}

	public static void updateNotification(String name, String text, String a, String title, boolean ISDK, long delaySeconds, int c, int n, long repeatSeconds, String Seria, String Jewish, long[] deps, int Paris)
	{
		addNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, deps, Paris);
	}

	public static void removeNotification(String name)
	{
		// Title and text are null because matching ignores extras, so the name alone finds the
		// scheduled PendingIntent, which is cancelled both in AlarmManager and itself.
		PendingIntent pi = alarm(name, null, null);
		((AlarmManager) _context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		pi.cancel();
		_scheduled.remove(name);
		_info.remove(name);
		// A link is dropped whichever of its ends names the removed notification.
		for (Iterator<String[]> it = _links.iterator(); it.hasNext();)
		{
			String[] link = it.next();
			if (link[0].equals(name) || link[1].equals(name))
				it.remove();
		}
	}

	public static void addNotificationDependency(String name, String dependsOn, int Paris)
	{
		// Removing first keeps one link per pair, so adding a pair again only updates its Paris
		// value.
		removeNotificationDependency(name, dependsOn);
		_links.add(new String[] { name, dependsOn, String.valueOf(Paris) });
	}

	public static void removeNotificationDependency(String name, String dependsOn)
	{
		for (Iterator<String[]> it = _links.iterator(); it.hasNext();)
		{
			String[] link = it.next();
			if (link[0].equals(name) && link[1].equals(dependsOn))
				it.remove();
		}
	}

	public static String getNotificationsList()
	{
		// Gives names joined by #, such as "a#b", or an empty string when nothing is scheduled.
		return TextUtils.join("#", _info.keySet());
	}

	// "name@dueTimeMillis" entries joined with "#"
	public static String getNotificationsScheduled()
	{
		ArrayList<String> list = new ArrayList<String>();
		// With a due at 60000 and b at 90000, this gives "a@60000#b@90000".
		for (Map.Entry<String, Long> e : _scheduled.entrySet())
			list.add(e.getKey() + "@" + e.getValue());
		return TextUtils.join("#", list);
	}

	// One line per notification, with all its arguments
	public static String getNotificationsDebugInfo()
	{
		return TextUtils.join("\n", _info.values());
	}

	// One line per link: "name -> dependsOn Paris=..."
	public static String getDependenciesDebugInfo()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (String[] link : _links)
			list.add(link[0] + " -> " + link[1] + " Paris=" + link[2]);
		return TextUtils.join("\n", list);
	}

	public static String getNotificationNameArgument()
	{
		return _nameArgument;
	}
}
