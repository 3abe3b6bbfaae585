/*
 * Opens the zipper lock screen whenever this receiver gets a broadcast, unless the saved "SCREEN"
 * switch is off; an unset switch counts as on here.
 */
package com.norsanor.cool27;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences("MY_SHARED_PREF_lock",
				Context.MODE_PRIVATE);
		boolean lock_val = pref.getBoolean("SCREEN", true);
		
		if(lock_val)
		{
		    Intent pushIntent = new Intent(context, ScreenLockActivity.class);
		    // A receiver has no activity task of its own, so the start needs a new task.
		    pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(pushIntent);
		}
	}

}
