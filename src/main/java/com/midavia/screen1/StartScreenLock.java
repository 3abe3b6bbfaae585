/*
 * Starts UpdateServices and finishes at once, so launching this activity only starts the service
 * and never shows a screen.
 */
package com.midavia.screen1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midavia.iphonescreenlock.security.services.UpdateServices;

public class StartScreenLock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(StartScreenLock.this, UpdateServices.class);
		startService(intent);
		finish();
	}
}
