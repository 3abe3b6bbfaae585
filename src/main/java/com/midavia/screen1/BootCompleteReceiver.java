/*
 * On boot, opens ScreenLockActivity unless the "SCREEN" flag in the private "MY_SHARED_PREF_lock"
 * preferences is false.
 */
package com.midavia.screen1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences mSharedPreference;

        mSharedPreference = context.getSharedPreferences("MY_SHARED_PREF_lock", Context.MODE_PRIVATE);
        // A missing key reads as true, so the lock screen starts at boot until something stores
        // false.
        if(mSharedPreference.getBoolean("SCREEN", true)){
        	Intent i = new Intent(context, ScreenLockActivity.class);
        	// NEW_TASK is required when starting from a receiver's Context.
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(i);
        }
	}

}
