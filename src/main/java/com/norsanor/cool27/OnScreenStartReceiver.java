/*
 * Starts the lock activity when the screen turns on. It does this by asking AlarmManager for an
 * alarm set to the current time, which fires at once. getReceiver lazily creates one shared
 * instance, so every caller gets the same receiver object.
 */
package com.norsanor.cool27;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnScreenStartReceiver extends BroadcastReceiver {

        public static OnScreenStartReceiver mReceiver = null;

        public static OnScreenStartReceiver getReceiver() {

                if (mReceiver == null) {
                        mReceiver = new OnScreenStartReceiver();
                }
                return mReceiver;

        }

        @Override
        public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // Other actions are ignored. The action must not be null, because equals is called
                // on it.
                if (action.equals(Intent.ACTION_SCREEN_ON)) {

                        startTheActivity(context);

                }

        }

        public void startTheActivity(Context context) {

            AlarmManager locker = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent lockIntent = new Intent(context, ScreenLockActivity.class);
            // The same request code and intent give back one matching PendingIntent on repeated
            // calls.
            PendingIntent pending = PendingIntent.getActivity(context, 0, lockIntent, PendingIntent.FLAG_IMMUTABLE);
            // An RTC alarm set to the current time fires right away and does not wake a sleeping
            // device.
            locker.set(AlarmManager.RTC, System.currentTimeMillis(), pending);
        }

}
