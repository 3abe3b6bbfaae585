/*
 * Handles only screen-on broadcasts and ignores every other action. A lazily created static
 * instance lets callers share one receiver object.
 */
package com.midavia.screen1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles screen-on broadcasts; startTheActivity brings up ScreenLockActivity through an alarm
 * due at once.
 */
public class OnScreenStartReceiver extends BroadcastReceiver {

    public static OnScreenStartReceiver mReceiver = null;

    /**
     * Creates the instance on the first call and returns the same object on later calls.
     */
    public static OnScreenStartReceiver getReceiver() {
        if (mReceiver == null) {
            mReceiver = new OnScreenStartReceiver();
        }
        return mReceiver;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            startTheActivity(c);
        }
    }

    public void startTheActivity(Context c) {
        AlarmManager am = (AlarmManager) c
                .getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an identical Intent give the same PendingIntent each time, so a new
        // alarm replaces any earlier one still pending.
        PendingIntent pi = PendingIntent.getActivity(c, 0, new Intent(c,
                ScreenLockActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device, and a trigger time of now makes the alarm fire almost at
        // once.
        am.set(AlarmManager.RTC, System.currentTimeMillis(), pi);
    }
}
