/*
 * Debug logging switch for the notifications code: messages reach Logcat only while debug is true.
 */
package com.galvenor.notifications.common;

import android.util.Log;

public class Logger
{
	// Turned on by NotificationsServiceWrapper.init(activity, push, debug).
	public static boolean debug = false;

	public static void log(String tag, String message)
	{
		if (debug)
			Log.d(tag, message);
	}
}
