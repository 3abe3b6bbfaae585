package com.valsalia.iphonescreenlock.security.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/*
 * Service that keeps ScreenReceiver registered for screen on/off events
 * for as long as it runs.
 */
public class UpdateServices extends Service {

	private ScreenReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Must undo exactly the registration made in onCreate; unregisterReceiver throws for a
		// receiver that is not registered.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}
}
