package com.midavia.screen1;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on and keeps the screen receivers registered: ScreenStateReceiver for
 * screen off and on, and the shared OnScreenStartReceiver for screen on.
 */
public class LockScreenService extends Service {
	private ScreenStateReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReceiver = new ScreenStateReceiver();
		registerReceiver(mReceiver, filter);
		// The shared instance from getReceiver is registered here. onDestroy must unregister that
		// same instance, and ArmingTest checks it by identity.
		registerReceiver(OnScreenStartReceiver.getReceiver(), new IntentFilter(
				Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		// Both receivers go before super.onDestroy so none outlives the service.
		unregisterReceiver(OnScreenStartReceiver.getReceiver());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
