/*
 * Shows a settings screen over a lock-style preview where the user can toggle vibrate, sound and
 * clock display and pick one of three text colors. onCreate binds the views, registers a battery
 * receiver and loads an interstitial ad. It then calls loadSavedPreferences, which reads four
 * preference files into the checkboxes, the toggles and the shared colorId field. Clicks on the
 * clock box and on the color toggles update the preview at once. Only the Save button writes
 * values back; Cancel finishes without writing. colorId is the state that setColorText reads to
 * choose icon variants.
 */
package com.valsalia.screen2;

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

public class SettingScreenActivity extends Activity implements View.OnClickListener{

	private CheckBox chkVibrate, chkSound, chkClock;
	private ToggleButton colorBlack, colorWhite, colorGray;
	private Button btnCancel, btnSave;
	/**
	 * Selected color code, shared by loading, toggle clicks, saving and setColorText: 1 is black,
	 * 2 is gray and 3 is white, and any value other than 1 or 2 is treated as white.
	 */
	int colorId;
	
	private InterstitialAd intAd;
	
	private DigitalClock digitalClock;
	private TextView timeDate;
	private TextView battery;
	private Typeface tp;
	private Typeface tp1;
	
	/**
	 * Fills the battery label from ACTION_BATTERY_CHANGED broadcasts; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	BroadcastReceiver br = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the raw "level" extra followed by a percent sign, so level 57 gives "57%"; a
			// missing extra shows "0%".
			int level = intent.getIntExtra("level", 0);
			battery.setTypeface(tp);
			battery.setText(String.valueOf(level)+"%");
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_setting);
		
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.build(); 
		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);
		// The listener shows the ad as soon as it finishes loading, so the interstitial can appear
		// over this screen right after it opens.
		intAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				if(intAd.isLoaded()){
					intAd.show();
				}
			}
		});
		
		// Use the saved custom background image when it exists
		String imgPath = Environment.getExternalStorageDirectory()
				+ "/ZipResource/ziplock/pica.png";
		// The background is replaced only when this file exists; otherwise the layout's own
		// background stays.
		File img = new File(imgPath);
		if (img.exists()) {
			BitmapDrawable background = new BitmapDrawable(getResources(),
					BitmapFactory.decodeFile(imgPath));
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.ziper);
			bg.setBackgroundDrawable(background);
		}
		
		digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
		timeDate = (TextView) findViewById(R.id.date);
		battery = (TextView) findViewById(R.id.betry);
		// tp must be set before the receiver is registered below, because the battery broadcast is
		// sticky and can arrive right after registration, and onReceive applies tp.
		tp = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
		tp1 = Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
		digitalClock.setTypeface(tp1);
		
		registerReceiver(br, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		// The date is formatted once here with a two-digit day, a short month name and a
		// four-digit year in the device locale; it is not refreshed while the screen stays open.
		Calendar now = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",
				Locale.getDefault());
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
		
		// Must run after every view above is bound, since it checks boxes and calls
		// setDigitalClock and setColorText, which touch the clock, date, battery and toggle views.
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
				// The vibrate checkbox is stored under key SHORTCUT in the shortcut preferences
				// file. Each commit writes synchronously before finish closes the screen.
				savePreferences_shortcut("SHORTCUT", chkVibrate.isChecked());
				savePreferences_sound("SOUND", chkSound.isChecked());
				savePreferences_clock("CLOCK", chkClock.isChecked());
				savePreferences_color("COLOR", colorId);
				finish();
				
			}
		});
	}
	/**
	 * Reads each setting from its own preferences file. With no saved data, all three boxes are
	 * checked and the color is 1 (black). colorId is assigned before setColorText is called,
	 * because that method reads it to pick icon variants.
	 */
	private void loadSavedPreferences() {
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", MODE_PRIVATE);
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", MODE_PRIVATE);
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", MODE_PRIVATE);
		SharedPreferences sharedPreferences_color = getSharedPreferences(
				"MY_SHARED_PREF_color", MODE_PRIVATE);

		boolean shortcut_val = sharedPreferences_shortcut.getBoolean(
				"SHORTCUT", true);
		boolean sound_val = sharedPreferences_sound.getBoolean("SOUND", true);
		boolean clock_val = sharedPreferences_clock.getBoolean("CLOCK", true);
		colorId = sharedPreferences_color.getInt("COLOR", 1);
		
		if (shortcut_val) {
			chkVibrate.setChecked(true);
		} else
			chkVibrate.setChecked(false);

		if (sound_val) {
			chkSound.setChecked(true);
		} else
			chkSound.setChecked(false);
		
		if(clock_val){
			chkClock.setChecked(true);
			setDigitalClock(true);
		}else{
			chkClock.setChecked(false);
			setDigitalClock(false);
		}
		// Only the matching toggle is checked here, and the others keep their layout state. For
		// example, a stored 3, or any value besides 1 and 2, checks white.
		if(colorId == 1){
			colorBlack.setChecked(true);
			setColorText(R.color.black);
		}else if (colorId == 2) {
			colorGray.setChecked(true);
			setColorText(R.color.gray);
		}
		else {
			colorWhite.setChecked(true);
			setColorText(R.color.white);
		}
			
	}
	/**
	 * All four save methods follow one pattern: open the named file, put one key and commit. Each
	 * must use the same file name and key that loadSavedPreferences reads, or the saved value will
	 * not be found on the next load.
	 */
	private void savePreferences_shortcut(String key, boolean value) {
		SharedPreferences sharedPreferences_shortcut = getSharedPreferences(
				"MY_SHARED_PREF_shortcut", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_shortcut.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences_sound(String key, boolean value) {
		SharedPreferences sharedPreferences_sound = getSharedPreferences(
				"MY_SHARED_PREF_sound", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_sound.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private void savePreferences_clock(String key, boolean value) {
		SharedPreferences sharedPreferences_clock = getSharedPreferences(
				"MY_SHARED_PREF_clock", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_clock.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private void savePreferences_color( String key, int value) {
		SharedPreferences sharedPreferences_color = getSharedPreferences("MY_SHARED_PREF_color", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_color.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(br);
	}
	@Override
	public void onClick(View v) {
		// The vibrate and sound boxes also route here but fall to default, since their state is
		// only read when Save is pressed.
		switch (v.getId()) {
		case R.id.clock:
			if(chkClock.isChecked()){
				setDigitalClock(true);
			}
			else
				setDigitalClock(false);
				break;
		// The three color toggles act as a radio group: checking one unchecks the other two and
		// sets colorId before calling setColorText. Clicking a toggle that was already on turns it
		// off, so the else branch turns it back on, and a selected color cannot be cleared by
		// clicking it again.
		case R.id.toggle_white:
			if(colorWhite.isChecked()){
				colorGray.setChecked(false);
				colorBlack.setChecked(false);
				colorId = 3;
				setColorText(R.color.white);
			}
				
			else
				colorWhite.setChecked(true);
				break;
		case R.id.toggle_gray:
			if(colorGray.isChecked()){
				colorBlack.setChecked(false);
				colorWhite.setChecked(false);
				colorId = 2;
				setColorText(R.color.gray);
			}
			else
				colorGray.setChecked(true);
				break;
		case R.id.toggle_black:
			if(colorBlack.isChecked()){
				colorGray.setChecked(false);
				colorWhite.setChecked(false);
				colorId = 1;
				setColorText(R.color.black);
			}
			else
				colorBlack.setChecked(true);
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * INVISIBLE, unlike GONE, keeps the space of the clock, date and battery labels in the layout,
	 * so the rest of the preview does not shift.
	 */
	public void setDigitalClock(Boolean show) {
		if (show) {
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
	 * Applies one color resource to the preview labels and to the backgrounds of the two view
	 * containers. It picks icon drawables by colorId rather than by the color argument, so callers
	 * must set colorId to match first; for example, colorId 2 loads the gray icons.
	 */
	public void setColorText(int color) {
		digitalClock.setTextColor(getResources().getColor(color));
		battery.setTextColor(getResources().getColor(color));
		timeDate.setTextColor(getResources().getColor(color));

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
		if(colorId == 1)
		{
			imgVibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibertion_black));
			imgSound.setImageDrawable(getResources().getDrawable(R.drawable.speaker_black));
			imgClock.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));	
		}else if(colorId == 2){
			imgVibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibertion_gray));
			imgSound.setImageDrawable(getResources().getDrawable(R.drawable.speaker_gray));
			imgClock.setImageDrawable(getResources().getDrawable(R.drawable.clock_gray));
		}
		else{
			imgVibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibertion_white));
			imgSound.setImageDrawable(getResources().getDrawable(R.drawable.speaker_white));
			imgClock.setImageDrawable(getResources().getDrawable(R.drawable.clock_white));
		}
		
		TextView txtHeader2 = (TextView) findViewById(R.id.txt_header2);
		txtHeader2.setTextColor(getResources().getColor(color));

		RelativeLayout view2 = (RelativeLayout) findViewById(R.id.view2);
		view2.setBackgroundColor(getResources().getColor(color));

	
	}
}
