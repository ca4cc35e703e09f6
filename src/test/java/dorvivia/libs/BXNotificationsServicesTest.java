/*
 * Checks BXNotificationsServices end to end through Robolectric's shadows. Each notification
 * becomes one AlarmManager alarm whose intent data carries its name. Firing that alarm posts a
 * notification tagged with the name, and tapping it reopens the app with the name as its argument.
 * The service keeps its lists in static state, so setUp removes every listed name first. The
 * listing strings join names with "#", the scheduled one as "name@triggerMs", and dependency debug
 * lines with newlines.
 */
package dorvivia.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import dorvivia.BXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BXNotificationsServicesTest
{
	private ShadowAlarmManager alarms;

	@Before
	public void setUp()
	{
		BXActivity activity = Robolectric.buildActivity(BXActivity.class).setup().get();
		// The activity must exist before Init, and the alarms checked are those of that activity's
		// AlarmManager.
		BXNotificationsServices.Init(false, true);
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// The wrapper's lists are static: start each test from none.
		for (String name : BXNotificationsServices.getNotificationsList().split("#"))
			if (!name.isEmpty())
				BXNotificationsServices.removeNotification(name);
	}

	private static void add(String name, String title, String text, int delaySeconds, int repeatSeconds)
	{
		// Fills the remaining arguments with fixed values, with no dependency ("") and 0 as the
		// last argument.
		BXNotificationsServices.addNotification(name, text, "a", title, false, delaySeconds, 1, 2, repeatSeconds, "s", "j", "", 0);
	}

	/**
	 * Matches alarms by the scheme-specific part of their saved intent's data. The assert inside
	 * means rescheduling a name must replace its alarm rather than add a second one. Returns null
	 * when the name has no alarm.
	 */
	private ScheduledAlarm alarm(String name)
	{
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (name.equals(shadowOf(a.operation).getSavedIntent().getData().getSchemeSpecificPart()))
			{
				assertNull("one alarm per name", found);
				found = a;
			}
		return found;
	}

	// Fires the alarm of name and returns what is then shown under name (null when nothing)
	private Notification fire(String name)
	{
		// Firing delivers the alarm's intent. Idling the main looper lets that delivery run, and
		// the notification is then looked up by tag name and id 0.
		alarms.fireAlarm(alarm(name));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(name, 0);
	}

	// The alarm of name is due ms after the call that scheduled it, made at or after since
	private void assertDueIn(String name, long ms, long since)
	{
		// Subtracting the delay gives when scheduling happened, which must lie between since and
		// now. For example, a 60 s delay scheduled 5 ms after since triggers at since + 60005,
		// which gives since + 5.
		long at = alarm(name).getTriggerAtMs() - ms;
		assertTrue(at >= since && at <= System.currentTimeMillis());
	}

	private static void assertShown(Notification n, String title, String text)
	{
		assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void twoNotificationsAreListedScheduledShownAndOpenTheApp() throws Exception
	{
		// Nothing has opened the app from a notification yet, so the argument is empty.
		assertEquals("", BXNotificationsServices.getNotificationNameArgument());
		long since = System.currentTimeMillis();
		// Two overloads: a long[] or a String for the dependency argument, shown in the debug info
		// as "deps=[7, 8]" or "deps=daily". A repeat of 86400 s becomes an 86400000 ms alarm
		// interval, and 0 becomes a one-shot alarm.
		BXNotificationsServices.addNotification("daily", "Come back", "a", "Daily prize", true, 60, 1, 2, 86400, "s", "j", new long[] { 7, 8 }, 3);
		BXNotificationsServices.addNotification("chest", "Chest ready", "a", "Chest", false, 120, 1, 2, 0, "s", "j", "daily", 4);
		assertEquals("daily#chest", BXNotificationsServices.getNotificationsList());
		ScheduledAlarm daily = alarm("daily"), chest = alarm("chest");
		assertDueIn("daily", 60000, since);
		assertEquals(86400000, daily.getIntervalMs());
		assertDueIn("chest", 120000, since);
		assertEquals(0, chest.getIntervalMs());
		// Names in the order they were added, each with the exact trigger time of its alarm.
		assertEquals("daily@" + daily.getTriggerAtMs() + "#chest@" + chest.getTriggerAtMs(), BXNotificationsServices.getNotificationsScheduled());
		String info = BXNotificationsServices.getNotificationsDebugInfo();
		assertTrue(info, info.contains("daily: co=Come back a=a title=Daily prize ISDK=true b=60 c=1 n=2 p=86400 Seria=s Jewish=j deps=[7, 8] Paris=3"));
		assertTrue(info, info.contains("chest: co=Chest ready a=a title=Chest ISDK=false b=120 c=1 n=2 p=0 Seria=s Jewish=j deps=daily Paris=4"));

		Notification shown = fire("chest");
		assertShown(shown, "Chest", "Chest ready");
		assertEquals(android.R.drawable.ic_dialog_info, shown.getSmallIcon().getResId());
		assertEquals("notifications", shown.getChannelId());

		// Sending the content intent starts an activity. Building that activity from the started
		// intent and calling Init again is what makes the name readable as the argument.
		shown.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(BXActivity.class, opened).setup();
		BXNotificationsServices.Init();
		assertEquals("chest", BXNotificationsServices.getNotificationNameArgument());
	}

	@Test
	public void updateChangesWhatIsShownAndRemoveDropsIt()
	{
		add("gift", "Gift", "Open it", 10, 0);
		long since = System.currentTimeMillis();
		// The update replaces text, title, delay and repeat. The alarm is due 20 s after the
		// update rather than 10 s after the add, and there is still only one alarm, which alarm()
		// asserts.
		BXNotificationsServices.updateNotification("gift", "Open it now", "a", "Gift!", false, 20, 1, 2, 3600, "s", "j", new long[0], 0);
		assertDueIn("gift", 20000, since);
		assertShown(fire("gift"), "Gift!", "Open it now");
		assertEquals(3600000, alarm("gift").getIntervalMs());

		// Removing cancels the alarm and empties all three listings.
		BXNotificationsServices.removeNotification("gift");
		assertNull(alarm("gift"));
		assertEquals("", BXNotificationsServices.getNotificationsList());
		assertEquals("", BXNotificationsServices.getNotificationsScheduled());
		assertEquals("", BXNotificationsServices.getNotificationsDebugInfo());
	}

	@Test
	public void linksAreAddedAndRemoved()
	{
		add("lvl1", "Level", "Play", 10, 0);
		// Links are stored by name, even for names never added, and are listed in the order they
		// were added.
		BXNotificationsServices.addNotificationDependency("lvl2", "lvl1", 1);
		BXNotificationsServices.addNotificationDependency("lvl3", "lvl1", 2);
		assertEquals("lvl2 -> lvl1 Paris=1\nlvl3 -> lvl1 Paris=2", BXNotificationsServices.getDependenciesDebugInfo());
		BXNotificationsServices.removeNotificationDependency("lvl2", "lvl1");
		assertEquals("lvl3 -> lvl1 Paris=2", BXNotificationsServices.getDependenciesDebugInfo());
		// Removing a notification drops its links too.
		BXNotificationsServices.removeNotification("lvl1");
		assertEquals("", BXNotificationsServices.getDependenciesDebugInfo());
	}

	@Test
	public void switchedOffShowsNothingAndHoldsAcrossInit()
	{
		assertTrue(BXNotificationsServices.isNotificationsServiceActive());
		// The off switch is kept across a new activity and Init. While it is off, the alarm still
		// exists, but firing it shows nothing.
		BXNotificationsServices.setNotificationsServicesActive(false);
		Robolectric.buildActivity(BXActivity.class).setup();
		BXNotificationsServices.Init();
		assertFalse(BXNotificationsServices.isNotificationsServiceActive());
		add("off", "Off", "Hidden", 0, 0);
		assertNull(fire("off"));

		BXNotificationsServices.setNotificationsServicesActive(true);
		// Adding the same name again after switching on replaces its alarm, and the notification
		// is now shown.
		add("off", "Off", "Hidden", 0, 0);
		assertShown(fire("off"), "Off", "Hidden");
	}
}
