/*
 * Stand-in for ActionBarHelper of the ActionBarCompat sample library, which no registry serves.
 * It keeps the called members only, on the platform's own action bar.
 */
package com.example.android.actionbarcompat;

import android.app.Activity;

public class ActionBarHelper {
	private final Activity activity;

	ActionBarHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Makes the activity rebuild its options menu, so that onPrepareOptionsMenu runs again.
	 */
	public void invalidateOptionsMenu() {
		activity.invalidateOptionsMenu();
	}
}
