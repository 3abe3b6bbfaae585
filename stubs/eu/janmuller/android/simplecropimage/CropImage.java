/*
 * Replacement for the image-cropping library's CropImage activity, which no package registry
 * serves. It crops the picture at IMAGE_PATH to the ASPECT_X:ASPECT_Y ratio around its centre,
 * scales it to OUTPUT_X x OUTPUT_Y when SCALE is set, writes it back to IMAGE_PATH and returns
 * RESULT_OK; a picture that can't be read or written returns RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";

	/**
	 * No crop box is shown, so the user can't move or resize the crop as in the library's
	 * activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String path = extras.getString(IMAGE_PATH);
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int aspectX = extras.getInt(ASPECT_X, w);
		int aspectY = extras.getInt(ASPECT_Y, h);
		// The widest aspectX:aspectY box that fits, centred on the picture.
		if ((long) w * aspectY > (long) h * aspectX) {
			w = (int) ((long) h * aspectX / aspectY);
		} else {
			h = (int) ((long) w * aspectY / aspectX);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2,
				(source.getHeight() - h) / 2, w, h);
		if (extras.getBoolean(SCALE, false)) {
			cropped = Bitmap.createScaledBitmap(cropped, extras.getInt(OUTPUT_X, w),
					extras.getInt(OUTPUT_Y, h), true);
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try (FileOutputStream out = new FileOutputStream(path)) {
			cropped.compress(format, 95, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
