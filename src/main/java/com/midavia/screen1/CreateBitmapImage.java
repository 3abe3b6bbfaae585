/*
 * Builds twenty lock-screen animation frames as PNG files under ZipResource/ziplock on external
 * storage while a progress dialog shows. doInBackground sizes the frames to the screen and creates
 * the base folder, then CreateBitmap starts one worker thread per frame. Each thread cuts the
 * source image through a mask drawable and draws a zip drawable over it. The threads share the
 * frame counter, the folder flags and the originalIMG bitmap, and a latch lets the thread for the
 * last frame wait for all writes. That thread then dismisses the dialog, recycles the shared
 * bitmaps and opens SettingScreenActivity.
 */
package com.midavia.screen1;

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
	/**
	 * Second constructor argument; the source for frames 1 to 19, drawn at half size.
	 */
	private Bitmap originalIMG;
	/**
	 * First constructor argument; the source for frame 0 only, drawn at full size.
	 */
	private Bitmap originalIMGa;
	private Bitmap thumbIMG1;
	private Bitmap thumbIMG2;
	private Context mContext;
	private String path; 
	private String subDirectory;  
	private String path1; 
	private String subDirectory2; 
	private char character;
	private boolean isDirectory;
	private boolean isDirectory1;
	private boolean isDirectory2;
	private ProgressDialog dialog;
	/**
	 * The 480x800 default is replaced by the screen size only when the screen is smaller in both
	 * directions.
	 */
	private int imgWidth = 480;
	private int imgHeight = 800;
	private int thumbWidth = 90;
	private int thumbHeight = 150;
	/**
	 * Must equal the length of maskArray and zipArray, since index runs from 0 to frame-1 over
	 * both.
	 */
	private int frame = 20;
	/**
	 * Each frame thread counts down once, so the count reaches zero only after all twenty have
	 * finished.
	 */
	private CountDownLatch framesWritten = new CountDownLatch(frame);
	/**
	 * Alpha masks, one per frame, applied with DST_IN so only their transparency shapes the frame.
	 */
	private int[] maskArray = {
		R.drawable.maska,		
		R.drawable.maskb,
		R.drawable.maskc,
		R.drawable.maskd,
		R.drawable.maske,
		R.drawable.maskf,
		R.drawable.maskg,
		R.drawable.maskh,
		R.drawable.maski,
		R.drawable.maskj,
		R.drawable.maskk,
		R.drawable.maskl,
		R.drawable.maskm,
		R.drawable.maskn,
		R.drawable.masko,
		R.drawable.maskp,
		R.drawable.maskq,
		R.drawable.maskr,
		R.drawable.masks,
		R.drawable.maskt		
	};
	
	/**
	 * Overlays drawn on top of each masked frame, matched to maskArray by index.
	 */
	private int[] zipArray = {
		R.drawable.zipa,		
		R.drawable.zipb,
		R.drawable.zipc,
		R.drawable.zipd,
		R.drawable.zipe,
		R.drawable.zipf,
		R.drawable.zipg,
		R.drawable.ziph,
		R.drawable.zipi,
		R.drawable.zipj,
		R.drawable.zipk,
		R.drawable.zipl,
		R.drawable.zipm,
		R.drawable.zipn,
		R.drawable.zipo,
		R.drawable.zipp,
		R.drawable.zipq,
		R.drawable.zipr,
		R.drawable.zips,
		R.drawable.zipt		
	};
	
	public CreateBitmapImage(Bitmap orgIMG,Bitmap orgIMG2, Context mCtx){
		this.originalIMGa = orgIMG;
		this.originalIMG = orgIMG2;
		this.mContext = mCtx;
	}

    @Override
    protected void onPreExecute(){
        dialog = new ProgressDialog(mContext);
        dialog.setTitle("Please wait");
        dialog.setMessage("Loading . . .");
        dialog.show();
        super.onPreExecute();
    }
    
    @Override
    protected String doInBackground(Void... v) {
    	
    	int screenWidth;
    	int screenHeight;

    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	
    	Point size = new Point();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
    		display.getSize(size); screenWidth = size.x; screenHeight = size.y;
    	} else {
    	    screenWidth = display.getWidth(); screenHeight = display.getHeight();   	        	        		
    	}
    	
    	// Example: a 320x480 screen gives 320x480 frames, but a 400x900 screen keeps 480x800
    	// because only its width is smaller.
    	if(imgWidth>screenWidth && imgHeight>screenHeight){
    		imgWidth = screenWidth;
    		imgHeight = screenHeight;
    	}    	
    	
    	path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/";
    	path1 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/ziplock/";
    	final File directoryResource = new File(path);    	
    	// These flags are read once here. Each worker thread uses the snapshot and calls mkdir
    	// itself when the folder was absent at this point.
    	isDirectory = new File(path).isDirectory();
    	isDirectory1 = new File(path1).isDirectory();
    	
    	// Creates only the parent folder; the worker threads create the ziplock subfolder.
    	if(!isDirectory){directoryResource.mkdir();}
    	

    	// The loop only starts threads, so doInBackground returns before any frame is necessarily
    	// written.
    	for (int index = 0; index < frame; index++) {
    		CreateBitmap(index);
    				
    	}			
    		
		
		
		return null;
    }
    
    @Override
    protected void onPostExecute(String response) {
    	super.onPostExecute(response);
    }

	private void CreateBitmap(final int index) {
		// frames are saved as pica.png, picb.png, ...
		character = (char) (index + 97);
		// Index 19 gives 't', so the last frame is pict.png.
		final String name = "pic"+character;
		// Both sizes are decoded for every index, though frame 0 draws only the full-size set and
		// the other frames only the half-size set.
		final Bitmap newIMGa = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		final Bitmap maskIMGa = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), maskArray[index]), imgWidth, imgHeight, false);
		final Bitmap zipIMGa = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), zipArray[index]), imgWidth, imgHeight, false);
		final Bitmap newIMG = Bitmap.createBitmap(imgWidth/2, imgHeight/2, Bitmap.Config.ARGB_8888);
		final Bitmap maskIMG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), maskArray[index]),imgWidth/2, imgHeight/2, false);
		final Bitmap zipIMG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), zipArray[index]), imgWidth/2, imgHeight/2, false);
		
		// Frame 0 is drawn at full size from originalIMGa; every later frame is drawn at half
		// size, for example 240x400, from originalIMG.
		if(index==0){
    		new Thread(new Runnable() {
    		    public void run() {
    		    	
    		    	 Canvas mCanvas2;
    		    	 mCanvas2 = new Canvas(newIMGa);
    		    	 Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    		    	 // With DST_IN the original keeps its pixels only where the mask is opaque,
    		    	 // scaled by the mask's alpha.
    		    	 mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    		    	 mCanvas2.drawBitmap(originalIMGa, 0f, 0f, null);
    		    	 mCanvas2.drawBitmap(maskIMGa, 0.0f, 0.0f, mPaint2);
    		    	 mPaint2.setXfermode(null);
    		    	 Paint p = new Paint();
    		    	 mCanvas2.drawBitmap(newIMGa, 0.0f, 0.0f, p);
    		    	 // Drawn with a null paint, the zip overlay composites normally over the
    		    	 // masked image.
    		    	 mCanvas2.drawBitmap(zipIMGa, 0f, 0f, null);
	       	
    		    	 
    		    	 	 
    		    	 final File directory = new File(path1);
    		    	 final File file;	   			
    		    	 if(isDirectory1){
    		    	 file = new File (path1, name+".png");				    	 
    		    	 } else {	   					 
    		    	 directory.mkdir();
                     file = new File (path1, name+".png");
    		    	 }
    		    	 
    		    	 try {
    		    		 FileOutputStream out = new FileOutputStream(file);
    		    		 // PNG is lossless, so the quality value of 100 has no effect.
    		    		 newIMGa.compress(Bitmap.CompressFormat.PNG, 100, out);
    		    		 out.close();
    		    	 } catch (FileNotFoundException e) {
    		    		 // Write errors are only printed; the thread still recycles and counts
    		    		 // down, so the latch can still reach zero.
    		    		 e.printStackTrace();
    		    	 } catch (IOException e) {
    		    		 e.printStackTrace();
    		    	 }
           
    		    	 newIMGa.recycle();           
    		    	 // The thread for frame 0 counts down here like every other frame.
    		    	 framesWritten.countDown();
           
    		    	 if(index == (frame-1)){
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
    		    	
    		    	 Canvas mCanvas;
    		    	 mCanvas = new Canvas(newIMG);
    		    	 Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		    	 mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    		    	 mCanvas.drawBitmap(originalIMG, 0f, 0f, null);
    		    	 mCanvas.drawBitmap(maskIMG, 0.0f, 0.0f, mPaint);
    		    	 mPaint.setXfermode(null);
    		    	 Paint p = new Paint();
    		    	 mCanvas.drawBitmap(newIMG, 0.0f, 0.0f, p);
    		    	 mCanvas.drawBitmap(zipIMG, 0f, 0f, null);
	       	
    		    	 
    		    	 	 
    		    	 final File directory = new File(path1);
    		    	 final File file;	   			
    		    	 if(isDirectory1){
    		    	 file = new File (path1, name+".png");				    	 
    		    	 } else {	   					 
    		    	 directory.mkdir();
                     file = new File (path1, name+".png");
    		    	 }
    		    	 
    		    	 try {
    		    		 FileOutputStream out = new FileOutputStream(file);
    		    		 newIMG.compress(Bitmap.CompressFormat.PNG, 100, out);
    		    		 out.close();
    		    	 } catch (FileNotFoundException e) {
    		    		 e.printStackTrace();
    		    	 } catch (IOException e) {
    		    		 e.printStackTrace();
    		    	 }
           
    		    	 newIMG.recycle();           
    		    	 framesWritten.countDown();
           
    		    	 // The last-indexed thread waits until every frame is written, so no thread
    		    	 // still draws from originalIMG when it is recycled.
    		    	 if(index == (frame-1)){
    		    	 try {
    		    		 // Returns once all twenty count-downs, including this thread's own, have
    		    		 // happened.
    		    		 framesWritten.await();
    		    	 } catch (InterruptedException e) {
    		    		 e.printStackTrace();
    		    	 }
    		    	 dialog.dismiss();
    		    	 maskIMG.recycle();
    		    	 originalIMG.recycle();
    		    	 zipIMG.recycle();
           
    		    	 // Opens the settings screen only after every frame file has been attempted.
    		    	 Intent i= new Intent(mContext, SettingScreenActivity.class);
    		    	 mContext.startActivity(i);  		    	       
           
    		    	 } 
    		    	 
    		    }
    		  }).start();
		}
			
	}
}
