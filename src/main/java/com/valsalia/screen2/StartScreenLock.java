/*
 * Starts UpdateServices and finishes at once, so this activity only launches that service and
 * shows no screen.
 */
package com.valsalia.screen2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsalia.iphonescreenlock.security.services.UpdateServices;

public class StartScreenLock extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startService(new Intent(this, UpdateServices.class));
		finish();
	}
}
