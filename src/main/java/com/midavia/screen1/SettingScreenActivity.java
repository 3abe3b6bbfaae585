/*
 * Settings screen for a lock screen that previews the clock, date and battery level over an
 * optional wallpaper read from external storage. onCreate wires up the views, then
 * loadSavedPreferences copies the stored settings into the checkboxes and colour toggles and
 * styles the preview to match. Clicks update the preview live, but nothing is stored until Save
 * writes all four values and closes. colorId is the shared state linking the colour toggles,
 * setColorText and the saved colour. The battery receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.midavia.screen1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingScreenActivity extends Activity implements
		View.OnClickListener {

	/* Member variables */
	private TextView timeDate, battery;
	/**
	 * tp styles the battery label and tp1 the digital clock.
	 */
	private Typeface tp, tp1;
	private Button btnCancel, btnSave;
	private ToggleButton colorBlack, colorWhite, colorGray;
	private CheckBox chkVibrate, chkSound, chkClock;
	private InterstitialAd intAd;
	private DigitalClock digitalClock;
	/**
	 * Colour choice: 1 is black, 2 is gray and any other value is treated as white; 3 is what the
	 * white toggle stores.
	 */
	int colorId;

	/**
	 * Receiver for battery-changed broadcasts; on each broadcast it rewrites the battery label
	 * with the current level.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level extra is shown as-is with a percent sign, so 57 becomes "57%"; a missing
			// extra shows "0%".
			int level = intent.getIntExtra("level", 0);
			// battery and tp are both assigned before the receiver is registered in onCreate, so
			// they are set when this runs.
			battery.setTypeface(tp);
			battery.setText(String.valueOf(level) + "%");

		}
	};

	/*
	 * This method will get called when this activity is created.
	 * Initialize activity controls.
	 *
	 * @param savedInstanceState the saved instance state
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);

		// interstitial Ad unit
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.build();
		intAd = new InterstitialAd(SettingScreenActivity.this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);
		intAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown the moment it finishes loading, on top of this screen.
				if (intAd.isLoaded()) {
					intAd.show();
				}
			}
		});

		/** Get wallpaper file path from sdcard */
		String path = Environment.getExternalStorageDirectory()
				+ "/ZipResource/ziplock/pica.png";
		// If the image file is absent, the layout keeps its own background.
		File imgFile = new File(path);
		if (imgFile.exists()) {
			BitmapDrawable wallpaper = new BitmapDrawable(getResources(),
					BitmapFactory.decodeFile(path));
			RelativeLayout lockback = (RelativeLayout) findViewById(R.id.ziper);
			/** Set wallpaper on view */
			lockback.setBackgroundDrawable(wallpaper);
		}

		// Widget GUI Init
		digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
		timeDate = (TextView) findViewById(R.id.date);
		battery = (TextView) findViewById(R.id.betry);
		tp = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
		tp1 = Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
		digitalClock.setTypeface(tp1);

		// Battery-changed is a sticky broadcast, so the current level arrives soon after
		// registering; the matching unregister is in onDestroy.
		registerReceiver(br,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The date is formatted once, e.g. "05 Mar 2021", and does not change while the screen
		// stays open.
		Calendar now = Calendar.getInstance();
		String dateFormat = "dd MMM yyyy";
		String strDate = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(now
				.getTime());
		timeDate.setText(strDate);

		// Init GUI View
		chkVibrate = (CheckBox) findViewById(R.id.vibrate);
		chkVibrate.setOnClickListener(this);
		chkSound = (CheckBox) findViewById(R.id.sound);
		chkSound.setOnClickListener(this);
		chkClock = (CheckBox) findViewById(R.id.clock);
		chkClock.setOnClickListener(this);
		colorBlack = (ToggleButton) findViewById(R.id.toggle_black);
		colorBlack.setOnClickListener(this);
		colorWhite = (ToggleButton) findViewById(R.id.toggle_white);
		colorWhite.setOnClickListener(this);
		colorGray = (ToggleButton) findViewById(R.id.toggle_gray);
		colorGray.setOnClickListener(this);

		// Must run after every checkbox and toggle above is looked up, because it sets their
		// checked state and restyles views through setDigitalClock and setColorText.
		loadSavedPreferences();

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves stored settings untouched, since preferences are only written by
				// the Save handler.
				finish();
			}
		});

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vibrate checkbox is stored under the "SHORTCUT" key in its own preference
				// file.
				savePreferences_shortcut("SHORTCUT", chkVibrate.isChecked());
				savePreferences_sound("SOUND", chkSound.isChecked());
				savePreferences_clock("CLOCK", chkClock.isChecked());
				// colorId holds whichever colour toggle was last selected, or the loaded value if
				// none was clicked.
				savePreferences_color("COLOR", colorId);
				finish();
			}
		});
	}

	/*
	 * Load saved preferences and set initial values on the view gui
	 */
	private void loadSavedPreferences() {

		// Each setting lives in its own preference file, and the save methods below use the same
		// file names and keys.
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", MODE_PRIVATE);
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", MODE_PRIVATE);
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", MODE_PRIVATE);
		SharedPreferences sharedPreferences_color = getSharedPreferences(
				"MY_SHARED_PREF_color", MODE_PRIVATE);

		// On first run nothing is stored, so all three options default to on and the colour to 1
		// (black).
		boolean shortcut_val = sharedPreferences_shortcut.getBoolean(
				"SHORTCUT", true);
		boolean sound_val = sharedPreferences_sound.getBoolean("SOUND", true);
		boolean clock_val = sharedPreferences_clock.getBoolean("CLOCK", true);
		colorId = sharedPreferences_color.getInt("COLOR", 1);

		if (shortcut_val == true) {
			chkVibrate.setChecked(true);
		} else {
			chkVibrate.setChecked(false);
		}

		if (sound_val == true) {
			chkSound.setChecked(true);
		} else {
			chkSound.setChecked(false);
		}

		if (clock_val == true) {
			chkClock.setChecked(true);
			// The clock setting also shows or hides the preview widgets, not just the checkbox.
			setDigitalClock(true);
		} else {
			chkClock.setChecked(false);
			setDigitalClock(false);
		}

		// Only the matching toggle is checked here; the other two keep whatever state the layout
		// gives them.
		if (colorId == 1) {
			colorBlack.setChecked(true);
			setColorText(R.color.black);
		} else if (colorId == 2) {
			colorGray.setChecked(true);
			setColorText(R.color.gray);
		} else {
			colorWhite.setChecked(true);
			setColorText(R.color.white);
		}
	}

	/*
	 * Save vibration preference
	 *
	 * @param key the key
	 */
	private void savePreferences_shortcut(String key, boolean value) {
		// commit writes synchronously before Save calls finish; the sound, clock and colour
		// methods below follow the same pattern with their own files.
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_shortcut.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*
	 * Save sound preference
	 *
	 * @param key the key
	 */
	private void savePreferences_sound(String key, boolean value) {
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_sound.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*
	 * Save clock preference
	 *
	 * @param key the key
	 */
	private void savePreferences_clock(String key, boolean value) {
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_clock.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/*
	 * Save color preference
	 *
	 * @param key the key
	 */
	private void savePreferences_color(String key, int value) {
		SharedPreferences sharedPreferences_color = getSharedPreferences(
				"MY_SHARED_PREF_color", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_color.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(br);
	}
	/*
	 * (non-Javadoc)
	 * Handle click events for various controls
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// This listener is attached to the three checkboxes and three colour toggles. Vibrate and
		// sound clicks fall through to default, because their state is only read when Save runs.
		switch (v.getId()) {

		// Check whether digital clock enable/disable on screen
		case R.id.clock:
			if (chkClock.isChecked()) {
				setDigitalClock(true);
			} else {
				setDigitalClock(false);
			}
			break;

		// Check for which color text option selected
		case R.id.toggle_white:
			// The three toggles behave like a radio group: turning one on clears the other two,
			// and clicking the already-selected one turns it off, so the else branch re-checks it
			// and one colour always stays selected.
			if (colorWhite.isChecked()) {
				colorGray.setChecked(false);
				colorBlack.setChecked(false);
				// colorId must be updated before setColorText, because the icons are chosen from
				// colorId rather than from the argument.
				colorId = 3;
				setColorText(R.color.white);
			} else {
				colorWhite.setChecked(true);
			}
			break;

		case R.id.toggle_gray:
			if (colorGray.isChecked()) {
				colorBlack.setChecked(false);
				colorWhite.setChecked(false);
				colorId = 2;
				setColorText(R.color.gray);
			} else {
				colorGray.setChecked(true);
			}
			break;

		case R.id.toggle_black:
			if (colorBlack.isChecked()) {
				colorGray.setChecked(false);
				colorWhite.setChecked(false);
				colorId = 1;
				setColorText(R.color.black);
			} else {
				colorBlack.setChecked(true);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * Set visibility of digital clock
	 *
	 * @param enable true to show, false to hide
	 */
	public void setDigitalClock(Boolean enable) {
		// The Boolean argument is unboxed here. INVISIBLE hides the widgets but keeps their layout
		// space, so the rest of the screen does not shift.
		if (enable) {
			digitalClock.setVisibility(View.VISIBLE);
			timeDate.setVisibility(View.VISIBLE);
			battery.setVisibility(View.VISIBLE);
		} else {
			digitalClock.setVisibility(View.INVISIBLE);
			timeDate.setVisibility(View.INVISIBLE);
			battery.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * Set color of all text on setting screen
	 *
	 * @param color the color resource id
	 */
	public void setColorText(int color) {
		// color is a resource id, resolved to an actual colour value on every call.
		digitalClock.setTextColor(getResources().getColor(color));
		battery.setTextColor(getResources().getColor(color));
		timeDate.setTextColor(getResources().getColor(color));

		// The header text and the view below it share the colour, the view as its background.
		TextView txt_header = (TextView) findViewById(R.id.txt_header);
		txt_header.setTextColor(getResources().getColor(color));
		RelativeLayout view = (RelativeLayout) findViewById(R.id.view);
		view.setBackgroundColor(getResources().getColor(color));

		TextView txt_vibrate = (TextView) findViewById(R.id.txt_vibrate);
		txt_vibrate.setTextColor(getResources().getColor(color));
		TextView txt_sound = (TextView) findViewById(R.id.txt_sound);
		txt_sound.setTextColor(getResources().getColor(color));
		TextView txt_clock = (TextView) findViewById(R.id.txt_clock);
		txt_clock.setTextColor(getResources().getColor(color));

		ImageView img_vibrate = (ImageView) findViewById(R.id.img_vibrate);
		ImageView img_sound = (ImageView) findViewById(R.id.img_sound);
		ImageView img_clock = (ImageView) findViewById(R.id.img_clock);

		// Icons follow colorId, not this argument. Callers must set colorId first.
		if (colorId == 1) {
			img_vibrate.setImageDrawable(getResources().getDrawable(
					R.drawable.vibertion_black));
			img_sound.setImageDrawable(getResources().getDrawable(
					R.drawable.speaker_black));
			img_clock.setImageDrawable(getResources().getDrawable(
					R.drawable.clock_black));
		} else if (colorId == 2) {
			img_vibrate.setImageDrawable(getResources().getDrawable(
					R.drawable.vibertion_gray));
			img_sound.setImageDrawable(getResources().getDrawable(
					R.drawable.speaker_gray));
			img_clock.setImageDrawable(getResources().getDrawable(
					R.drawable.clock_gray));
		} else {
			img_vibrate.setImageDrawable(getResources().getDrawable(
					R.drawable.vibertion_white));
			img_sound.setImageDrawable(getResources().getDrawable(
					R.drawable.speaker_white));
			img_clock.setImageDrawable(getResources().getDrawable(
					R.drawable.clock_white));
		}

		// The second header and its view are coloured the same way as the first pair.
		TextView txt_header2 = (TextView) findViewById(R.id.txt_header2);
		txt_header2.setTextColor(getResources().getColor(color));
		RelativeLayout view2 = (RelativeLayout) findViewById(R.id.view2);
		view2.setBackgroundColor(getResources().getColor(color));
	}
}
