/*
 * Reacts to system broadcasts by opening the zipper lock. Screen off and boot completed start it
 * in a new task, which is needed when starting from a receiver context. The static wasScreenOn
 * flag records the last screen state.
 */
package com.valsalia.screen2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver  {

	public static boolean wasScreenOn = true;

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	            wasScreenOn = false;
	            Intent lockIntent = new Intent(context, ScreenLockActivity.class);
	            // A receiver context has no task of its own, so the activity needs
	            // FLAG_ACTIVITY_NEW_TASK to start.
	            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(lockIntent);
	        }
	        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	            // Screen on only updates the flag, so the lock started when the screen went off is
	            // already showing.
	            wasScreenOn = true;
	            Intent lockIntent = new Intent(context, ScreenLockActivity.class);
	            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        }
	        else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
	            Intent lockIntent = new Intent(context, ScreenLockActivity.class);
	            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(lockIntent);
	        }
	    }
	
}
