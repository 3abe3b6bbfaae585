package com.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.midavia.screen1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The two launcher entries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends VariantTest {

	public LauncherTest(String pkg) {
		super(pkg);
	}

	@Test
	public void startScreenLockRunsUpdateServicesWhichLocksOnScreenOff() {
		// StartScreenLock only starts UpdateServices and finishes at once.
		Activity launcher = start(activity("StartScreenLock"), null);
		assertTrue(launcher.isFinishing());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(servicesPackage() + ".UpdateServices", component(started));

		// The service is built with the intent it was started with. startCommand(0, 1) means no
		// flags and start id 1.
		Robolectric.buildService(cls(component(started)).asSubclass(Service.class), started)
				.create().startCommand(0, 1);
		// Screen off, caught by the receiver UpdateServices registered, should start
		// ScreenLockActivity.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(pkg + ".ScreenLockActivity", component(lock));
		// Fresh storage: no frames yet and the switch unsaved, so the lock closes.
		assertTrue(start(activity(component(lock)), lock).isFinishing());
		// Switch on but still no frames: the lock closes too.
		prefs("MY_SHARED_PREF_lock").edit().putBoolean("SCREEN", true).commit();
		assertTrue(start(activity(component(lock)), lock).isFinishing());
	}

	@Test
	public void firstRunMakesFoldersFramesAndShowsDefaultAndPlusTiles() throws Exception {
		Activity main = start(activity("SelectScreenActivity"), null);
		awaitFrames();
		for (String folder : new String[] { "picture", "display", "ziplock" }) {
			// First run makes all three folders under ZipResource.
			assertTrue(folder, zip(folder).isDirectory());
		}
		// Twenty frames, pica.png to pict.png.
		assertEquals(20, zip("ziplock").list().length);
		// The -1 default tells an unsaved index apart from the saved 0.
		assertEquals(0, prefs("MY_SHARED_PREF").getInt("SAVED_RADIO_BUTTON_INDEX", -1));

		GridView grid = main.findViewById(R.id.list_screen);
		ListAdapter tiles = grid.getAdapter();
		// Only the default tile at 0 and the plus tile at 1.
		assertEquals(2, tiles.getCount());
		ImageView defaultTile = tiles.getView(0, null, grid).findViewById(R.id.image);
		ImageView plusTile = tiles.getView(1, null, grid).findViewById(R.id.image);
		assertNotNull(defaultTile.getDrawable());
		assertNotNull(plusTile.getDrawable());
		assertTrue(plusTile.isClickable());
	}

	@Test
	public void unlistableFoldersLeaveTheDefaultAndPlusTiles() throws Exception {
		// An existing ziplock folder marks the first run done, so no frames are cut.
		zip("ziplock").mkdirs();
		// Files where display/ and picture/ belong, as when the folders could not be made.
		zip("display").createNewFile();
		zip("picture").createNewFile();
		Activity main = start(activity("SelectScreenActivity"), null);
		// Folders that cannot be listed still give the two fixed tiles, not a crash.
		assertEquals(2, ((GridView) main.findViewById(R.id.list_screen)).getAdapter().getCount());
	}
}
