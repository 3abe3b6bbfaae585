package com.zipperlock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs each test once for every variant package; classes are looked up by name in it. */
public abstract class VariantTest {
	/**
	 * Every package must hold the same class names, since tests look them up by short name.
	 */
	static final String[] PACKAGES = { "com.midavia.screen1", "com.norsanor.cool27",
			"com.valsalia.screen2" };

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> variants() {
		return Arrays.asList(new Object[][] { { PACKAGES[0] }, { PACKAGES[1] }, { PACKAGES[2] } });
	}

	protected final String pkg;
	protected final Application app = RuntimeEnvironment.getApplication();

	protected VariantTest(String pkg) {
		this.pkg = pkg;
	}

	protected Class<? extends Activity> activity(String name) {
		return cls(name).asSubclass(Activity.class);
	}

	protected Class<?> cls(String name) {
		try {
			// A name with a dot is taken as fully qualified; otherwise it is resolved in this
			// package.
			return Class.forName(name.contains(".") ? name : pkg + "." + name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected String servicesPackage() {
		// For example, "com.norsanor.cool27" gives
		// "com.norsanor.iphonescreenlock.security.services".
		return "com." + pkg.split("\\.")[1] + ".iphonescreenlock.security.services";
	}

	protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return launch(type, intent).get();
	}

	protected SharedPreferences prefs(String file) {
		return app.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	protected static File zip(String relative) {
		// All files the app keeps live under ZipResource/ on external storage.
		return new File(Environment.getExternalStorageDirectory(), "ZipResource/" + relative);
	}

	protected static File frame(int index) {
		// Index 0 gives pica.png and 19 gives pict.png.
		return zip("ziplock/pic" + (char) ('a' + index) + ".png");
	}

	protected static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	protected static void writePng(Bitmap bitmap, File file) throws IOException {
		// Creates missing folders so callers can write anywhere under ZipResource.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Has the variant's CreateBitmapImage cut frames from a plain wallpaper of this colour. */
	protected void makeFrames(Activity host, int color) throws Exception {
		// The constructor takes a 320x470 picture, a 160x235 picture and the Context.
		@SuppressWarnings("unchecked")
		AsyncTask<Void, ?, ?> task = (AsyncTask<Void, ?, ?>) cls("CreateBitmapImage")
				.getConstructor(Bitmap.class, Bitmap.class, Context.class)
				.newInstance(solid(320, 470, color), solid(160, 235, color), host);
		task.execute();
		awaitFrames();
	}

	/** Runs the main looper until the 20 frame threads have written their files. */
	protected static void awaitFrames() throws InterruptedException {
		// The sizes from the last pass. A file counts as written once its size stops changing.
		String last = "";
		for (int tries = 0;; tries++) {
			// Work that the app posts to the main thread on the way, such as starting the frames.
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder sizes = new StringBuilder();
			for (int i = 0; i < 20; i++) {
				// A missing file has length 0, the same as an empty one.
				sizes.append(frame(i).length()).append(',');
			}
			String now = sizes.toString();
			// No size may be 0. ",0," catches a zero after the first entry and the "0," prefix
			// catches the first; the sizes must also match the last pass.
			if (!now.contains(",0,") && !now.startsWith("0,") && now.equals(last)) {
				break;
			}
			// At most 150 tries of 200 ms, about 30 s.
			assertTrue("frames not written", tries < 150);
			last = now;
			Thread.sleep(200);
		}
		// Runs any work posted once the last frame was written.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String component(Intent intent) {
		// null in gives null out, so assertions on an intent that was never started fail cleanly.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
