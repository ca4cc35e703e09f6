/*
 * Checks that a language set by setDefaultLanguage is stored in the default shared preferences
 * under "language" and read back by Init after the in-memory choice is cleared. The "fr" qualifier
 * makes the device language the default before anything is stored. getStringLanguage must follow
 * the current language and fall back to its second argument for an unknown key.
 */
package dorvivia.libs;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import dorvivia.BXActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class BXLanguageTest
{
	@Test
	public void keepsTheChosenLanguage() throws Exception
	{
		BXActivity activity = Robolectric.buildActivity(BXActivity.class).setup().get();
		// A fresh start of the app: no language in memory (static state outlives a test) and none stored.
		Field chosen = BXLanguage.class.getDeclaredField("_applicationLanguage");
		chosen.setAccessible(true);
		chosen.set(null, null);
		BXLanguage.Init();
		assertEquals("fr", BXLanguage.getDefaultLanguage());

		BXLanguage.setDefaultLanguage("es");
		assertEquals("es", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", null));
		assertEquals("es", BXLanguage.getDefaultLanguage());
		// The same key gives Spanish and then English text once the language changes, without a
		// new Init.
		assertEquals("No se pudo verificar la licencia.", BXLanguage.getStringLanguage("license_failed", "?"));
		BXLanguage.setDefaultLanguage("en");
		assertEquals("The license could not be verified.", BXLanguage.getStringLanguage("license_failed", "?"));
		assertEquals("?", BXLanguage.getStringLanguage("no_such_string", "?"));

		// Clearing the in-memory choice again but keeping the stored "en": Init must take "en"
		// over the device's "fr".
		chosen.set(null, null);
		BXLanguage.Init();
		assertEquals("en", BXLanguage.getDefaultLanguage());
	}
}
