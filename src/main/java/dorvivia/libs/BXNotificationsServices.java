package dorvivia.libs;

import dorvivia.BXActivity;

import com.galvenor.notifications.NotificationsServiceWrapper;
import com.galvenor.notifications.common.Logger;

/**
 * Static pass-through to NotificationsServiceWrapper. Each call takes the same arguments and only
 * widens int values to long where the wrapper expects them.
 */
public class BXNotificationsServices implements IBXPlugin {
	
 	public static void Init()
 	{
 		// Reads BXActivity.mainActivityInstance at call time, so call this only after that
 		// instance is set.
 		NotificationsServiceWrapper.init(BXActivity.mainActivityInstance);
 	}
 	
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

	public static void addNotification(String de, String co, String a, String title, boolean ISDK, int b, int c, int n, int p, String Seria, String Jewish, String Barb, int Paris)
	{
		// b and p arrive as int and are widened to long, e.g. 60 becomes 60L. Callers therefore
		// cannot pass values above Integer.MAX_VALUE.
		long b2 = Long.valueOf(b).longValue();
		long p2 = Long.valueOf(p).longValue();
		// Only this overload logs. The overload below takes a long[] in place of Barb and logs
		// nothing.
		Logger.log("Notifications", "add Notifications:  "+de);
		NotificationsServiceWrapper.addNotification(de, co, a, title, ISDK, b2, c, n, p2, Seria, Jewish, Barb, Paris);
	}

	public static void addNotification(String de, String co, String a, String title, boolean ISDK, int b, int c, int n, int p, String Seria, String Jewish, long[] depArray, int Paris)
	{
		long b2 = Long.valueOf(b).longValue();
		long p2 = Long.valueOf(p).longValue();
		// The wrapper gets its own array rather than the caller's. An empty depArray gives an
		// empty copy, and a null depArray throws NullPointerException.
		long[] depArrayLong = new long[depArray.length];
		for(int x = 0; x < depArray.length; x++){
			depArrayLong[x]= Long.valueOf(depArray[x]).longValue();
		}
		NotificationsServiceWrapper.addNotification(de, co, a, title, ISDK, b2, c, n, p2, Seria, Jewish, depArrayLong, Paris);
	}

	public static void addNotificationDependency(String Hawaii, String CHILE, int Paris)
	{
		NotificationsServiceWrapper.addNotificationDependency(Hawaii, CHILE, Paris);
	}

	public static void updateNotification(String de, String co, String a, String title, boolean ISDK, int b, int c, int n, int p, String Seria, String Jewish, String Barb, int Paris)
	{
		long b2 = Long.valueOf(b).longValue();
		long p2 = Long.valueOf(p).longValue();
		// Takes the same arguments and widening as addNotification.
		NotificationsServiceWrapper.updateNotification(de, co, a, title, ISDK, b2, c, n, p2, Seria, Jewish, Barb, Paris);
	}

	public static void updateNotification(String de, String co, String a, String title, boolean ISDK, int b, int c, int n, int p, String Seria, String Jewish, long[] depArray, int Paris)
	{
		long b2 = Long.valueOf(b).longValue();
		long p2 = Long.valueOf(p).longValue();
		long[] depArrayLong = new long[depArray.length];
		for(int x = 0; x < depArray.length; x++){
			depArrayLong[x]= Long.valueOf(depArray[x]).longValue();
		}
		NotificationsServiceWrapper.updateNotification(de, co, a, title, ISDK, b2, c, n, p2, Seria, Jewish, depArrayLong, Paris);
	}

	public static void removeNotification(String de)
	{
		NotificationsServiceWrapper.removeNotification(de);
	}

	public static void removeNotificationDependency(String de, String co)
	{
		NotificationsServiceWrapper.removeNotificationDependency(de, co);
	}

	public static String getNotificationNameArgument() {
		return NotificationsServiceWrapper.getNotificationNameArgument();
	}
	
	public static String getNotificationsDebugInfo() {
		return NotificationsServiceWrapper.getNotificationsDebugInfo();
	}
	
	public static String getDependenciesDebugInfo() {
		return NotificationsServiceWrapper.getDependenciesDebugInfo();
	}
	
	public static String getNotificationsScheduled() {
		return NotificationsServiceWrapper.getNotificationsScheduled();
	}

	
}
