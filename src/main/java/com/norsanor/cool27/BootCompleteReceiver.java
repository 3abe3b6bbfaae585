package com.norsanor.cool27;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Runs on the broadcast it is registered for and starts ScreenLockActivity only while the lock
 * preference is on.
 */
public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences("AUTHENTICATION_FILE_NAME",
				Context.MODE_PRIVATE);
		// A missing key counts as locked, so a fresh install starts locking without any saved
		// setting.
		boolean lock_val = pref.getBoolean("MY_SHARED_PREF_lock", true);
		
		if(lock_val)
		{
		    Intent pushIntent = new Intent(context, ScreenLockActivity.class);
			    context.startService(pushIntent);
		}
	}

}
