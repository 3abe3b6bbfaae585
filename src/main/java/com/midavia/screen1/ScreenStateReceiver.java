/*
 * Brings up the zipper lock whenever the screen turns off or the device finishes booting, and
 * records in a shared static flag whether the screen was last on.
 */
package com.midavia.screen1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { 
			wasScreenOn = false;
			
			
			Intent intent1 = new Intent(context, ScreenLockActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
			wasScreenOn = true;
			Intent intent1 = new Intent(context, ScreenLockActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent intent1 = new Intent(context, ScreenLockActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		
		}

	}
}
