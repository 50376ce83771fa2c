package com.veltavo.bitcam;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.android.actionbarcompat.ActionBarActivity;

public class BetterActivity extends ActionBarActivity {
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	/**
	 * Save the last screen reached in the workflow of the application.
	 * @param screen String of the activity name
	 */
	protected void savePlace(String screen) {
		// Stored under the key "last" in the default preferences, replacing any earlier place;
		// commit writes it before this method returns.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("last", screen);
		Log.d("SAVING", ""+screen); 
		editor.commit();
	}
	
	protected SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
}
