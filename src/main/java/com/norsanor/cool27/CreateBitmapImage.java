/*
 * Builds the twenty lock-screen frames and saves them as PNG files named pica to pict in the
 * ziplock folder on external storage. Each frame cuts a source photo to the shape of a mask image
 * and then draws a zipper image on top. doInBackground fits the frame size to the screen, makes
 * the parent folder, then calls CreateBitmap once per index. CreateBitmap decodes the resources on
 * the background thread and hands the drawing and file writing to a new thread. The thread for the
 * last index waits on a shared latch that every frame counts down, then dismisses the progress
 * dialog from onPreExecute and opens the settings screen.
 */
package com.norsanor.cool27;

import android.annotation.SuppressLint;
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
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class CreateBitmapImage extends AsyncTask<Void, String, String>{

	private char character;
	private Bitmap originalIMGa, originalIMG;
	private Bitmap thumbIMG1, thumbIMG2;
	/**
	 * Default frame size. It shrinks to the screen only when the screen is smaller in both
	 * directions: a 320 x 480 screen gives 320 x 480 frames, but a 540 x 480 screen keeps 480 x
	 * 800.
	 */
	private int imgWidth = 480, imgHeight = 800;
	private int thumbWidth = 90, thumbHeight = 150;
	private ProgressDialog dialog;
	/**
	 * Frame count. It also sizes the latch, and CreateBitmap indexes maskArray and zipArray by
	 * frame number, so all three must agree.
	 */
	private int frame = 20;
	/**
	 * Each frame's thread counts this down once after its write attempt. await returns only after
	 * all 20 have done so.
	 */
	private CountDownLatch framesWritten = new CountDownLatch(frame);
	private String path, path1;
	private Context mContext;
	private boolean isDirectory, isDirectory1, isDirectory2;
	private String subDirectory, subDirectory2;
	
	/**
	 * Mask per frame, indexed by frame number; masks a to t line up with files pica to pict.
	 */
	private int[] maskArray = { 
			R.drawable.maska, R.drawable.maskb, R.drawable.maskc, R.drawable.maskd,
			R.drawable.maske, R.drawable.maskf, R.drawable.maskg, R.drawable.maskh,
			R.drawable.maski, R.drawable.maskj, R.drawable.maskk, R.drawable.maskl,
			R.drawable.maskm, R.drawable.maskn, R.drawable.masko, R.drawable.maskp,
			R.drawable.maskq, R.drawable.maskr, R.drawable.masks, R.drawable.maskt,
	};

	/**
	 * Zipper overlay per frame, drawn unmasked over the cut photo, same index as maskArray.
	 */
	private int[] zipArray = { 
			R.drawable.zipa, R.drawable.zipb, R.drawable.zipc, R.drawable.zipd,
			R.drawable.zipe, R.drawable.zipf, R.drawable.zipg, R.drawable.ziph,
			R.drawable.zipi, R.drawable.zipj, R.drawable.zipk, R.drawable.zipl,
			R.drawable.zipm, R.drawable.zipn, R.drawable.zipo, R.drawable.zipp,
			R.drawable.zipq, R.drawable.zipr, R.drawable.zips, R.drawable.zipt,
	};

	/**
	 * original1 is the source photo for frame 0; original2 is the source for frames 1 to 19 and is
	 * recycled by the last frame's thread.
	 */
	public CreateBitmapImage(Bitmap original1, Bitmap original2, Context context) {
		this.originalIMGa = original1;
		this.originalIMG = original2;
		this.mContext = context;
	}
	

	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the background work starts; only the last frame's thread
		// dismisses it.
		dialog = new ProgressDialog(mContext);
		dialog.setTitle("Please wait");
		dialog.setMessage("Loading . . .");
		dialog.show();
		super.onPreExecute();
	}

	@SuppressLint("NewApi")
	@Override
	protected String doInBackground(Void... params) {

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth, screenHeight;

		Point size = new Point();
		// Display.getSize exists from API 13; older releases fall back to the deprecated getWidth
		// and getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		if (imgWidth > screenWidth && imgHeight > screenHeight) {
			imgWidth = screenWidth;
			imgHeight = screenHeight;
		}

		// path is the parent folder and path1 is the frame folder inside it. mkdir creates one
		// level only, so the parent is made here, before any frame thread creates ziplock.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ZipResource/";

		path1 = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ZipResource/ziplock/";

		File directory = new File(path);
		// Checked once here; each frame thread reads this to decide whether to call mkdir on the
		// frame folder.
		isDirectory = new File(path).isDirectory();
		isDirectory1 = new File(path1).isDirectory();

		if (!isDirectory) {
			directory.mkdir();
		}

		// Each call returns as soon as its thread starts, so doInBackground, and with it
		// onPostExecute, can finish before any file is written.
		for (int i = 0; i < frame; i++) {
			CreateBitmap(i);
		}
		return null;
	}
	

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}


	private void CreateBitmap(final int i) {

		// Turns the index into a lowercase letter: 0 + 97 gives 'a' and 19 gives 't', so file
		// names sort in frame order.
		character = (char) (i + 97);

		final String name = "pic" + character;

		// Frame 0 is drawn at full size from original1. The other frames use original2 at half
		// size, for example 240 x 400 for the default 480 x 800.
		final Bitmap newIMGa = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		
		// Both sizes of mask and zipper are decoded for every frame, but only the pair for the
		// branch taken below is drawn.
		final Bitmap maskIMGa = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(), maskArray[i]), imgWidth, imgHeight,false);
		
		final Bitmap zipIMGa = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(), zipArray[i]), imgWidth, imgHeight,false);

		final Bitmap newIMG = Bitmap.createBitmap(imgWidth / 2, imgHeight / 2, Bitmap.Config.ARGB_8888);
		
		final Bitmap maskIMG = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(), maskArray[i]), imgWidth / 2, imgHeight / 2,false);
		
		final Bitmap zipIMG = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(), zipArray[i]), imgWidth / 2, imgHeight / 2,false);

		if (i == 0) {

			new Thread(new Runnable() {
				public void run() {
					Canvas canvas = new Canvas(newIMGa);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// DST_IN keeps the pixels already on the canvas only where the mask has alpha,
					// so drawing the mask over the photo trims the photo to the mask shape.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(originalIMGa, 0, 0, null);
					canvas.drawBitmap(maskIMGa, 0, 0, paint);
					paint.setXfermode(null);
					canvas.drawBitmap(newIMGa, 0, 0, new Paint());
					canvas.drawBitmap(zipIMGa, 0, 0, null);

					FileOutputStream outStream;
					File directory = new File(path1);
					File file;
					// If the folder was missing at the start, each thread calls mkdir; after the
					// first one succeeds, the later calls return false and change nothing.
					if (isDirectory1) {
						file = new File(path1, name + ".png");
					} else {
						directory.mkdir();
						file = new File(path1, name + ".png");
					}
					try {

						outStream = new FileOutputStream(file);

						// PNG is lossless, so the quality value of 100 has no effect.
						newIMGa.compress(Bitmap.CompressFormat.PNG, 100,outStream);

						outStream.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					newIMGa.recycle();
					// Runs even after a failed write, because the exceptions above are caught, so
					// a bad file cannot leave the last frame's await waiting for ever.
					framesWritten.countDown();

					if (i == (frame - 1)) {
						dialog.dismiss();

						maskIMGa.recycle();
						originalIMG.recycle();
						zipIMGa.recycle();
					}
				}
			}).start();

		} else {
			new Thread(new Runnable() {
				public void run() {
					Canvas canvas = new Canvas(newIMG);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(originalIMG, 0, 0, null);
					canvas.drawBitmap(maskIMG, 0, 0, paint);
					paint.setXfermode(null);
					canvas.drawBitmap(newIMG, 0, 0, new Paint());
					canvas.drawBitmap(zipIMG, 0, 0, null);

					FileOutputStream outStream;
					File directory = new File(path1);
					File file;
					if (isDirectory1) {
						file = new File(path1, name + ".png");
					} else {
						directory.mkdir();
						file = new File(path1, name + ".png");
					}
					try {

						outStream = new FileOutputStream(file);

						newIMG.compress(Bitmap.CompressFormat.PNG, 100,outStream);

						outStream.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					newIMG.recycle();
					framesWritten.countDown();

					// Frame 19's thread waits for all frames to be written before the cleanup
					// and the settings launch.
					if (i == (frame - 1)) {
						try {
							// Threads finish in any order. Frame 19's own count is already taken
							// by this point, so this waits for the other 19 frames.
							framesWritten.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dialog.dismiss();

						maskIMG.recycle();
						originalIMG.recycle();
						zipIMG.recycle();
						Intent setting = new Intent(mContext,
								SettingScreenActivity.class);
						// Runs on this worker thread, after the last frame's bitmaps have been
						// recycled.
						mContext.startActivity(setting);

					}
				}
			}).start();
		}

	}
}
