/*
 * Starts ScreenLockActivity when the screen turns off or the device finishes booting, and records
 * in a static flag whether the screen was last turned on or off.
 */
package com.norsanor.cool27;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Shared by the whole process: it starts true, screen-off sets it false and screen-on sets it
     * true, while boot leaves it as it is.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            wasScreenOn = false;
            Intent launchIntent = new Intent(context, ScreenLockActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);


        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            wasScreenOn = true;
            Intent launchIntent = new Intent(context, ScreenLockActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            Intent launchIntent = new Intent(context, ScreenLockActivity.class);
            // The boot broadcast starts the lock screen the same way, so it is up before the first
            // screen-off.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
