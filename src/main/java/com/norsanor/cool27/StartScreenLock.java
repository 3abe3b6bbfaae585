/*
 * Starts UpdateServices and then finishes straight away, serving only as a launch point that shows
 * no layout of its own.
 */
package com.norsanor.cool27;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norsanor.iphonescreenlock.security.services.UpdateServices;

public class StartScreenLock extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startService(new Intent(this, UpdateServices.class));
		finish();
	}

}
