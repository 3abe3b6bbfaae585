package com.valsalia.screen2;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/*
 * Service that runs while the lock is on: ScreenStateReceiver listens for
 * screen off/on and the shared OnScreenStartReceiver for screen on.
 */
public class LockScreenService extends Service {

	private ScreenStateReceiver screenStateReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateReceiver = new ScreenStateReceiver();
		registerReceiver(screenStateReceiver, intentFilter);
		// The shared instance from getReceiver is registered here. onDestroy must unregister that
		// same instance, and ArmingTest checks it by identity.
		registerReceiver(OnScreenStartReceiver.getReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenStateReceiver);
		// Both receivers go before super.onDestroy so none outlives the service.
		unregisterReceiver(OnScreenStartReceiver.getReceiver());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
