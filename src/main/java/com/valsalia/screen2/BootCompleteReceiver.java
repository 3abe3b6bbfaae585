package com.valsalia.screen2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final SharedPreferences preferences = context.getSharedPreferences(
				"AUTHENTICATION_FILE_NAME", 0);
		// With no stored value the lock counts as enabled, so a fresh install launches on boot.
		boolean b = preferences.getBoolean("MY_SHARED_PREF_lock", true);
		if(b){
			Intent it = new Intent(context,ScreenLockActivity.class);
			// This passes an activity intent to startService, not startActivity.
			context.startService(it);
		}
	}

}
