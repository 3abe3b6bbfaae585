package com.norsanor.cool27;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on and keeps the screen receivers registered: ScreenStateReceiver for
 * screen off and on, and the shared OnScreenStartReceiver for screen on.
 */
public class LockScreenService extends Service {
    private ScreenStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        receiver = new ScreenStateReceiver();
        registerReceiver(receiver, filter);
        // The shared instance from getReceiver is registered here. onDestroy must pass that same
        // instance back, because a fresh one would not match.
        registerReceiver(OnScreenStartReceiver.getReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // Both receivers go before super.onDestroy so none outlives the service.
        unregisterReceiver(OnScreenStartReceiver.getReceiver());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
