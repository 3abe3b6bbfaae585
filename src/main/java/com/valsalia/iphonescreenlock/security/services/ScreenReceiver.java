/*
 * Reacts to screen-off, screen-on and boot-completed broadcasts by starting ScreenLockActivity in
 * a new task each time. It also records the most recent screen event in a static flag, so other
 * code can read it without holding a receiver instance. Other actions are ignored.
 */
package com.valsalia.iphonescreenlock.security.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valsalia.screen2.ScreenLockActivity;

/*
 * Receiver to be notified of screen on/off and boot events, start the
 * lock screen activity, and save global state for use in activities.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Static, so the value outlives each short-lived receiver instance; it reads true until the
	 * first screen event arrives.
	 */
	public static boolean screenOff = true;

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOff = false;
			Intent intent2 = new Intent(context, ScreenLockActivity.class);
			// A receiver's context is not an Activity, and starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK or the start fails.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			Log.d("Screen Test", "OFF");

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOff = true;
			Intent intent2 = new Intent(context, ScreenLockActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			Log.d("Screen Test", "ON");
		} 
		else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// The boot branch launches the lock screen but leaves screenOff unchanged.
			Intent intent2 = new Intent(context, ScreenLockActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
					
		}
		
	}

}
