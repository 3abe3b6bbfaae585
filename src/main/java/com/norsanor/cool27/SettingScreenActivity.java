/*
 * Runs a settings screen for a lock display: it previews a clock, date and battery level over an
 * optional background image, and lets the user edit three on/off options and pick one of three
 * text colours. The loaded settings and each toggle click are applied to the preview at once, but
 * nothing is written until Save, which stores every value and closes the screen; Cancel closes
 * without writing. The colorId field is the shared state: loadSavedPreferences and the toggle
 * clicks set it, setColorText reads it to choose icons, and Save persists it. An interstitial ad
 * is requested on creation and shown as soon as it loads.
 */
package com.norsanor.cool27;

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

	private DigitalClock digitalClock;
	private TextView battery;
	private TextView timeDate;
	private Typeface tp;
	private Typeface tp1;
	private CheckBox chkVibrate;
	private CheckBox chkSound;
	private CheckBox chkClock;
	private Button btnCancel;
	private Button btnSave;
	private InterstitialAd intAd;
	private ToggleButton colorBlack;
	private ToggleButton colorWhite;
	private ToggleButton colorGray;
	/**
	 * Receives the battery broadcast and prints the raw "level" extra with a percent sign, for
	 * example 57 becomes "57%", or "0%" if the extra is absent. It uses battery and tp, so both
	 * must be assigned before the receiver is registered.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			battery.setTypeface(tp);
			battery.setText(String.valueOf(level) + "%");
		}
	};
	/**
	 * Selected colour code: 1 is black, 2 is gray and 3 is white. Any other value is handled as
	 * white by both loadSavedPreferences and setColorText.
	 */
	int colorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);

		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		intAd = new InterstitialAd(SettingScreenActivity.this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);
		
		// The ad is shown from the load callback, so it appears whenever loading finishes, not at
		// a fixed point in the screen's flow.
		intAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				if (intAd.isLoaded()) {
					intAd.show();
				}
			}
		});
		
		String path = Environment.getExternalStorageDirectory()
				+ "/ZipResource/ziplock/pica.png";

		File imgFileScreenLock = new File(path);

		// If the image file does not exist, the layout's own background is left in place.
		if (imgFileScreenLock.exists()) {
			BitmapDrawable drawable = 
			new BitmapDrawable(getResources(), 
					BitmapFactory.decodeFile(path));
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.ziper);
			bg.setBackgroundDrawable(drawable);
		}

		digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
		timeDate = (TextView) findViewById(R.id.date);
		battery = (TextView) findViewById(R.id.betry);

		tp = Typeface.createFromAsset(this.getAssets(), "digital-7.ttf");
		tp1 = Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
		digitalClock.setTypeface(tp1);

		// Registered only after battery and tp are set above, because the battery broadcast can be
		// delivered right away. It is paired with unregisterReceiver in onDestroy.
		this.registerReceiver(this.br, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		Calendar now = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd MMM yyyy", Locale.getDefault());
		// The date is formatted once here, for example "05 Mar 2024" in an English locale, and is
		// not refreshed while the screen stays open.
		timeDate.setText(dateFormat.format(now.getTime()));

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
		// Must run after every view above has been looked up, because it sets the checkboxes and
		// toggles and calls setDigitalClock and setColorText, which use the clock, date and
		// battery views.
		loadSavedPreferences();

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The vibrate checkbox is stored under the key "SHORTCUT" in the shortcut
				// preference file, and loadSavedPreferences reads it back from the same place.
				// Each save uses commit, which writes synchronously, so all four values are stored
				// before finish runs.
				savePreferences_shortcut("SHORTCUT", chkVibrate.isChecked());
				savePreferences_sound("SOUND", chkSound.isChecked());
				savePreferences_clock("CLOCK", chkClock.isChecked());
				savePreferences_color("COLOR", colorId);
				finish();

			}
		});

	}

	/**
	 * Each setting lives in its own preference file. Missing values default to true for the three
	 * options and 1 (black) for colour, so on a first launch everything is checked and the black
	 * toggle is selected.
	 */
	private void loadSavedPreferences() {
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", Context.MODE_PRIVATE);
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", Context.MODE_PRIVATE);
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", Context.MODE_PRIVATE);

		SharedPreferences sharedPreferences_color = getSharedPreferences(
				"MY_SHARED_PREF_color", Context.MODE_PRIVATE);
		

		boolean shortcut_val = sharedPreferences_shortcut.getBoolean(
				"SHORTCUT", true);
		boolean sound_val = sharedPreferences_sound.getBoolean("SOUND", true);
		boolean clock_val = sharedPreferences_clock.getBoolean("CLOCK", true);
		colorId = sharedPreferences_color.getInt("COLOR",1);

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
			setDigitalClock(true);
		} else {
			chkClock.setChecked(false);
			setDigitalClock(false);
		}

		// colorId is already assigned at this point, so the icon branch inside setColorText
		// matches the toggle chosen here.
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

	private void savePreferences_shortcut(String key, boolean value) {
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_shortcut.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences_sound(String key, boolean value) {
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_sound.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences_clock(String key, boolean value) {
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_clock.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences_color(String key, int value) {
		SharedPreferences sharedPreferences_color = getSharedPreferences(
				"MY_SHARED_PREF_color", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_color.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate. Without it, the receiver would keep a
		// reference to this destroyed activity.
		unregisterReceiver(br);
	}

	@Override
	public void onClick(View v) {
		// The vibrate and sound checkboxes have no case here. Their state only matters when Save
		// reads them.
		switch (v.getId()) {
		case R.id.clock:
			if (chkClock.isChecked()) {
				setDigitalClock(true);
			} else
				setDigitalClock(false);
			break;

		// The three colour toggles behave like a radio group. Checking one clears the other two.
		// Tapping the toggle that is already on turns it off, so it is checked again. For example,
		// with black selected, a tap on black leaves black checked and colorId unchanged.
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
		case R.id.toggle_white:
			if (colorWhite.isChecked()) {
				colorGray.setChecked(false);
				colorBlack.setChecked(false);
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
		}

	}

	/**
	 * INVISIBLE keeps the views' layout space, so the rest of the screen does not shift when the
	 * clock is hidden.
	 */
	public void setDigitalClock(Boolean show) {
		if (show == true) {
			digitalClock.setVisibility(View.VISIBLE);
			timeDate.setVisibility(View.VISIBLE);
			battery.setVisibility(View.VISIBLE);
		} else {
			digitalClock.setVisibility(View.INVISIBLE);
			timeDate.setVisibility(View.INVISIBLE);
			battery.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The argument is a colour resource id and is resolved for each view. The icon set is chosen
	 * from colorId rather than from the argument, so callers must update colorId before calling
	 * this.
	 */
	public void setColorText(int color) {

		digitalClock.setTextColor(getResources().getColor(color));
		battery.setTextColor(getResources().getColor(color));
		timeDate.setTextColor(getResources().getColor(color));

		// Setting screen text color
		TextView txtHeader = (TextView) findViewById(R.id.txt_header);
		txtHeader.setTextColor(getResources().getColor(color));
		RelativeLayout view = (RelativeLayout) findViewById(R.id.view);
		view.setBackgroundColor(getResources().getColor(color));

		TextView txtVibrate = (TextView) findViewById(R.id.txt_vibrate);
		txtVibrate.setTextColor(getResources().getColor(color));
		TextView txtSound = (TextView) findViewById(R.id.txt_sound);
		txtSound.setTextColor(getResources().getColor(color));
		TextView txtClock = (TextView) findViewById(R.id.txt_clock);
		txtClock.setTextColor(getResources().getColor(color));

		ImageView imgVibrate = (ImageView) findViewById(R.id.img_vibrate);
		ImageView imgSound = (ImageView) findViewById(R.id.img_sound);
		ImageView imgClock = (ImageView) findViewById(R.id.img_clock);

		if (colorId == 1) {
			imgVibrate.setImageDrawable(this.getResources().getDrawable(
					R.drawable.vibertion_black));
			imgSound.setImageDrawable(this.getResources().getDrawable(
					R.drawable.speaker_black));
			imgClock.setImageDrawable(this.getResources().getDrawable(
					R.drawable.clock_black));

		} else if (colorId == 2) {
			imgVibrate.setImageDrawable(this.getResources().getDrawable(
					R.drawable.vibertion_gray));
			imgSound.setImageDrawable(this.getResources().getDrawable(
					R.drawable.speaker_gray));
			imgClock.setImageDrawable(this.getResources().getDrawable(
					R.drawable.clock_gray));

		} else {
			imgVibrate.setImageDrawable(this.getResources().getDrawable(
					R.drawable.vibertion_white));
			imgSound.setImageDrawable(this.getResources().getDrawable(
					R.drawable.speaker_white));
			imgClock.setImageDrawable(this.getResources().getDrawable(
					R.drawable.clock_white));
		}

		// The second header and its bar are tinted the same way as the first.
		TextView txtHeader2 = (TextView) findViewById(R.id.txt_header2);
		txtHeader2.setTextColor(getResources().getColor(color));
		RelativeLayout view2 = (RelativeLayout) findViewById(R.id.view2);
		view2.setBackgroundColor(getResources().getColor(color));

	}
}
