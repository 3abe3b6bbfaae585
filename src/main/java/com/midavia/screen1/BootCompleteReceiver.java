package com.midavia.screen1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences mSharedPreference;

        mSharedPreference = context.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        // The lock defaults to on, so a missing preference still starts the lock screen.
        if(mSharedPreference.getBoolean("MY_SHARED_PREF_lock", true)){
        	Intent i = new Intent(context, ScreenLockActivity.class);
        	// startService is given an Activity class here, so no activity is launched from this
        	// call.
        	context.startService(i);
        }
	}

}
