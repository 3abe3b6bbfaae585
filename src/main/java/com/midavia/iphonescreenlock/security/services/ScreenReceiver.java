/*
 * Starts ScreenLockActivity as a new task whenever the screen turns off, turns on, or the device
 * finishes booting. It also records the last screen event in the static screenOff flag, which
 * other code can read.
 */
package com.midavia.iphonescreenlock.security.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midavia.screen1.ScreenLockActivity;

public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Starts true, becomes false after a screen-off broadcast and true again after screen-on; a
	 * boot broadcast leaves it unchanged.
	 */
	public static boolean screenOff = true;
	public ScreenReceiver() {
		super();
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOff = false;
				Intent i = new Intent(ctx, ScreenLockActivity.class);
				// A receiver's Context is not an Activity, so the launch needs its own task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				ctx.startActivity(i);
				Log.d("Screen Test","OFF");
				
			}else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOff = true;
				Intent i = new Intent(ctx, ScreenLockActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				ctx.startActivity(i);
				Log.d("Screen Test","ON");
			}else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				Intent i = new Intent(ctx, ScreenLockActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				ctx.startActivity(i);
				}
		}
}
