/*
 * Builds 20 lock-screen frames as PNG files on external storage, with a progress dialog shown
 * while they are written. The background step first shrinks the target size to fit the display and
 * makes sure the resource folder exists. Then, for each frame, it decodes that frame's mask and
 * zip drawables and hands them to a new thread. The thread cuts the source picture through the
 * mask, draws the zip overlay on top and writes pica.png through pict.png. A shared latch lets the
 * last frame's thread wait for all the others, then dismiss the dialog, free the sources and open
 * SettingScreenActivity.
 */
package com.valsalia.screen2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class CreateBitmapImage extends AsyncTask<Void, String, String> {

	// =============================================
	// Global Variable
	// =============================================
	private Bitmap originalIMGa, originalIMG;
	private Bitmap thumbIMG1, thumbIMG2;
	private int imgWidth = 480, imgHeight = 800, thumbWidth = 90,
			thumbHeight = 150, frame = 20;
	/**
	 * frame is declared first, so the latch starts at 20; each frame thread counts down once, and
	 * await returns when the count reaches zero.
	 */
	private CountDownLatch framesWritten = new CountDownLatch(frame);
	/**
	 * Entry i belongs to frame i, so index 0 uses maska and zipa and becomes pica.png.
	 */
	private int[] maskArray = { R.drawable.maska, R.drawable.maskb,
			R.drawable.maskc, R.drawable.maskd, R.drawable.maske,
			R.drawable.maskf, R.drawable.maskg, R.drawable.maskh,
			R.drawable.maski, R.drawable.maskj, R.drawable.maskk,
			R.drawable.maskl, R.drawable.maskm, R.drawable.maskn,
			R.drawable.masko, R.drawable.maskp, R.drawable.maskq,
			R.drawable.maskr, R.drawable.masks, R.drawable.maskt };
	private int[] zipArray = { R.drawable.zipa, R.drawable.zipb,
			R.drawable.zipc, R.drawable.zipd, R.drawable.zipe, R.drawable.zipf,
			R.drawable.zipg, R.drawable.ziph, R.drawable.zipi, R.drawable.zipj,
			R.drawable.zipk, R.drawable.zipl, R.drawable.zipm, R.drawable.zipn,
			R.drawable.zipo, R.drawable.zipp, R.drawable.zipq, R.drawable.zipr,
			R.drawable.zips, R.drawable.zipt };
	private String subDirectory2, subDirectory;
	private char character;
	private String path, path1;
	private boolean isDirectory, isDirectory1, isDirectory2;
	private Context mContext;
	private ProgressDialog dialog;

	/**
	 * bm is composited only into frame 0 at full size, and bm1 into frames 1–19 at half size.
	 * Neither is scaled; both are drawn at the origin, so a larger source is cropped and a smaller
	 * one leaves transparent area.
	 */
	public CreateBitmapImage(Bitmap bm, Bitmap bm1, Context context) {
		originalIMGa = bm;
		originalIMG = bm1;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the dialog is visible before any frame work
		// starts; it stays up until the last frame's thread dismisses it.
		dialog = new ProgressDialog(mContext);
		dialog.setTitle("Please wait");
		dialog.setMessage("Loading . . .");
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {

		// beginning of automatic resolution adjusting
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		int height = 0;
		// Display.getSize only exists from HONEYCOMB_MR2 (API 13), so older devices read width
		// and height directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();
			height = display.getHeight();
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}
		// The size only shrinks when both sides exceed the display: on a 320x480 screen, 480x800
		// becomes 320x480, but on a 540x960 screen it stays 480x800.
		if ((imgWidth > width) && (imgHeight > height)) {
			imgWidth = width;
			imgHeight = height;
		}
		// end of automatic resolution adjusting

		// check to see if the directory is already made or not (yes-skip,no-make)
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ZipResource/";
		path1 = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ZipResource/ziplock/";
		File directoryResource = new File(path);
		isDirectory = new File(path).isDirectory();
		isDirectory1 = new File(path1).isDirectory();
		// mkdir creates only the last folder level, and its parent is the external storage root.
		if (!isDirectory) {
			directoryResource.mkdir();
		}

		// create bitmap image to save into phone storage
		for (int i = 0; i < frame; i++) {
			CreateBitmap(i);
		}

		return null;
	}

	/**
	 * Runs as soon as the threads are started, not when the files are done; completion is handled
	 * by the last frame's thread.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	private void CreateBitmap(final int index) {

		// Adding 97 maps index 0 to 'a' and 19 to 't'.
		character = (char) (index + 97);
		final String name = "pic" + character;
		final Bitmap newIMGa = Bitmap.createBitmap(imgWidth, imgHeight,
				Bitmap.Config.ARGB_8888);
		final Bitmap maskIMGa = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(mContext.getResources(), maskArray[index]),
				imgWidth, imgHeight, false);
		final Bitmap zipIMGa = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(mContext.getResources(), zipArray[index]),
				imgWidth, imgHeight, false);
		// Half size, for example 240x400 from 480x800, used for frames 1–19.
		final Bitmap newIMG = Bitmap.createBitmap(imgWidth / 2, imgHeight / 2,
				Bitmap.Config.ARGB_8888);
		final Bitmap maskIMG = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(mContext.getResources(), maskArray[index]),
				imgWidth / 2, imgHeight / 2, false);
		final Bitmap zipIMG = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(mContext.getResources(), zipArray[index]),
				imgWidth / 2, imgHeight / 2, false);

		// Only frame 0 uses the full-size source and bitmaps.
		if (index == 0) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					Canvas NewCanvasa = new Canvas(newIMGa);
					Paint newPainta = new Paint(Paint.ANTI_ALIAS_FLAG);
					// DST_IN keeps the pixels already drawn only where the mask is opaque, scaled
					// by the mask's alpha.
					newPainta.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN));
					NewCanvasa.drawBitmap(originalIMGa, 0, 0, null);
					NewCanvasa.drawBitmap(maskIMGa, 0, 0, newPainta);
					newPainta.setXfermode(null);
					NewCanvasa.drawBitmap(newIMGa, 0, 0, new Paint());
					NewCanvasa.drawBitmap(zipIMGa, 0, 0, null);
					File myDir = new File(path1);
					File myfile;
					// isDirectory1 was read once before the threads started; when it was false,
					// every thread calls mkdir, which returns false once another thread has made
					// the folder.
					if (isDirectory1) {
						myfile = new File(path1, name + ".png");
					} else {
						myDir.mkdir();
						myfile = new File(path1, name + ".png");
					}
					try {
						FileOutputStream fileout = new FileOutputStream(myfile);
						// PNG is lossless, so the quality value 100 has no effect.
						newIMGa.compress(Bitmap.CompressFormat.PNG, 100,
								fileout);
						fileout.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					newIMGa.recycle();
					// The latch is counted down even after a failed write, so the last thread's
					// wait cannot hang on a failed frame.
					framesWritten.countDown();
					if (index == (frame - 1)) {
						dialog.dismiss();
						maskIMGa.recycle();
						originalIMG.recycle();
						zipIMGa.recycle();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Canvas NewCanvas = new Canvas(newIMG);
					Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					newPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN));
					NewCanvas.drawBitmap(originalIMG, 0, 0, null);
					NewCanvas.drawBitmap(maskIMG, 0, 0, newPaint);
					newPaint.setXfermode(null);
					NewCanvas.drawBitmap(newIMG, 0, 0, new Paint());
					NewCanvas.drawBitmap(zipIMG, 0, 0, null);
					File myDir = new File(path1);
					File myfile;
					if (isDirectory1) {
						myfile = new File(path1, name + ".png");
					} else {
						myDir.mkdir();
						myfile = new File(path1, name + ".png");
					}
					try {
						FileOutputStream fileout = new FileOutputStream(myfile);
						newIMG.compress(Bitmap.CompressFormat.PNG, 100, fileout);
						fileout.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					newIMG.recycle();
					// Counting down before the index check means the last thread's own frame is
					// counted before it waits.
					framesWritten.countDown();
					// The thread for index 19 waits until all frames are written, so no other
					// thread still draws with originalIMG when it is recycled.
					if (index == (frame - 1)) {
						try {
							framesWritten.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						maskIMG.recycle();
						originalIMG.recycle();
						zipIMG.recycle();
						// No FLAG_ACTIVITY_NEW_TASK is added, so this start relies on mContext
						// being an Activity.
						Intent setting = new Intent(mContext,
								SettingScreenActivity.class);
						mContext.startActivity(setting);
					}
				}
			}).start();
		}
	}
}
