/*
 * Lets the user choose the lock-screen picture from a grid and add new pictures from the gallery.
 * Grid position 0 is a bundled default asset, the middle positions are saved thumbnails under
 * ZipResource/display, and the last position is an asset tile that opens the gallery. Each
 * thumbnail is paired by file name with a full-size picture under ZipResource/picture. A picked
 * image is copied to a temp file and cropped to screen size, then saved as a timestamp-named pair,
 * and the grid is rebuilt. The chosen grid position and the lock toggle are stored in two
 * SharedPreferences files on pause and read back on resume.
 */
package com.midavia.screen1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SelectScreenActivity extends Activity {
	/**
	 * Grid rows: an asset name at index 0, then absolute thumbnail paths, then an asset name for
	 * the add tile as the last entry.
	 */
	private ArrayList<String> screen_item;
	/**
	 * Full-size sources for the same positions as screen_item, but with no entry for the add tile,
	 * so it is one shorter.
	 */
	private ArrayList<String> default_pic;
	private GridView gridView;
	AdView adView;
	private InterstitialAd intAd;
	private Button btnOK,btnSetting;
	private ToggleButton lockSwitch;
	private ScreenAdapter adapter;
	/**
	 * Sorted saved thumbnails, with PicList holding their full pictures at the same index. Index i
	 * shows at grid position i + 1.
	 */
	private File[] fileList;
	private File[] PicList;
	private String path;
	private String pathPic;
	/**
	 * Holds the gallery image while it is being cropped; the crop result is read back from the
	 * same path.
	 */
	private File mFileTemp;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * lastPosition is the grid position of the selected screen. width and height are the display
	 * size, capped in onCreate, and are used for every scaling.
	 */
	private int lastPosition,width,height;
	private static final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
	private static final String TAG = "debugging";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_select);
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.build();
		
		adView = (AdView)this.findViewById(R.id.adView);
		// The banner starts hidden and is shown only once an ad has loaded.
		adView.loadAd(adRequest);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point() ;
		
		//keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Display.getSize needs API 13; older versions fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(size);
			 width = size.x;
			 height = size.y;
		}
			else {
				width = display.getWidth();
				height = display.getHeight();
			}
		// If either side is over its limit, both sides are replaced. For example, 720x1280 becomes
		// 480x800, and so does 540x700.
		if(width>480|height>800){
			width=480;
			height=800;
		}
		// LoadPreferences looks up the toggle, so it must follow setContentView. checkPath scales
		// the default picture with width and height. getFileList must fill the lists before the
		// adapter is created.
		this.LoadPreferences();
		this.checkPath();
		this.getFileList();
		
		adapter = new ScreenAdapter();

		gridView = (GridView)findViewById(R.id.list_screen);
		gridView.setAdapter(adapter);
		
		// The temp file goes to external storage when it is mounted, and to the app's private
		// files directory otherwise.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		btnOK = (Button)findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The current screen closes in both cases; the lock screen is started first only
				// when the toggle is on.
				if(lockSwitch.isChecked()){
					Intent i = new Intent(SelectScreenActivity.this,ScreenLockActivity.class);
					startActivity(i);
					finish();
				}else{
					finish();
				}
			}
		});
		
		btnSetting = (Button)findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intentSetting = new Intent(SelectScreenActivity.this,SettingScreenActivity.class);
				startActivity(intentSetting);
			}
		});

	}
	

	/**
	 * Creates the folder tree parent first, because mkdir makes only one level. The ziplock folder
	 * marks the first run. Only when it is missing is the default asset scaled to full and half
	 * size and handed to CreateBitmapImage, and the saved index reset to 0.
	 */
	public void checkPath() {
		String path= Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/";
		this.setDirectory(path);
		
		String path2= Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/picture/";
		this.setDirectory(path2);
		
		String path3= Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/display/";
		this.setDirectory(path3);
		
		String path1= Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/ziplock/";
		File directory = new File(path1);
		boolean isDirectory = directory.isDirectory();
		if (!isDirectory) {
			directory.mkdir();
			try {
				InputStream in = getAssets().open("screen_default.png");
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The full-size copy is width x height and the second copy is half that, for
				// example 480x800 and 240x400.
				Bitmap IMGa = Bitmap.createScaledBitmap(bitmap, this.width , this.height , false);
				Bitmap IMG = Bitmap.createScaledBitmap(bitmap, this.width/2 , this.height/2 , false);
				CreateBitmapImage create = new CreateBitmapImage(IMGa,IMG,SelectScreenActivity.this);
				create.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// set default Screen index 0
			this.savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
		}
		

	}
	/**
	 * Creates only the last folder of the path. Its result is ignored, so a failure shows up later
	 * as an empty or unreadable folder.
	 */
	public void setDirectory(String path) {
		// creating the desired path of folder
		File directory = new File(path);
		boolean isDirectory = directory.isDirectory();
		if (!isDirectory) {
			directory.mkdir();
		}
	}

	/**
	 * Rebuilds both lists from scratch, so it is called again after each save or delete to pick up
	 * the change on disk.
	 */
	public void getFileList(){
		screen_item = new ArrayList<String>();
		screen_item.add("screen_default_display.png");
		default_pic = new ArrayList<String>();
		default_pic.add("screen_default.png");
		path = Environment.getExternalStorageDirectory()+ "/ZipResource/display/"; 
		pathPic= Environment.getExternalStorageDirectory()+ "/ZipResource/picture/"; 
		File directory = new File(path); 
		// Only thumbnails whose full picture was saved too are listed, so a half-done save pairs
		// nothing wrongly. A folder that can't be read lists null: then there are no saved screens.
		fileList = directory.listFiles(f -> new File(pathPic, f.getName()).exists());
		if (fileList == null) fileList = new File[0];
		// Files sort by path, so the grid order is the string order of the file names.
		Arrays.sort(fileList);

		PicList = new File[fileList.length];
		for (int i = 0; i < fileList.length; i++ ) { 
			PicList[i] = new File(pathPic, fileList[i].getName());
			screen_item.add(path+fileList[i].getName());
			// Rows are paired by index: each full picture has its thumbnail's name, so both stand
			// at the same position. That gives screen_item position p and default_pic position p,
			// where p is i + 1.
			default_pic.add(pathPic+PicList[i].getName());
		}
		// The add tile is always appended last, so its position is screen_item.size() - 1.
		screen_item.add("screen_plus_display.png");
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	} 

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; callers
	 * close them.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	/**
	 * The aspect and output sizes are both the screen size, so the crop comes back exactly width x
	 * height, for example 480x800.
	 */
	private void startCropImage() {

		Intent intent = new Intent(SelectScreenActivity.this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	private void LoadPreferences() {
		// Defaults to position 0, the bundled screen, when nothing has been saved.
		lastPosition = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE)
				.getInt(KEY_SAVED_RADIO_BUTTON_INDEX,0);
		
		boolean lockval= getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE)
				.getBoolean("SCREEN",true);
		lockSwitch=(ToggleButton)findViewById(R.id.switch1);
		if(lockval){
			lockSwitch.setChecked(true);
		}else{
			lockSwitch.setChecked(false);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Besides the normal lifecycle, the click handlers call onPause then onResume directly.
		// This saves the new lastPosition, reads it back and redraws the grid so the check mark
		// moves.
		if (adapter != null){
			LoadPreferences();
			adapter.notifyDataSetChanged();
		}
	} 
	@Override
	protected void onPause() {
		super.onPause();
		// commit writes synchronously, so the values are on disk before onResume reads them back.
		savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, lastPosition); 
		savePreferences_lock("SCREEN", lockSwitch.isChecked());
	}                  

	private void savePreferences(String key, int value) {
		SharedPreferences sharedPreferences = this.getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	private void savePreferences_lock(String key, boolean value) {
		SharedPreferences sharedPreferences_lock = this.getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences_lock.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery result code is not checked. If the pick is cancelled, data is null, the
		// resulting exception is caught, and the crop is skipped.
		switch (requestCode) {

		case REQUEST_CODE_GALLERY:

			try {

				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				startCropImage();

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case REQUEST_CODE_CROP_IMAGE:
			// A cancelled or failed crop leaves the grid unchanged.
			if (resultCode == RESULT_OK) {
				// Created on the main thread, so the work posted from the background thread runs
				// on the UI thread where the adapter can be touched.
				final Handler handler =new Handler();			    		  		
				new Thread(new Runnable() {public void run() {			  	
					final Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
					// Names are the time to the second, and both files share one name so
					// getFileList can pair them.
					SimpleDateFormat s =new SimpleDateFormat("ddMMyyyyHHmmss");
					String name =s.format(new Date()); 
					final Bitmap picture = Bitmap.createScaledBitmap(bitmap, width, height, false);
					// The full picture is written before the thumbnail, so the thumbnail filter in
					// getFileList never lists a thumbnail whose picture is missing.
					File picture_file = new File(Environment.getExternalStorageDirectory()+ "/ZipResource/picture/",name+".png");
					// Thumbnails are a fixed 150x250 whatever the screen size.
					final Bitmap display = Bitmap.createScaledBitmap(bitmap, 150, 250, false);
					File display_file = new File(Environment.getExternalStorageDirectory()+ "/ZipResource/display/",name+".png");
					try {
						FileOutputStream out = new FileOutputStream(picture_file);
						picture.compress(Bitmap.CompressFormat.PNG, 100, out) ;
						out.close();
						
						FileOutputStream out2 = new FileOutputStream(display_file);
						display.compress(Bitmap.CompressFormat.PNG, 100, out2) ;
						out2.close();
						
						
					} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							}
			          // Also pass your info to the main thread
			          handler.post(new Runnable() {public void run() {
			        	  // The cropped bitmap is already screen size, so only the half-size copy
			        	  // needs scaling here.
			        	  final Bitmap IMG = Bitmap.createScaledBitmap(bitmap, width/2 , height/2 , false);
			        	  CreateBitmapImage create = new CreateBitmapImage(bitmap,IMG,SelectScreenActivity.this);
			        	  create.execute();
			            	 // The list must be rebuilt before indexOf, or the new path would not
			            	 // be found.
			            	 getFileList();
			            	  // The new screen is checked wherever its name sorts in the list.
			            	  lastPosition = screen_item.indexOf(path+name+".png");
			            	 adapter.notifyDataSetChanged();
                      	 }
			          });  
			        }
			      }).start();
			     }
						
		break;
		}
	}
	
	public  void openAd(){
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.build();
		intAd.loadAd(adRequest);
	}

	/**
	 * getItem and getItemId return placeholders; rows are built straight from the lists by
	 * position.
	 */
	private class ScreenAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return screen_item ==null?0:screen_item.size();
		}

		@Override
		public Object getItem(int arg0) {
				return null;
		}

		@Override
		public long getItemId(int arg0) {
				return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = new ViewHolder();
			final AssetManager assetManager = getAssets();
			// A fresh row is inflated on every call, and convertView is never reused.
			convertView = mInflater.inflate(R.layout.select_row,null);

			holder.image = (ImageView)convertView.findViewById(R.id.image);
			// The first and last rows name bundled assets; every other row is a file path decoded
			// from storage.
			if(position == 0 || position == screen_item.size()-1){
				InputStream in;
				try {
					in = assetManager.open(screen_item.get(position));
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					holder.image.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Bitmap bitmap=BitmapFactory.decodeFile(screen_item.get(position));
				holder.image.setImageBitmap(bitmap);
			}
			
			holder.image.setClickable(false);

			// Only the add tile's image reacts to taps, and it opens the gallery.
			if(position == screen_item.size()-1){
				holder.image.setClickable(true);
				holder.image.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
							openGallery();
				}});
			}

			holder.btnSelect = (Button)convertView.findViewById(R.id.btn_select);
			holder.btnSelect.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Bitmap IMGa = null,IMG = null;
					// The default screen is loaded from assets. Any other position uses its full
					// picture; for example, position 2 reads default_pic[2], which is PicList[1].
					if(position==0){
						InputStream in;
						try {
							in = assetManager.open(default_pic.get(0));
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							IMGa = Bitmap.createScaledBitmap(bitmap, width , height, false);
							IMG = Bitmap.createScaledBitmap(bitmap, width/2 , height/2 , false);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						IMGa=BitmapFactory.decodeFile(default_pic.get(position));
						IMG = Bitmap.createScaledBitmap(IMGa, width/2 , height/2 , false);
					}
					CreateBitmapImage create = new CreateBitmapImage(IMGa,IMG,SelectScreenActivity.this);
					create.execute();
								lastPosition = position;
								onPause();
								onResume();
							}});
			
					holder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
					holder.btnDelete.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
								// Grid position p maps to index p - 1 in both arrays. The delete
								// button is hidden on the default row, the add row and the
								// selected row, so the selected screen can never be deleted.
								File file = fileList[position-1];
								File filePic = PicList[position-1];								
								if (file.exists()) {
									Log.d(TAG, "Delete:" + file.getAbsolutePath());
									// Delete the file.
									file.delete();
									filePic.delete();
									// an item before the selected one was deleted
									if(position < lastPosition ) lastPosition=lastPosition-1;
									// refresh the list on the main thread
									Handler handler =new Handler();	
									handler.post(new Runnable() {public void run() {
										 getFileList();
											onPause();
											onResume();
									 }
			        		 });

								}

					}});
					
					holder.imageCheck = (RelativeLayout)convertView.findViewById(R.id.image_check);
					// Tapping the check area selects the screen the same way as the select button.
					holder.imageCheck.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {

							Bitmap IMGa = null,IMG = null;
							if(position==0){
								InputStream in;
								try {
									in = assetManager.open(default_pic.get(0));
									Bitmap bitmap = BitmapFactory.decodeStream(in);
									in.close();
									IMGa = Bitmap.createScaledBitmap(bitmap, width , height, false);
									IMG = Bitmap.createScaledBitmap(bitmap, width/2 , height/2 , false);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else{
								IMGa=BitmapFactory.decodeFile(default_pic.get(position));
								IMG = Bitmap.createScaledBitmap(IMGa, width/2 , height/2 , false);
							}
							CreateBitmapImage create = new CreateBitmapImage(IMGa,IMG,SelectScreenActivity.this);
							create.execute();
							lastPosition = position;
							onPause();
							onResume();

					}});
					
					// mark the selected screen
			holder.zip_Check = (ImageView)convertView.findViewById(R.id.zip_check);
			// The selected row shows the check mark in place of its check area and delete button.
			if(position==lastPosition){
				holder.imageCheck.setVisibility(View.INVISIBLE);
				holder.zip_Check.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(View.INVISIBLE);
			}

			// hide buttons on the default and the add items
			if(position==0){
				holder.btnDelete.setVisibility(View.INVISIBLE);
			}else if(position==screen_item.size()-1){
				holder.btnSelect.setVisibility(View.INVISIBLE);
				holder.btnDelete.setVisibility(View.INVISIBLE);
				holder.imageCheck.setVisibility(View.INVISIBLE);
			}

			// The tag is never read back, because every row is inflated anew.
			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holds the views found in one grid row.
	 */
	private class ViewHolder{
		ImageView image;
		RelativeLayout imageCheck;
		ImageView zip_Check;
		Button btnDelete;
		Button btnSelect;
	}
}
