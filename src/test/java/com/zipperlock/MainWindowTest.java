package com.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.midavia.screen1.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Adding, choosing and deleting wallpapers in the main window, and OK. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWindowTest extends VariantTest {
	private static final String INDEX = "SAVED_RADIO_BUTTON_INDEX";

	private GridView grid;

	public MainWindowTest(String pkg) {
		super(pkg);
	}

	/** A saved wallpaper as the main window keeps it; the ziplock folder marks the first run done. */
	private static void saved(String name, int color) throws Exception {
		// The full picture is 320x470 and its thumbnail in display/ is 150x250, under the same
		// name.
		writePng(solid(320, 470, color), zip("picture/" + name + ".png"));
		writePng(solid(150, 250, color), zip("display/" + name + ".png"));
		// The ziplock folder marks the first run done, so no default frames are cut.
		zip("ziplock").mkdirs();
	}

	private Activity mainWindow() {
		Activity main = start(activity("SelectScreenActivity"), null);
		grid = main.findViewById(R.id.list_screen);
		return main;
	}

	private View tile(int position, int id) {
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	private static int cornerOfFrameA() {
		// A pixel near the bottom-left corner of frame a.
		return BitmapFactory.decodeFile(frame(0).getPath()).getPixel(5, 460);
	}

	@Test
	public void addedWallpaperIsCroppedSavedFramedAndChecked() throws Exception {
		// Names sort as digits, so this one sorts after the file the new save writes.
		saved("99999999999999", Color.BLUE);
		Activity main = mainWindow();
		// Tile 0 is the default, 1 the saved wallpaper, and 2 the plus tile.
		tile(2, R.id.image).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(app.getCacheDir(), "photo.png");
		writePng(solid(600, 600, Color.GREEN), photo);
		// Returns the picked photo as the pick result.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), component(crop));
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// CropImage sets RESULT_OK when it is set up with this intent.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		awaitFrames();

		String[] names = zip("display").list();
		Arrays.sort(names);
		// Exactly two thumbnails, with the new one sorting before the existing one.
		assertEquals(Arrays.asList(names), Arrays.asList(new String[] { names[0], "99999999999999.png" }));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(zip("picture/" + names[0]).getPath(), size);
		// The crop of the 600x600 photo is saved at the same sizes as the others.
		assertEquals(320 + "x" + 470, size.outWidth + "x" + size.outHeight);
		BitmapFactory.decodeFile(zip("display/" + names[0]).getPath(), size);
		assertEquals(150 + "x" + 250, size.outWidth + "x" + size.outHeight);
		int corner = cornerOfFrameA();
		// Frames are rebuilt from the green photo; checked loosely because PNG and scaling may
		// shift values.
		assertTrue(Color.green(corner) > 200 && Color.blue(corner) < 60);
		// The new wallpaper is at tile 1 and holds the check.
		assertEquals(View.VISIBLE, tile(1, R.id.zip_check).getVisibility());
		assertEquals(View.INVISIBLE, tile(2, R.id.zip_check).getVisibility());
	}

	@Test
	public void selectRebuildsFramesFromThatPictureMovesTheCheckAndOpensSettings() throws Exception {
		saved("01000000000000", Color.RED);
		saved("02000000000000", Color.BLUE);
		// Halves of failed saves: a picture with no thumbnail and a thumbnail with no picture.
		writePng(solid(320, 470, Color.GREEN), zip("picture/00000000000000.png"));
		writePng(solid(150, 250, Color.GREEN), zip("display/03000000000000.png"));
		Activity main = mainWindow();
		// Default, the two complete saves, and the plus tile. Half-saves are not listed.
		assertEquals(4, grid.getAdapter().getCount());
		// Tile 2 is the second complete save, the blue one.
		tile(2, R.id.btn_select).performClick();
		awaitFrames();

		// The frames are now cut from the blue picture.
		assertEquals(Color.BLUE, cornerOfFrameA());
		assertEquals(2, prefs("MY_SHARED_PREF").getInt(INDEX, -1));
		assertEquals(View.VISIBLE, tile(2, R.id.zip_check).getVisibility());
		assertEquals(View.INVISIBLE, tile(0, R.id.zip_check).getVisibility());
		assertEquals(pkg + ".SettingScreenActivity", component(shadowOf(main).getNextStartedActivity()));
	}

	/**
	 * Deleting tile 1 removes both of its files. The saved index 3 shifts to 2 and keeps pointing
	 * at the blue wallpaper.
	 */
	@Test
	public void deleteRemovesBothFilesAndTheCheckFollows() throws Exception {
		saved("01000000000000", Color.RED);
		saved("02000000000000", Color.GREEN);
		saved("03000000000000", Color.BLUE);
		prefs("MY_SHARED_PREF").edit().putInt(INDEX, 3).commit();
		mainWindow();
		tile(1, R.id.btn_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(zip("picture/01000000000000.png").exists());
		assertFalse(zip("display/01000000000000.png").exists());
		assertEquals(2, prefs("MY_SHARED_PREF").getInt(INDEX, -1));
		// Default, two remaining saves, and the plus tile.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, tile(2, R.id.zip_check).getVisibility());
	}

	@Test
	public void okLocksWhenTheSwitchIsOnAndOnlyClosesWhenOff() throws Exception {
		// ziplock exists, so the first run's frame cutting is skipped.
		zip("ziplock").mkdirs();
		Activity main = mainWindow();
		main.findViewById(R.id.btn_ok).performClick();
		assertEquals(pkg + ".ScreenLockActivity", component(shadowOf(main).getNextStartedActivity()));
		assertTrue(main.isFinishing());

		ActivityController<? extends Activity> controller = launch(activity("SelectScreenActivity"), null);
		main = controller.get();
		// Turns the lock switch from on to off.
		main.findViewById(R.id.switch1).performClick();
		// The switch is saved on pause. The default true in the check proves a false was written.
		controller.pause();
		assertFalse(prefs("MY_SHARED_PREF_lock").getBoolean("SCREEN", true));
		main.findViewById(R.id.btn_ok).performClick();
		// With the switch off, OK starts nothing and only closes.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
