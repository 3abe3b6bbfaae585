package com.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midavia.screen1.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The lock screen, on frames that CreateBitmapImage cut from a test wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest extends VariantTest {
	// Robolectric's screen is 470 px high, so the lock's bands are 15 px apart.
	private static final int BAND = 15;

	public LockScreenTest(String pkg) {
		super(pkg);
	}

	@Before
	public void cutFramesAndArm() throws Exception {
		// Frames are cut from a solid red wallpaper, with a bare Activity as the Context host.
		makeFrames(Robolectric.buildActivity(Activity.class).setup().get(), Color.rgb(200, 40, 40));
		// With the switch off the lock closes at once, as
		// withTheLockOffItClosesAndStopsTheLockService shows.
		prefs("MY_SHARED_PREF_lock").edit().putBoolean("SCREEN", true).commit();
	}

	private Activity lock(Intent intent) {
		return start(activity("ScreenLockActivity"), intent);
	}

	private static void touch(Activity lock, int action, int y) {
		// Arguments are downTime, eventTime, action, x, y and metaState. Only y matters, and x
		// stays at 160.
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 160, y, 0));
		// Runs the posted work so the frame change is applied before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shows(Activity lock, int frame) {
		Bitmap shown = ((BitmapDrawable) lock.findViewById(R.id.ziper).getBackground()).getBitmap();
		// Compares pixel by pixel with the frame file; frame 0 is pica.png.
		return shown.sameAs(BitmapFactory.decodeFile(frame(frame).getPath()));
	}

	@Test
	public void dragStepsThroughFramesInOrderAndTheBottomBandUnlocks() {
		Activity lock = lock(null);
		// At rest the lock shows frame 0.
		assertTrue(shows(lock, 0));
		// Down at y 20 falls in band 1 (20 / 15), which shows frame 1.
		touch(lock, MotionEvent.ACTION_DOWN, 20);
		assertTrue(shows(lock, 1));
		touch(lock, MotionEvent.ACTION_UP, 20);
		assertTrue("release shows frame a", shows(lock, 0));

		touch(lock, MotionEvent.ACTION_DOWN, 20);
		// y = band * 15 + 5 lands mid-band. For example, band 3 is y 50 and shows frame 2. Bands 3
		// to 19 show frames 2 to 18 and do not unlock.
		for (int band = 3; band < 20; band++) {
			touch(lock, MotionEvent.ACTION_MOVE, band * BAND + 5);
			assertTrue("band " + band, shows(lock, band - 1));
			assertFalse(lock.isFinishing());
		}
		// Band 20 (y 305) shows the last frame, 19, and unlocks.
		touch(lock, MotionEvent.ACTION_MOVE, 20 * BAND + 5);
		assertTrue(shows(lock, 19));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void clockShowsDateAndBatteryInTheSavedColourOrHides() {
		prefs("MY_SHARED_PREF_clock").edit().putBoolean("CLOCK", true).commit();
		// COLOR 2 shows as R.color.gray. SettingsTest saves white as 3.
		prefs("MY_SHARED_PREF_color").edit().putInt("COLOR", 2).commit();
		Activity lock = lock(null);
		// A battery level of 57 should read "57%".
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		shadowOf(Looper.getMainLooper()).idle();
		int gray = app.getResources().getColor(R.color.gray);
		String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
		for (int id : new int[] { R.id.digitalClock1, R.id.date, R.id.betry }) {
			TextView text = lock.findViewById(id);
			assertEquals(View.VISIBLE, text.getVisibility());
			assertEquals(gray, text.getCurrentTextColor());
		}
		assertEquals(today, ((TextView) lock.findViewById(R.id.date)).getText().toString());
		assertEquals("57%", ((TextView) lock.findViewById(R.id.betry)).getText().toString());

		prefs("MY_SHARED_PREF_clock").edit().putBoolean("CLOCK", false).commit();
		lock = lock(null);
		for (int id : new int[] { R.id.digitalClock1, R.id.date, R.id.betry }) {
			// Hidden with INVISIBLE, not GONE, so the layout keeps its place.
			assertEquals(View.INVISIBLE, lock.findViewById(id).getVisibility());
		}
	}

	@Test
	public void dragVibratesAndPlaysWhenBothAreOn() throws Exception {
		// Gives every source a 200 ms duration and no preparation delay, so the player can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// SHORTCUT is the vibrate switch; SettingsTest's vibrate toggle saves it.
		prefs("MY_SHARED_PREF_shortcut").edit().putBoolean("SHORTCUT", true).commit();
		prefs("MY_SHARED_PREF_sound").edit().putBoolean("SOUND", true).commit();
		// Keeps the controller so the activity can be destroyed later.
		ActivityController<? extends Activity> controller = launch(activity("ScreenLockActivity"), null);
		Activity lock = controller.get();
		// The player is read from the field named mp, so renaming that field breaks this test.
		Field mp = lock.getClass().getDeclaredField("mp");
		mp.setAccessible(true);
		MediaPlayer player = (MediaPlayer) mp.get(lock);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		touch(lock, MotionEvent.ACTION_DOWN, 20);
		// Moving into band 3 (y 50) must start both vibration and sound.
		touch(lock, MotionEvent.ACTION_MOVE, 3 * BAND + 5);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(player.isPlaying());
		touch(lock, MotionEvent.ACTION_UP, 3 * BAND + 5);
		assertFalse(shadowOf(vibrator).isVibrating());
		controller.destroy();
		// Destroying the lock must release the player, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void anAnsweredCallOrAKillExtraClosesTheLock() {
		// A lock destroyed first must stop listening for calls, as checked below.
		ActivityController<? extends Activity> closed = launch(activity("ScreenLockActivity"), null).destroy();
		Activity lock = lock(null);
		assertFalse(lock.isFinishing());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// OFFHOOK, an answered call, must close a live lock.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lock.isFinishing());
		assertFalse("a destroyed lock no longer listens", closed.get().isFinishing());

		// A kill extra, here 1, closes the lock on start.
		assertTrue(lock(new Intent().putExtra("kill", 1)).isFinishing());
	}

	@Test
	public void withTheLockOffItClosesAndStopsTheLockService() {
		prefs("MY_SHARED_PREF_lock").edit().putBoolean("SCREEN", false).commit();
		Activity lock = lock(null);
		assertTrue(lock.isFinishing());
		// With the switch off, the lock also stops LockScreenService.
		assertEquals(pkg + ".LockScreenService", component(shadowOf(app).getNextStoppedService()));
	}
}
