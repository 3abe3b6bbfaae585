package com.midavia.screen1;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles screen-on broadcasts; startTheActivity currently only looks up AlarmManager and
 * schedules nothing.
 */
public class OnScreenStartReceiver extends BroadcastReceiver {

    public static OnScreenStartReceiver mReceiver = null;

    /**
     * Lazy singleton without synchronization, intended for main-thread registration.
     */
    public static OnScreenStartReceiver getRecevier() {
        if (mReceiver == null) {
            mReceiver = new OnScreenStartReceiver();
        }
        return mReceiver;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        // getAction can return null for an explicit intent, and this call would then throw.
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            startTheActivity(c);
        }
    }

    public void startTheActivity(Context c) {
        AlarmManager am = (AlarmManager) c
                .getSystemService(Context.ALARM_SERVICE);
    }
}
