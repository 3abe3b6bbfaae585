package com.zipperlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: for each variant, every MAIN/LAUNCHER activity that the
 * manifest declares is started, its background work is let finish, the window it shows is saved
 * under target/start/ and a line tells what it showed or started.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends VariantTest {

	public AppStart(String pkg) {
		super(pkg);
	}

	@Test
	public void startLaunchers() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			String name = entry.activityInfo.name;
			// The query can return launchers of other packages, and only this package's are
			// started.
			if (!name.startsWith(pkg + ".")) {
				continue;
			}
			Activity activity = start(activity(name), null);
			// awaitFrames fails after 150 tries of 200 ms (about 30 s) if no frames appear. It is
			// only called once the ziplock folder exists.
			if (zip("ziplock").isDirectory()) {
				awaitFrames();
			}
			// Runs posted work so that every activity or service the launcher started has been
			// recorded.
			shadowOf(Looper.getMainLooper()).idle();

			List<String> started = new ArrayList<>();
			// This drains the started queues, so the next launcher reports only what it started
			// itself.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				started.add("activity " + component(i));
			}
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				started.add("service " + component(i));
			}
			// A finishing activity has no window worth saving.
			String shown = activity.isFinishing() ? "closed at once" : "showed " + save(activity, name);
			System.out.println(name + ": " + shown + (started.isEmpty() ? "" : "; started " + started));
		}
	}

	private static String save(Activity activity, String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		// The window must be laid out, because createBitmap throws on a width or height of zero.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/start/" + name + ".png").getAbsoluteFile();
		writePng(picture, file);
		return "its window (" + window.getWidth() + "x" + window.getHeight() + "), saved as " + file;
	}
}
