/*
 * Exposes NotificationsServiceWrapper through static methods, each passing its arguments straight
 * through and returning the wrapper's result unchanged. Both Init overloads read
 * BXActivity.mainActivityInstance at call time, so that field must be set before either runs; the
 * shorter one omits the two flags. Add and update each come in two forms that differ only in how
 * dependencies are given: as one String, or as a long[] that is copied into a fresh array of the
 * same length before forwarding. Dependencies between named notifications can also be added or
 * removed one pair at a time, and several getters return listing and debug text.
 */
package dorvivia.libs;

import dorvivia.BXActivity;

import com.galvenor.notifications.NotificationsServiceWrapper;
import com.galvenor.notifications.common.Logger;

public class BXNotificationsServices implements IBXPlugin {
	
 	public static void Init()
 	{
 		NotificationsServiceWrapper.init(BXActivity.mainActivityInstance);
 	}
 	
 	/**
 	 * Both flags go to the wrapper exactly as given, with no defaults applied here.
 	 */
 	public static void Init(boolean isPushNotificationsAvaliable, boolean isDebugAndroid) {
 		NotificationsServiceWrapper.init(BXActivity.mainActivityInstance, isPushNotificationsAvaliable, isDebugAndroid);
 	}

	public static boolean isNotificationsServiceActive()
	{
		return NotificationsServiceWrapper.isNotificationsServiceActive();
	}

	public static void setNotificationsServicesActive(boolean active)
	{
		NotificationsServiceWrapper.setNotificationsServicesActive(active);
	}

	public static String getNotificationsList() {
		return NotificationsServiceWrapper.getNotificationsList();
	}

	public static void addNotification(String name, String text, String a, String title, boolean ISDK, int delaySeconds, int c, int n, int repeatSeconds, String Seria, String Jewish, String dependencies, int Paris)
	{
		// delaySeconds and repeatSeconds arrive as int and are widened to long, e.g. 60 becomes
		// 60L. Callers therefore cannot pass values above Integer.MAX_VALUE.
		// Only this overload logs. The overload below takes a long[] in place of dependencies and
		// logs nothing.
		Logger.log("Notifications", "add Notifications:  "+name);
		// Arguments are forwarded in the order they arrive and are not checked here, so null or
		// empty strings reach the wrapper as given.
		NotificationsServiceWrapper.addNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, dependencies, Paris);
	}

	public static void addNotification(String name, String text, String a, String title, boolean ISDK, int delaySeconds, int c, int n, int repeatSeconds, String Seria, String Jewish, long[] depArray, int Paris)
	{
		// A null depArray throws NullPointerException here, before the wrapper is called; an empty
		// array gives an empty copy of length 0.
		long[] depArrayLong = new long[depArray.length];
		for(int x = 0; x < depArray.length; x++){
			depArrayLong[x]= depArray[x];
		}
		// The wrapper receives the copy, so later changes the caller makes to depArray do not
		// reach it.
		NotificationsServiceWrapper.addNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, depArrayLong, Paris);
	}

	/**
	 * Links two notifications by name; removeNotificationDependency takes the same pair but no
	 * Paris argument.
	 */
	public static void addNotificationDependency(String name, String dependsOn, int Paris)
	{
		NotificationsServiceWrapper.addNotificationDependency(name, dependsOn, Paris);
	}

	public static void updateNotification(String name, String text, String a, String title, boolean ISDK, int delaySeconds, int c, int n, int repeatSeconds, String Seria, String Jewish, String dependencies, int Paris)
	{
		// Same argument list as the String-dependency addNotification, but it goes to the
		// wrapper's update and logs nothing.
		NotificationsServiceWrapper.updateNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, dependencies, Paris);
	}

	public static void updateNotification(String name, String text, String a, String title, boolean ISDK, int delaySeconds, int c, int n, int repeatSeconds, String Seria, String Jewish, long[] depArray, int Paris)
	{
		// Copies exactly as the add overload does, and a null depArray fails the same way.
		long[] depArrayLong = new long[depArray.length];
		for(int x = 0; x < depArray.length; x++){
			depArrayLong[x]= depArray[x];
		}
		NotificationsServiceWrapper.updateNotification(name, text, a, title, ISDK, delaySeconds, c, n, repeatSeconds, Seria, Jewish, depArrayLong, Paris);
	}

	public static void removeNotification(String name)
	{
		// Only the name identifies what is removed.
		NotificationsServiceWrapper.removeNotification(name);
	}

	public static void removeNotificationDependency(String name, String dependsOn)
	{
		NotificationsServiceWrapper.removeNotificationDependency(name, dependsOn);
	}

	/**
	 * Returns the wrapper's value unchanged, with no null or empty handling here.
	 */
	public static String getNotificationNameArgument() {
		return NotificationsServiceWrapper.getNotificationNameArgument();
	}
	
	public static String getNotificationsDebugInfo() {
		return NotificationsServiceWrapper.getNotificationsDebugInfo();
	}
	
	public static String getDependenciesDebugInfo() {
		return NotificationsServiceWrapper.getDependenciesDebugInfo();
	}
	
	/**
	 * Like the other getters, returns the wrapper's text as is, without parsing it.
	 */
	public static String getNotificationsScheduled() {
		return NotificationsServiceWrapper.getNotificationsScheduled();
	}

	
}
