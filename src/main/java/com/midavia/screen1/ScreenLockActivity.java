/*
 * Shows a full-screen zipper lock that the user opens by dragging down a centred strip. onCreate
 * loads twenty frame images from external storage, reads the lock, shortcut, sound and clock
 * switches from separate preference files, and sizes the strip from the display. onTouchEvent then
 * swaps the background frame as the finger moves down bands of one thirtieth of the screen height,
 * and finishes the activity once the last band is reached. Sound and vibration run only while a
 * drag that began in the strip is active, which the shared flag field tracks. A call going
 * off-hook also closes the lock, and onDestroy undoes the receiver, timer, player and listener
 * that onCreate set up.
 */
package com.midavia.screen1;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class ScreenLockActivity extends Activity implements OnTouchListener,
		OnClickListener {
	/**
	 * Horizontal bounds of the touch strip and the height of one band, all set at the end of
	 * onCreate.
	 */
	float center1, center2, div;
	float y;
	/**
	 * x and y hold the latest touch point; top is the strip's upper edge, read from ziper in
	 * onCreate.
	 */
	int x, width, height, top;
	Vibrator vibrat;
	MediaPlayer mp;
	RelativeLayout ziper;
	CountDownTimer tm;
	private static final String TAG = "debugging";
	/**
	 * Set when a press lands in the first bands of the strip and cleared on ACTION_UP; every move
	 * branch requires it, so a drag that starts outside the strip changes no frame.
	 */
	private boolean flag = false;
	Boolean lock_val, shortcut, sound, clock;
	SharedPreferences pref, pref1, pref2, pref3;
	
	private String path;
	private File[] fileList;
	private BitmapDrawable[] screen;
	SharedPreferences prefs;
	
	AdView adView;

	@SuppressLint({ "SimpleDateFormat", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each option lives in its own preference file, and a missing key reads as false, so the
		// lock stays off until SCREEN is stored as true.
		pref = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
		lock_val = pref.getBoolean("SCREEN", false);
		// With the lock off there is no content view: close at once and stop the lock service.
		if (lock_val == false) {
			finish();
			this.stopService(new Intent(this, LockScreenService.class));
			return;
		}
		path = Environment.getExternalStorageDirectory() + "/ZipResource/ziplock/";

		File home = new File(path);
		
		// Frames are sorted by name, so screen[0..19] hold pica.png .. pict.png. A missing or
		// unreadable folder lists null; touch handling indexes up to screen[19]. Without all 20
		// frames there is nothing to show, so the lock closes.
		fileList = home.listFiles();
		if (fileList == null || fileList.length < 20) {
			finish();
			return;
		}
		Arrays.sort(fileList);
		screen = new BitmapDrawable[fileList.length];
		for (int i = 0; i < fileList.length; i++) {
			// Every frame is decoded in full up front and held until onDestroy.
			screen[i]=new BitmapDrawable(getResources(),BitmapFactory.decodeFile(path+fileList[i].getName()));
		    }
		
		

		// Window features have to be requested before setContentView, so this step must stay ahead
		// of the layout call.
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

		// The keyguard-dialog type with show-when-locked lets this window appear over the lock
		// screen, and keep-screen-on holds the display while it is shown.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appLockerPreference = new AppLockerPreference(this);
		prefs = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		vibrat = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		if (sound)
			mp = MediaPlayer.create(this, R.raw.zip);

		// Loops the clip: each 200 ms tick calls start on the player and onFinish starts the 500
		// ms timer again, so sound continues until cancel is called on ACTION_UP, on unlock or in
		// onDestroy.
		if (sound)
			tm = new CountDownTimer(500, 200) {
				public void onTick(long millisUntilFinished) {
					if (sound == true)
						mp.start();

				}

				public void onFinish() {
					if (sound == true)
						tm.start();
				}
			};

		// set background image
		ziper = (RelativeLayout) findViewById(R.id.ziper);
		ziper.setBackgroundDrawable(screen[0]);
		ziper.setOnTouchListener(this);
		
		//Google ads.
		// Create an ad request.
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.build(); 

		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		
		adView.loadAd(adRequest);
		// Kept hidden until the listener reports a loaded ad, so a failed load takes up no space
		// in the layout.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
			
		});
		// A launch carrying the extra kill set to 1 finishes here, after all setup, so onDestroy's
		// cleanup still finds every object it releases.
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			finish();
		}

		try {
			if (lock_val == true) {
				this.startService(new Intent(this, LockScreenService.class));

				// StateListener closes the lock when a call goes off-hook.
				phoneStateListener = new StateListener();
				TelephonyManager telephonyManager = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			}
			Log.d("Error", "Find in On create");
		} catch (Exception e) {
		}

		// don't start listening to intents.
		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		top = ziper.getTop();
		// width / 2 is integer division before the float conversion, giving a strip 600 px wide
		// around the centre; e.g. width 1080 gives 240 and 840, and height 1920 gives div = 64.
		center1 = (width / 2) - 300;
		center2 = (width / 2) + 300;
		div = (height / 30);

		setDigitalClock(clock);
	}

		
		IntentFilter filter; BroadcastReceiver br;
		DigitalClock digitalClock;
		  private TextView timeDate;
		TextView battery;
		Typeface tp,tp1;
		/**
		 * Shows clock, battery and date only when the clock option is on; otherwise all three
		 * views are made invisible, which keeps their layout space.
		 */
		public void setDigitalClock(Boolean clock){
			
			// Get reference to the TextView to show the time.
				digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
				timeDate = (TextView) findViewById(R.id.date);
				battery = (TextView) findViewById(R.id.betry);

			if(clock){
			tp = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
			 tp1 = Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
				digitalClock.setTypeface(tp1);
			
				// Battery changes are a sticky broadcast, so the level appears as soon as the
				// receiver is registered and updates on each change; onDestroy unregisters it when
				// clock is true.
				br =new BroadcastReceiver() {

		            @Override
		            public void onReceive(Context context, Intent intent) {
		                int level = intent.getIntExtra("level", 0);
		                battery.setTypeface(tp);
		                battery.setText(String.valueOf(level) + "%");

		            }
		        };
		         
		        this.registerReceiver(br, new IntentFilter(
		                Intent.ACTION_BATTERY_CHANGED));
		          
		       
		    
			 // Create a new Calendar to get the date.
			Calendar today = Calendar.getInstance();

			// Create a new SimpleDateFormat to sets the format that
			// this TextView will show.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

			// Set the TextView to show the current date.
			String dateString = dateFormat.format(today.getTime());
			timeDate.setText(dateString);
			SharedPreferences pref5 = getSharedPreferences("MY_SHARED_PREF_color", MODE_PRIVATE);
			// Colour choice: 1, also the default when unset, gives black, 2 gives gray, and any
			// other value gives white.
			int color = pref5.getInt("COLOR", 1);
			if (color == 1) {
				setColorText(R.color.black);
			}

			else if (color == 2) {
				setColorText(R.color.gray);
			} else {
				setColorText(R.color.white);
			}
			}
			else {
				digitalClock.setVisibility(View.INVISIBLE);
				timeDate.setVisibility(View.INVISIBLE);
				battery.setVisibility(View.INVISIBLE);
			}
		}

	/**
	 * Takes a colour resource id, not a colour value, and resolves it for each of the three views.
	 */
	public void setColorText(int color) {
		digitalClock.setTextColor(getResources().getColor(color));
		battery.setTextColor(getResources().getColor(color));
		timeDate.setTextColor(getResources().getColor(color));
	}

	/**
	 * Returns effect, which is true while a drag step is handled and false when the point is
	 * outside the strip, at the final frame, or when the result of super is used.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean effect = true;
		x = (int) event.getX();
		y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			// Bands are counted down from top in steps of div: a press in the first three bands
			// shows frame 1, and each later band through the eleventh shows the next frame, up to
			// frame 9; e.g. with div 64 and top 0, y = 100 gives frame 1 and y = 200 gives frame
			// 2.
			if (x > center1 && x < center2 && y > top && y < top + 3 * div) {
				ziper.setBackgroundDrawable(screen[1]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 3 * div
					&& y < top + 4 * div) {
				ziper.setBackgroundDrawable(screen[2]);
				flag = true;
				break;

			}

			else if (x > center1 && x < center2 && y > top + 4 * div
					&& y <= top + 5 * div) {

				ziper.setBackgroundDrawable(screen[3]);
				flag = true;
				break;

			}

			else if (x > center1 && x < center2 && y > top + 5 * div
					&& y <= top + 6 * div) {

				ziper.setBackgroundDrawable(screen[4]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 6 * div
					&& y <= top + 7 * div) {

				ziper.setBackgroundDrawable(screen[5]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 7 * div
					&& y <= top + 8 * div) {

				ziper.setBackgroundDrawable(screen[6]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 8 * div
					&& y <= top + 9 * div) {

				ziper.setBackgroundDrawable(screen[7]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 9 * div
					&& y <= top + 10 * div) {

				ziper.setBackgroundDrawable(screen[8]);
				flag = true;
				break;

			} else if (x > center1 && x < center2 && y > top + 10 * div
					&& y <= top + 11 * div) {

				ziper.setBackgroundDrawable(screen[9]);
				flag = true;
				break;

			}

			// no zipper region touched: handle like a move

		case MotionEvent.ACTION_MOVE:

			// Runs on every move event of an active drag, so the timer and the vibration are
			// started again on each move; both are cancelled on ACTION_UP or unlock.
			if (flag == true && sound == true)
				tm.start();
			if (flag == true && shortcut == true) {

				vibrat.vibrate(20);
				vibrat.vibrate(2200);

			}
			// Band k below top, from k = 3, shows frame k - 1 so the frame follows the finger;
			// e.g. with div 64 and top 0, y = 700 lies in (640, 704], band 10, and shows frame 9.
			if (flag == true && x > center1 && x < center2 && y > top + 3 * div
					&& y < top + 4 * div) {
				ziper.setBackgroundDrawable(screen[2]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 4 * div && y <= top + 5 * div) {
				ziper.setBackgroundDrawable(screen[3]);

			}

			else if (flag == true && x > center1 && x < center2
					&& y > top + 5 * div && y <= top + 6 * div) {

				ziper.setBackgroundDrawable(screen[4]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 6 * div && y <= top + 7 * div) {

				ziper.setBackgroundDrawable(screen[5]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 7 * div && y <= top + 8 * div) {

				ziper.setBackgroundDrawable(screen[6]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 8 * div && y <= top + 9 * div) {

				ziper.setBackgroundDrawable(screen[7]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 9 * div && y <= top + 10 * div) {

				ziper.setBackgroundDrawable(screen[8]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 10 * div && y <= top + 11 * div) {

				ziper.setBackgroundDrawable(screen[9]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 11 * div && y <= top + 12 * div) {

				ziper.setBackgroundDrawable(screen[10]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 12 * div && y <= top + 13 * div) {

				ziper.setBackgroundDrawable(screen[11]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 13 * div && y <= top + 14 * div) {

				ziper.setBackgroundDrawable(screen[12]);
				effect = false;
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 14 * div && y <= top + 15 * div) {

				ziper.setBackgroundDrawable(screen[13]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 15 * div && y <= top + 16 * div) {

				ziper.setBackgroundDrawable(screen[14]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 16 * div && y <= top + 17 * div) {

				ziper.setBackgroundDrawable(screen[15]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 17 * div && y <= top + 18 * div) {

				ziper.setBackgroundDrawable(screen[16]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 18 * div && y <= top + 19 * div) {

				ziper.setBackgroundDrawable(screen[17]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 19 * div && y <= top + 20 * div) {

				ziper.setBackgroundDrawable(screen[18]);
			} else if (flag == true && x > center1 && x < center2
					&& y > top + 20 * div && y <= top + 30 * div) {

				ziper.setBackgroundDrawable(screen[19]);
				if (sound == true) {
					tm.cancel();
				}

				vibrat.cancel();
				finish();
				effect = false;

			} else {
				effect = false;
			}

			break;

		// Releasing anywhere resets to the closed frame; with no break, control falls into
		// default, so the result of super is returned.
		case MotionEvent.ACTION_UP:

			if (sound)
				tm.cancel();

			vibrat.cancel();
			ziper.setBackgroundDrawable(screen[0]);
			flag = false;

		default:
			effect = super.onTouchEvent(event);
			break;
		}
		return effect;
	}

	@Override
	protected void onResume() {
		// While the lock option is on, every resume creates a new KeyguardLock and asks it to
		// disable the system keyguard.
		if (lock_val) {
			KeyguardManager myKM = (KeyguardManager) this
					.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock kl = myKM
					.newKeyguardLock("keyguard");
			kl.disableKeyguard();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the lock off or the frames missing, onCreate returned before any of this was set up.
		if (lock_val == false || screen == null)
			return;

		screen = null;
		if (clock == true)
			unregisterReceiver(br);
		if (sound) {
			tm.cancel();
			mp.release();
		}
		vibrat.cancel();
		// Stops the call-state listener from onCreate, which would otherwise keep this activity.
		if (phoneStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(TAG, "onBackPressed");
		return;
	}

	/**
	 * Finishes the lock as soon as a call goes off-hook, whether answered or dialled; other call
	 * states are ignored.
	 */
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
	
	AppLockerPreference appLockerPreference;
	StateListener phoneStateListener;

	/**
	 * Returning false leaves touches on ziper unconsumed, so they reach onTouchEvent instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
