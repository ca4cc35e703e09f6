/*
 * Hosts the game, publishes itself in a static field the plugins read, and routes activity results
 * between billing and Play Games.
 */
package dorvivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorvivia.libs.BXGPG;
import dorvivia.libs.BXGoogleIAP;

/**
 * The app's activity. The plugins reach the app through mainActivityInstance.
 */
public class BXActivity extends Activity
{
	public static BXActivity mainActivityInstance;

	public static Context getContext()
	{
		return mainActivityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set after super.onCreate. Until then getContext returns null, and a later-created
		// activity replaces an earlier one.
		mainActivityInstance = this;
	}

	/**
	 * Billing gets each result first; what it leaves goes to the current Play Games instance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The Play Games step is skipped when no BXGPG instance exists.
		if (!BXGoogleIAP.handleActivityResult(requestCode, resultCode, data) && BXGPG.getCurrentInstance() != null)
			BXGPG.getCurrentInstance().onActivityResult(requestCode, resultCode, data);
	}
}
