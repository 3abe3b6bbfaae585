/*
 * On any broadcast it receives, starts ScreenLockActivity in a new task, but only when the stored
 * lock setting is on.
 */
package com.valsalia.screen2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final SharedPreferences preferences = context.getSharedPreferences(
				"MY_SHARED_PREF_lock", Context.MODE_PRIVATE);
		// A missing key counts as enabled, so the lock screen starts even before any value was
		// saved.
		boolean lock_val = preferences.getBoolean("SCREEN", true);
		if(lock_val){
			Intent it = new Intent(context,ScreenLockActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

}
