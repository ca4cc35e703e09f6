/*
 * Keeps the app's chosen UI language in static fields and in default SharedPreferences under the
 * key "language", and applies it to Android resource configuration. Init must run first: it
 * captures BXActivity.mainActivityInstance, which each other method dereferences, then reloads the
 * stored language and re-applies it through setDefaultLanguage. Language codes are saved lowercase
 * in preferences but held uppercase in memory, and getDefaultLanguage lowercases them again on the
 * way out. getStringLanguage re-applies the locale through getSettedResources before every string
 * lookup.
 */
package dorvivia.libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import dorvivia.BXActivity;

import java.util.Locale;

public class BXLanguage implements IBXPlugin
{
	private static Resources _resources;
	private static Locale _locale;
	private static String _applicationLanguage;
	private static DisplayMetrics _displayMetrics;
	private static Activity _mainActivity;
	private static Configuration _configuration;
	
	public static void Init()
	{
		_mainActivity = BXActivity.mainActivityInstance;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		// On first run there is no stored key and the field is still null, so null reaches
		// setDefaultLanguage, which then falls back to Locale.getDefault().
		_applicationLanguage = prefs.getString("language", _applicationLanguage);
		// verificamos si hay algún lenguaje almacenado
		setDefaultLanguage(_applicationLanguage);
	}
	
	public static String getDefaultLanguage()
	{
		Locale loc = _mainActivity.getResources().getConfiguration().locale;
		String language = loc.getLanguage();
		// A language chosen in memory wins over the system locale; for example "ES", held after
		// setDefaultLanguage("es"), comes back as "es".
		if (_applicationLanguage != null && !_applicationLanguage.isEmpty())
			language = _applicationLanguage;	
		language = language.split("_")[0];
		language = language.toLowerCase();
		return language;
	}

	public static Resources getSettedResources()
	{
		_resources = _mainActivity.getResources();
		if (_applicationLanguage != null && !_applicationLanguage.isEmpty())
		{
			// The Locale constructor lowercases the language code, so the uppercase held value
			// still yields a valid locale.
			_locale = new Locale(_applicationLanguage);
			// The Configuration is created once and then reused, so later calls only swap its
			// locale.
			if (_configuration == null)
				_configuration = new Configuration();
			_configuration.locale = _locale;
		}
		_resources.updateConfiguration(_configuration, _displayMetrics);
		return _resources;
	}
	
	/**
	 * Asigna el lenguaje setteado como el lenguaje por defecto del sistema
	 * @param language
	 */
	public static void setDefaultLanguage(String language) {
		
		Resources res = _mainActivity.getApplicationContext().getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Obtenemos el lenguaje por el sistema
		if (language != null && !language.isEmpty())
        {
        	conf.locale = new Locale(language.toLowerCase());
        }
        else
        	conf.locale = Locale.getDefault(); 	
		res.updateConfiguration(conf, null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		SharedPreferences.Editor ed =  prefs.edit();
		// Only the language part is kept; for example a default locale of en_US saves "en" and
		// leaves "EN" in memory.
		String[] localeParts = conf.locale.toString().split("_");
		ed.putString("language", localeParts[0]);
		// commit writes synchronously, so the stored choice is on disk before this method returns.
		ed.commit();
		_applicationLanguage = localeParts[0];
		_applicationLanguage = _applicationLanguage.toUpperCase();
	}
	
	/**
	 * Obtiene el recurso con el nombre determinado en el lenguaje actual
	 * @param resourceName
	 * @param defaultValue
	 * @return
	 */
	public static String getStringLanguage(String resourceName, String defaultValue) {
		try {
			String result = "";
			Resources res = getSettedResources();
			if (res == null)
				res = _mainActivity.getResources(); 
			// An unknown name gives id 0, and getString(0) then throws; the catch turns that into
			// defaultValue, and an empty resource string is replaced by defaultValue as well.
			int id = res.getIdentifier(resourceName, "string", _mainActivity.getPackageName());
			result = res.getString(id);
			if (result.length() == 0)
				result = defaultValue;
			return result;
		} 
		catch (Exception e) {
			return defaultValue;
		}
	}

}
