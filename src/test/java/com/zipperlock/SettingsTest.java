package com.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.midavia.screen1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Settings window. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends VariantTest {
	/**
	 * Order gives each toggle's index, as assertColour uses it; the saved COLOR value differs,
	 * white saving as 3.
	 */
	private static final int[] TOGGLES = { R.id.toggle_black, R.id.toggle_gray, R.id.toggle_white };
	private static final int[] ICONS = { R.id.img_vibrate, R.id.img_sound, R.id.img_clock };

	public SettingsTest(String pkg) {
		super(pkg);
	}

	private Activity settings() {
		return start(activity("SettingScreenActivity"), null);
	}

	private static Bitmap bitmap(Object drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/** Checks that only the toggle at index chosen is on and that every icon has its colour. */
	private static void assertColour(Activity settings, int chosen, int color) {
		for (int i = 0; i < TOGGLES.length; i++) {
			assertEquals(i == chosen, ((CompoundButton) settings.findViewById(TOGGLES[i])).isChecked());
		}
		for (int icon : ICONS) {
			// The icon's tint is sampled at pixel (16, 16).
			assertEquals(color, bitmap(((ImageView) settings.findViewById(icon)).getDrawable()).getPixel(16, 16));
		}
	}

	@Test
	public void previewsFrameAAsItsBackground() throws Exception {
		// Frame a is made plain magenta so the preview can be matched against it.
		writePng(solid(320, 470, Color.MAGENTA), frame(0));
		Activity settings = settings();
		Bitmap background = bitmap(settings.findViewById(R.id.ziper).getBackground());
		assertTrue(background.sameAs(BitmapFactory.decodeFile(frame(0).getPath())));
	}

	@Test
	public void colourTogglesActAsOneGroupAndTheIconsFollow() {
		Activity settings = settings();
		// Nothing is saved yet, so the default is black.
		assertColour(settings, 0, Color.BLACK);
		settings.findViewById(R.id.toggle_gray).performClick();
		assertColour(settings, 1, 0xFF808080);
		// Clicking the checked toggle again leaves it on, as in a radio group.
		settings.findViewById(R.id.toggle_gray).performClick();
		assertColour(settings, 1, 0xFF808080);
		settings.findViewById(R.id.toggle_white).performClick();
		assertColour(settings, 2, Color.WHITE);
	}

	@Test
	public void saveStoresTheChoicesAndCancelStoresNothing() {
		Activity settings = settings();
		// Vibrate, sound and clock each flip from on to off. White saves as COLOR 3.
		for (int id : new int[] { R.id.vibrate, R.id.sound, R.id.clock, R.id.toggle_white, R.id.btn_save }) {
			settings.findViewById(id).performClick();
		}
		assertTrue(settings.isFinishing());
		assertFalse(prefs("MY_SHARED_PREF_shortcut").getBoolean("SHORTCUT", true));
		assertFalse(prefs("MY_SHARED_PREF_sound").getBoolean("SOUND", true));
		assertFalse(prefs("MY_SHARED_PREF_clock").getBoolean("CLOCK", true));
		assertEquals(3, prefs("MY_SHARED_PREF_color").getInt("COLOR", 0));

		settings = settings();
		// Cancel must store none of these clicks, so COLOR stays 3 and not gray.
		for (int id : new int[] { R.id.vibrate, R.id.clock, R.id.toggle_gray, R.id.btn_cancel }) {
			settings.findViewById(id).performClick();
		}
		assertTrue(settings.isFinishing());
		assertFalse(prefs("MY_SHARED_PREF_shortcut").getBoolean("SHORTCUT", true));
		assertFalse(prefs("MY_SHARED_PREF_clock").getBoolean("CLOCK", true));
		assertEquals(3, prefs("MY_SHARED_PREF_color").getInt("COLOR", 0));
	}
}
