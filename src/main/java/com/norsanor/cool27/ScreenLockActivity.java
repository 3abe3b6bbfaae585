/*
 * A full-screen zipper lock. The user touches the zipper head near the top centre and drags down,
 * and the background steps through the 20 frames written by CreateBitmapImage until the lowest
 * band closes the activity. onCreate reads the lock, sound, vibration and clock switches from
 * separate preference files, loads the frames, and sets up the ad, the lock service and a call
 * listener. Touches are measured in bands of height/30 pixels inside a strip 300 px either side of
 * the screen centre. flag records that the drag began on the head, and ACTION_UP returns to the
 * first frame.
 */
package com.norsanor.cool27;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DigitalClock;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class ScreenLockActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener {
	private static final String TAG = "debugging";
	AdView adView;
	RelativeLayout ziper;
	// Set when a DOWN lands on the head, in the bands from top to top + 11 * div, and cleared on
	// UP. Moves change frames only while it is set.
	private boolean flag = false;
	Boolean lock_val;
	int width, height, x;
	// center1 and center2 bound the touch strip at width / 2 minus and plus 300; a 1080 px wide
	// screen gives 240 to 840.
	float y, center1, center2;
	// Band height from integer division: a 1920 px tall screen gives 64.
	float div;
	MediaPlayer mp;
	// Read in onCreate before layout, when a view's top is still 0, so bands are measured from the
	// top of the window.
	int top;
	SharedPreferences pref, pref1, pref2, pref3;
	private String path;
	Vibrator vibrat;
	Boolean sound;
	CountDownTimer tm;
	AppLockerPreference appLockerPreference;
	StateListener phoneStateListener;
	SharedPreferences prefs;
	Typeface tp, tp1;
	Boolean shortcut;
	TextView battery;
	Boolean clock;
	DigitalClock digitalClock;
	private TextView timeDate;
	IntentFilter filter;
	// Decoded frames in name order: index 0 is the closed frame and index 19 the fully open one.
	private BitmapDrawable[] screen;
	private File[] fileList;

	// Registered only when the clock is on. setDigitalClock sets the typeface tp before
	// registering this receiver, so it is ready here.
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			battery.setTypeface(tp);
			battery.setText(String.valueOf(level) + "%");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pref = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
		// The lock switch saved by SelectScreenActivity; it defaults to off here.
		lock_val = pref.getBoolean("SCREEN", false);
		// Without the layout, the later findViewById calls would return null, so with the lock off
		// the activity closes here, before the frames are read, and stops the lock service.
		if (!lock_val) {
			ScreenLockActivity.this.finish();
			stopService(new Intent(this, LockScreenService.class));
			return;
		}

		// The frame folder that CreateBitmapImage writes to.
		path = Environment.getExternalStorageDirectory()
				+ "/ZipResource/ziplock/";
		final File dir = new File(path);
		// Expects the frames made by CreateBitmapImage; the touch code reads up to screen[19], so
		// all 20 files must be present. Sorted by name, they run pica.png .. pict.png. A missing or
		// unreadable folder lists null; without all the frames the lock has nothing to show and
		// closes.
		fileList = dir.listFiles();
		if (fileList == null || fileList.length < 20) {
			finish();
			return;
		}
		Arrays.sort(fileList);
		screen = new BitmapDrawable[fileList.length];

		// Decodes every file in the folder, so any extra files beyond the 20 frames are loaded as
		// well.
		for (int i = 0; i < fileList.length; i++) {
			screen[i] = new BitmapDrawable(getResources(),
					BitmapFactory.decodeFile(path + fileList[i].getName()));
		}

		// requestWindowFeature must come before setContentView, which is why it is called here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (lock_val)
			setContentView(R.layout.screen_lock);

		pref1 = getSharedPreferences("MY_SHARED_PREF_shortcut", MODE_PRIVATE);
		shortcut = pref1.getBoolean("SHORTCUT", false);
		pref2 = getSharedPreferences("MY_SHARED_PREF_sound", MODE_PRIVATE);
		sound = pref2.getBoolean("SOUND", false);
		pref3 = getSharedPreferences("MY_SHARED_PREF_clock", MODE_PRIVATE);
		clock = pref3.getBoolean("CLOCK", false);
		// A keyguard dialog window with FLAG_SHOW_WHEN_LOCKED shows over the system lock, and
		// KEEP_SCREEN_ON keeps the screen on while it is up.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appLockerPreference = new AppLockerPreference(this);
		prefs = this.getSharedPreferences("MY_SHARED_PREF",
				Context.MODE_PRIVATE);
		vibrat = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		// mp and tm exist only when sound is on, and every later use of them checks sound first.
		if (sound)
			mp = MediaPlayer.create(ScreenLockActivity.this, R.raw.zip);

		

		if (sound) {
			// A 500 ms timer that ticks every 200 ms replays the zip sound on each tick and
			// restarts itself when it ends. The sound therefore loops until tm.cancel runs on UP,
			// on unlock or in onDestroy.
			tm = new CountDownTimer(500, 200) {
				public void onTick(long millisUntilFinished) {
					if (sound)
						mp.start();
				}

				public void onFinish() {
					if (sound)
						tm.start();
				}
			};
		}

		ziper = (RelativeLayout) findViewById(R.id.ziper);
		ziper.setBackgroundDrawable(screen[0]);
		// onTouch returns false, so the zipper view does not consume touches and they reach
		// onTouchEvent.
		ziper.setOnTouchListener(this);

		AdRequest.Builder adBuilder = new AdRequest.Builder();

		AdRequest adRequest = adBuilder.build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// Kept hidden until an ad loads; the listener then shows it.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		Intent intent_finish = getIntent();

		// An intent carrying kill = 1 closes the activity right after setup.
		if (intent_finish != null && intent_finish.hasExtra("kill")
				&& intent_finish.getExtras().getInt("kill") == 1)
			finish();

		// Any exception while starting the service or the call listener is swallowed, so the lock
		// screen still shows.
		try {
			if (lock_val) {
				startService(new Intent(this, LockScreenService.class));
				phoneStateListener = new StateListener();
				TelephonyManager telephonyManager = (TelephonyManager)
				getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
			}

			Log.d("Error", "Find in On create");
		} catch (Exception e) {

		}

		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		top = ziper.getTop();
		// Example: on a 1080 x 1920 screen, the strip runs from 240 to 840 and div is 64.
		center1 = (width / 2) - 300;
		center2 = (width / 2) + 300;
		div = (height / 30);
		setDigitalClock(clock);
	}

	// When val is on, this loads the two fonts, registers the battery receiver and shows today's
	// date as day, short month name and four-digit year. It sets the text colour from the saved
	// COLOR value: 1, the default, gives black, 2 gives gray, and any other value gives white.
	// When val is off, it hides the clock, date and battery views.
	public void setDigitalClock(Boolean val) {
		digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
		timeDate = (TextView) findViewById(R.id.date);
		battery = (TextView) findViewById(R.id.betry);

		if (val) {
			tp = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
			tp1 = Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
			digitalClock.setTypeface(tp1);

			registerReceiver(this.br, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));

			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy",
					Locale.getDefault());
			timeDate.setText(sdf.format(cal.getTime()));

			SharedPreferences pref = getSharedPreferences(
					"MY_SHARED_PREF_color", MODE_PRIVATE);
			int color = pref.getInt("COLOR", 1);

			if (color == 1)
				setColorText(R.color.black);
			else if (color == 2)
				setColorText(R.color.gray);
			else
				setColorText(R.color.white);
		} else {
			digitalClock.setVisibility(View.INVISIBLE);
			timeDate.setVisibility(View.INVISIBLE);
			battery.setVisibility(View.INVISIBLE);

		}

	}

	// Applies one colour resource to the clock, battery and date views; setDigitalClock must have
	// found these views first.
	public void setColorText(int val) {
		digitalClock.setTextColor(getResources().getColor(val));
		battery.setTextColor(getResources().getColor(val));
		timeDate.setTextColor(getResources().getColor(val));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		x = (int) event.getX();
		y = event.getY();

		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:

			// With top at 0 and div at 64, a DOWN at y = 100 falls in 0 to 192 and shows frame 1.
			// A DOWN at y = 200 falls in 192 to 256 and shows frame 2. Each band after that
			// advances one frame, up to frame 9.
			if (x > center1 && x < center2 && y > top && y < (top + div * 3)) {
				ziper.setBackgroundDrawable(screen[1]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 3)
					&& y < (top + div * 4)) {
				ziper.setBackgroundDrawable(screen[2]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 4)
					&& y <= (top + div * 5)) {
				ziper.setBackgroundDrawable(screen[3]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 5)
					&& y <= (top + div * 6)) {
				ziper.setBackgroundDrawable(screen[4]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 6)
					&& y <= (top + div * 7)) {
				ziper.setBackgroundDrawable(screen[5]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 7)
					&& y <= (top + div * 8)) {
				ziper.setBackgroundDrawable(screen[6]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 8)
					&& y <= (top + div * 9)) {
				ziper.setBackgroundDrawable(screen[7]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 9)
					&& y <= (top + div * 10)) {
				ziper.setBackgroundDrawable(screen[8]);
				flag = true;
				return true;
			}

			if (x > center1 && x < center2 && y > (top + div * 10)
					&& y <= (top + div * 11)) {
				ziper.setBackgroundDrawable(screen[9]);
				flag = true;
				return true;
			}

		// a touch outside the zipper head is handled like a move
		case MotionEvent.ACTION_MOVE:
			// Only a drag that began on the head starts sound or vibration. tm.start restarts the
			// timer on every move event.
			if (flag && sound)
				tm.start();
			// With the shortcut switch on, each move starts a vibration of up to 2200 ms, which is
			// cancelled on UP or unlock.
			if (flag && shortcut) {
				vibrat.vibrate(20);
				vibrat.vibrate(2200);
			}

			// Moves map y to frames the same way as DOWN but continue to band 20. With div at 64
			// and top at 0, y = 1000 lies in 960 to 1024 and shows frame 14.
			if (flag && x > center1 && x < center2 && y > (top + div * 3)
					&& y < (top + div * 4)) {
				ziper.setBackgroundDrawable(screen[2]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 4)
					&& y <= (top + div * 5)) {

				ziper.setBackgroundDrawable(screen[3]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 5)
					&& y <= (top + div * 6)) {

				ziper.setBackgroundDrawable(screen[4]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 6)
					&& y <= (top + div * 7)) {

				ziper.setBackgroundDrawable(screen[5]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 7)
					&& y <= (top + div * 8)) {

				ziper.setBackgroundDrawable(screen[6]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 8)
					&& y <= (top + div * 9)) {

				ziper.setBackgroundDrawable(screen[7]);
			} else if (flag && x > center1 && x < center2 && y > (top + div * 9)
					&& y <= (top + div * 10)) {

				ziper.setBackgroundDrawable(screen[8]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 10) && y <= (top + div * 11)) {

				ziper.setBackgroundDrawable(screen[9]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 11) && y <= (top + div * 12)) {

				ziper.setBackgroundDrawable(screen[10]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 12) && y <= (top + div * 13)) {
				ziper.setBackgroundDrawable(screen[11]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 13) && y <= (top + div * 14)) {

				ziper.setBackgroundDrawable(screen[12]);
				return false;
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 14) && y <= (top + div * 15)) {

				ziper.setBackgroundDrawable(screen[13]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 15) && y <= (top + div * 16)) {

				ziper.setBackgroundDrawable(screen[14]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 16) && y <= (top + div * 17)) {

				ziper.setBackgroundDrawable(screen[15]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 17) && y <= (top + div * 18)) {

				ziper.setBackgroundDrawable(screen[16]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 18) && y <= (top + div * 19)) {

				ziper.setBackgroundDrawable(screen[17]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 19) && y <= (top + div * 20)) {

				ziper.setBackgroundDrawable(screen[18]);
			} else if (flag && x > center1 && x < center2
					&& y > (top + div * 20) && y <= (top + div * 30)) {
				// Anywhere from band 20 down to band 30, which is the full height when top is 0,
				// shows the open frame and finishes the activity. Sound and vibration stop first
				// so they do not outlast the lock.
				ziper.setBackgroundDrawable(screen[19]);

				if (sound)
					tm.cancel();

				vibrat.cancel();
				ScreenLockActivity.this.finish();
				return false;
			} else {
				// Moves outside the strip, or without flag set, are not consumed and leave the
				// current frame in place.
				return false;
			}
			return true;

		case MotionEvent.ACTION_UP:

			if (sound)
				tm.cancel();

			vibrat.cancel();
			// Every UP returns to the closed frame and clears flag, wherever the finger is lifted.
			ziper.setBackgroundDrawable(screen[0]);
			flag = false;

			break;

		default:
			break;

		}

		// Reached only after UP or an action this switch does not handle; the event then goes to
		// the default Activity handling.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void onResume() {
		// With the lock on, the system keyguard is switched off through the deprecated
		// KeyguardLock, so only this screen stands in front. lock_val is set in onCreate before
		// either early return.
		if (lock_val) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardLock = keyguardManager
					.newKeyguardLock("keyguard");
			keyguardLock.disableKeyguard();
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing below was set up when the lock was off or the frames were missing.
		if (!lock_val || screen == null)
			return;

		// Drops the frame array.
		screen = null;
		// Matches setDigitalClock, which registers the battery receiver only when the clock is on.
		if (clock)
			unregisterReceiver(br);
		if (sound) {
			tm.cancel();
			mp.release();
		}

		vibrat.cancel();
		// Unregisters the call listener, which would otherwise keep this activity alive.
		if (phoneStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(TAG, "onBackPressed");
	}

	// Closes the lock as soon as a call goes off hook, whether it was answered or dialled; other
	// call states are ignored.
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				finish();
				break;

			}
		}
	};
}
