/*
 * Shows the lock screen whenever the screen turns on, by scheduling an alarm that is already due
 * to launch ScreenLockActivity. getReceiver hands out one shared instance, created lazily, for
 * registration in code.
 */
package com.valsalia.screen2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnScreenStartReceiver extends BroadcastReceiver{

	/**
	 * Created on the first getReceiver call and reused after that, so registering and
	 * unregistering can use the same object.
	 */
	public static OnScreenStartReceiver mReceiver = null;
	public static OnScreenStartReceiver getReceiver(){
		if(mReceiver == null)
			mReceiver = new OnScreenStartReceiver();
		return mReceiver;
	}
	/**
	 * A public no-argument constructor lets the system create the receiver itself.
	 */
	public OnScreenStartReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This broadcast only reaches receivers registered in code.
		if(action.equals(Intent.ACTION_SCREEN_ON)){
			
			startTheActivity(context);
		}
	}
	public void startTheActivity(Context context){
		// An alarm due now brings up the lock screen.
		AlarmManager AM=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and target intent give back the same PendingIntent on repeated
		// screen-on events.
		PendingIntent PI=PendingIntent.getActivity(context, 0, new Intent(context,ScreenLockActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// RTC does not wake the device, but the screen is already on when this runs.
		AM.set(AlarmManager.RTC, System.currentTimeMillis(), PI);
	}

}
