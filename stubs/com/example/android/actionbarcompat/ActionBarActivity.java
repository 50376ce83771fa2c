/*
 * Stand-in for ActionBarActivity of the ActionBarCompat sample library, which no registry serves.
 * It keeps the called members only: the activity hands out its ActionBarHelper.
 */
package com.example.android.actionbarcompat;

import android.app.Activity;

public class ActionBarActivity extends Activity {
	private final ActionBarHelper actionBarHelper = new ActionBarHelper(this);

	protected ActionBarHelper getActionBarHelper() {
		return actionBarHelper;
	}
}
