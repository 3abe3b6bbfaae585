package com.norsanor.iphonescreenlock.security.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.norsanor.cool27.ScreenStateReceiver;

/**
 * Keeps the screen state receiver registered for screen on and off while the service runs, so the
 * lock screen comes up when the screen goes off.
 */
public class UpdateServices extends Service {
    private ScreenStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // This is the cool27 package's ScreenStateReceiver, so screen events here reach that
        // class, as LauncherTest expects of this package.
        receiver = new ScreenStateReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Must match the registration in onCreate; unregisterReceiver throws for a receiver that
        // is not registered.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
