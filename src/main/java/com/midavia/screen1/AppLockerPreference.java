package com.midavia.screen1;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the app's preferences for the lock screen.
 */
public class AppLockerPreference {
	SharedPreferences mPreferences;

	public AppLockerPreference(Context context) {
		// Reads the app's default preferences file, not the named MY_SHARED_PREF files.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
