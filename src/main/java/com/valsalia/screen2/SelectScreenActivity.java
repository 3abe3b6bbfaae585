/*
 * Shows a grid of screen images and records which one is chosen. onCreate caps the image size at
 * 480x800, creates the ZipResource folders, builds two parallel name lists (screen_item for
 * thumbnails, default_pic for full pictures) and binds them to ScreenAdapter. The last tile starts
 * a gallery pick that is copied to mFileTemp and cropped, then saved as a full-size picture and a
 * 150x250 thumbnail under one timestamp name. Choosing a tile passes a full and a half-size bitmap
 * to CreateBitmapImage and moves lastPosition. onPause and onResume store and reload that index
 * and the lock toggle in two preference files.
 */
package com.valsalia.screen2;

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

public class SelectScreenActivity extends Activity{
	/**
	 * Request codes that onActivityResult switches on: 0x1 marks the gallery pick and 0x3 the crop
	 * that follows it.
	 */
	public static final int REQUEST_CODE_GALLERY	  = 0x1;
	public static final int REQUEST_CODE_CROP_IMAGE	  = 0x3;
	
	/**
	 * Preference key in "MY_SHARED_PREF" holding the index of the checked grid tile.
	 */
	private static final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
	
	/**
	 * Name of the scratch file that a picked photo is copied into before cropping; onCreate places
	 * it on external storage when mounted, else in the app's files dir.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final String TAG = "debugging";
	
	/**
	 * Target size for full images, capped at 480x800 in onCreate; half of each gives the smaller
	 * copy passed to CreateBitmapImage.
	 */
	private int width, height;
	private File mFileTemp;
	private GridView gridView;
	private ScreenAdapter adapter;
	private Button btnOK,btnSetting;
	private ToggleButton lockSwitch;
	/**
	 * Index into screen_item of the checked tile, where 0 is the built-in default; restored by
	 * LoadPreferences and written by onPause.
	 */
	private int lastPosition;
	/**
	 * Parallel to PicList: entry i is the thumbnail of grid tile i+1, since tile 0 is the asset
	 * default.
	 */
	private File[] fileList;
	private File[] PicList;
	private String path,pathPic;
	/**
	 * Tile sources: the first and last entries are asset names, every other entry is an absolute
	 * thumbnail path.
	 */
	private ArrayList<String> screen_item;
	/**
	 * Full picture for each tile at the same index as screen_item; index 0 is an asset name, and
	 * there is no entry for the final plus tile.
	 */
	private ArrayList<String> default_pic;
	AdView adView;
	private InterstitialAd intAd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_select);
				
		
		AdRequest.Builder    adBuilder  = new AdRequest.Builder();
        AdRequest			 adRequest  = adBuilder.build();
        // The banner stays GONE until onAdLoaded makes it visible, so a banner that never loads
        // takes no space.
        adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
            }
        });
        
		
/***************************************************************************************************************
 * 	GET SCREEN SIZE														
 ***************************************************************************************************************/		
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    Point size = new Point();
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Display.getSize needs API 13 (HONEYCOMB_MR2); older devices fall back to getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        display.getSize(size);
	        width = size.x;
		    height = size.y;
		} else {
		    width = display.getWidth(); 
		    height = display.getHeight();
		}
		// If either side is larger, both are forced to 480x800 whatever the aspect: 720x1280
		// becomes 480x800, and 540x720 does too because width exceeds 480.
		if ((width > 480) || (height>800)){
		    width = 480;
		    height = 800;
		}
			
/***************************************************************************************************************
*******		
*******	get directory and image name 
*******			
***************************************************************************************************************/	
		LoadPreferences();
		
		checkPath();
		getFileList();
		
		adapter = new ScreenAdapter();			
		gridView = (GridView)findViewById(R.id.list_screen);
		gridView.setAdapter(adapter);				
				
/***************************************************************************************************************
*******		
*******	temp file for the photo chosen from the gallery.
*******			
***************************************************************************************************************/
		
		String state = Environment.getExternalStorageState();
		// The temp photo goes to external storage only when it is mounted; otherwise the app's
		// internal files dir is used.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} 
		else
		{
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
					
			@Override
			public void onClick(View v)
			{
				
				// With the toggle checked the lock screen activity starts before this one closes;
				// unchecked, the screen just closes.
				if (lockSwitch.isChecked())
				{
					Intent i = new Intent(SelectScreenActivity.this, ScreenLockActivity.class);
					startActivity(i);
					finish();									
				} 
				else 
				{
					finish();	
				}
			}
		});
		
		btnSetting = (Button) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(new View.OnClickListener()
		{
					
			@Override
			public void onClick(View v)
			{	
				Intent intentSetting = new Intent(SelectScreenActivity.this, SettingScreenActivity.class);
				startActivity(intentSetting);
			}
		});

	
	}		
//************************* end onCreate ****************************	
	
		
	
/***************************************************************************************************************
*******	create Folder and default image.							******		
***************************************************************************************************************/	
		public void checkPath()
		{
			// The ziplock folder serves as a first-run marker: only when it is missing is the
			// default image scaled and handed to CreateBitmapImage and the saved index reset to 0.
			String folder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/";
			setDirectory(folder);
			folder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/picture/";
			setDirectory(folder);
			folder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/display/";
			setDirectory(folder);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZipResource/ziplock/";
	        File file = new File(path);
	        
			if (file.isDirectory()) 
			{
				
			} 
			else 
			{
				// mkdir creates just the last level, which works because ZipResource was created
				// just above.
				file.mkdir();	
				
				Bitmap IMGa, IMG;
				Bitmap bitmap;
				try
		        {
		            InputStream in = getAssets().open("screen_default.png");
		     
		            bitmap = BitmapFactory.decodeStream(in);		             
		            in.close();
		            // The asset is scaled to the full size and to half of it, e.g. 480x800 and
		            // 240x400.
		            IMGa = Bitmap.createScaledBitmap(bitmap, width, height, false);
		            IMG  = Bitmap.createScaledBitmap(bitmap, width/2, height/2, false);
		     
		            CreateBitmapImage create = new CreateBitmapImage(IMGa, IMG, SelectScreenActivity.this);
		            create.execute();				
		     
		            }
		            catch (IOException e)
		            {
		               	e.printStackTrace();
		            }
										
				// On first run the stored selection points at tile 0, the default image.
				savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
			}
		}

		/**
		 * Creates one directory level when it is not already a directory; the mkdir result is not
		 * checked.
		 */
		public void setDirectory(String path)
		{
	        File file = new File(path);
			if (file.isDirectory()) 
			{
				
			} 
			else 
			{
				file.mkdir();		
			}
		}
	
/***************************************************************************************************************
*******	get image list from folder													******
***************************************************************************************************************/	
	public void getFileList()
	{
		// Both lists are rebuilt from scratch, so calling this again after a delete or a save
		// replaces the old entries.
		screen_item	 = new ArrayList<String>();
		screen_item.add("screen_default_display.png");
		
		
		default_pic = new ArrayList<String>();
		default_pic.add("screen_default.png");
		
		
		path = Environment.getExternalStorageDirectory() + "/ZipResource/display/";	
		pathPic = Environment.getExternalStorageDirectory() + "/ZipResource/picture/";
		
		// Only thumbnails whose full picture exists are listed, so a half-done save can't
		// misalign them. A folder that can't be read lists null: no saved images then.
		File f      =  new File(path);
		fileList 	= f.listFiles(file -> new File(pathPic, file.getName()).exists());
		if (fileList == null)
		{
			fileList = new File[0];
		}
		// File sorts by path name; with the ddMMyyyyHHmmss names written in onActivityResult, that
		// orders thumbnails by day of month first.
		Arrays.sort(fileList);
		
		// The display and picture files are parallel lists. Both are saved under one shared
		// name, so each picture is found by its thumbnail's name.
		PicList 	= new File[fileList.length];
		// Saved file i becomes tile i+1 in both lists, keeping screen_item and default_pic aligned
		// by index.
		for(int i = 0; i< fileList.length;i++)
		{
			PicList[i] = new File(pathPic, fileList[i].getName());
			screen_item.add(path+fileList[i].getName());
			default_pic.add(pathPic+PicList[i].getName());
		}
		
		
		// The plus tile is always last, so screen_item holds fileList.length + 2 entries: with 3
		// saved images there are 5 tiles and the plus tile is at index 4.
		screen_item.add("screen_plus_display.png");		
	}
	
	/**
	 * Holds one row's views; getView builds a new holder for every row and stores it as the row's
	 * tag.
	 */
	private class ViewHolder 
	{
		ImageView image;
		Button btnSelect;
		Button btnDelete;
		RelativeLayout imageCheck;
		ImageView zip_Check;
	}
	
	
/***************************************************************************************************************
*******	get screen image list													******
***************************************************************************************************************/		
	private class ScreenAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// The null check covers calls made before getFileList has run.
			return screen_item == null ? 0 : screen_item.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Item and id are unused; getView works straight from position and the two lists.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			final AssetManager assetManager = getAssets();
	
			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners capture only that row's position.
			convertView = mInflater.inflate(R.layout.select_row, null);
			holder = new ViewHolder();
			
			//for set listener  on image----------------->
			
			holder.image = (ImageView) convertView.findViewById(R.id.image);		
			
			
			// The first and last tiles are asset names opened through AssetManager; every other
			// tile is a file path decoded from storage.
			if (position == 0 || position == screen_item.size()-1)
			{
				try
				{
		            
		            InputStream in = assetManager.open(screen_item.get(position));
		     
		            Bitmap bitmap = BitmapFactory.decodeStream(in);
		            in.close();
		            holder.image.setImageBitmap(bitmap);
		 
		        }
		        catch (IOException e)
		        {
		            e.printStackTrace();
		        }		
			}
			else
			{
		        // decodeFile returns null for a missing or unreadable file, which leaves the
		        // ImageView empty.
		        Bitmap bitmap = BitmapFactory.decodeFile(screen_item.get(position));
		        
		        holder.image.setImageBitmap(bitmap);	
			}
			
			holder.image.setClickable(false);
			// Only the plus tile reacts to taps on its image, opening the gallery.
			if (position == screen_item.size()-1)
			{
				holder.image.setClickable(true);
				
				holder.image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openGallery();		
					}
				});
			}
				
/***************************************************************************************************************
*******			 select button.										******
***************************************************************************************************************/			
			
			holder.btnSelect = (Button) convertView.findViewById(R.id.btn_select);
			
			holder.btnSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{					
					
					// For tile 0 the default asset is scaled to full and half size; for saved
					// tiles the stored picture is used as decoded and only the half-size copy is
					// scaled.
					Bitmap IMGa=null, IMG=null;
					
					if ( position == 0)
					{
						try
						{
			            
				            InputStream in = assetManager.open(default_pic.get(0));
				     
				            Bitmap bitmap = BitmapFactory.decodeStream(in);		             
				            in.close();
				             
				            IMGa = Bitmap.createScaledBitmap(bitmap, width, height, false);
				            IMG  = Bitmap.createScaledBitmap(bitmap, width/2, height/2, false);				           
				        }
				        catch (IOException e)
				        {
				            e.printStackTrace();
				        }						
					}						
					else
					{
						// The same position indexes default_pic because both lists share order up
						// to the plus tile, which has no select button.
						IMGa = BitmapFactory.decodeFile(default_pic.get(position));
						IMG  = Bitmap.createScaledBitmap(IMGa, width/2, height/2, false);
					}
										
					CreateBitmapImage create = new CreateBitmapImage(IMGa, IMG, SelectScreenActivity.this);
					create.execute();
					
					
					
					// Calling onPause then onResume saves the new index and toggle, reloads them
					// and redraws the grid so the check mark moves.
					lastPosition = position;
					
					onPause();				
					onResume();
									
				}
				
			});
			
			
/***************************************************************************************************************
*******			 delete button.										******
***************************************************************************************************************/			
			
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			holder.btnDelete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// position-1 maps the tile to fileList and PicList because tile 0 is the
					// default; delete is hidden on tile 0 and the plus tile, so the index stays in
					// range.
					final File file 	= fileList[position-1];
					final File filePic 	= PicList[position-1];
						
					if(file.exists())
					{
						Log.d(TAG,"Delete:"+file.getAbsolutePath());	
						file.delete();		
						filePic.delete();
						
						// Removing a tile before the checked one shifts it down: with tile 4
						// checked, deleting tile 2 makes it 3. The checked tile has no delete
						// button, so it is never removed itself.
						if(position < lastPosition)
						{
							lastPosition = lastPosition-1;
						}
						
						// The list rebuild and redraw are posted to run after this click handler
						// returns rather than inside it.
						Handler handler = new Handler();
						handler.post(new Runnable(){
					  		public void run() {
					  				getFileList();				  			
									onPause();				
									onResume();
								
					        	  }
					      	});	
					}
						
				}
			});
			
/***************************************************************************************************************
*******			 click on image to select it.										******
***************************************************************************************************************/				
			
			holder.imageCheck = (RelativeLayout) convertView.findViewById(R.id.image_check);
			// Tapping the image overlay does the same as the select button: scale, hand to
			// CreateBitmapImage and move the check.
			holder.imageCheck.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{				

					
					Bitmap IMGa = null, IMG = null;
					
					if ( position == 0)
					{
						try
						{
			            
				            InputStream in = assetManager.open(default_pic.get(0));
				     
				            Bitmap bitmap = BitmapFactory.decodeStream(in);		             
				            in.close();
				             
				            IMGa = Bitmap.createScaledBitmap(bitmap, width, height, false);
				            IMG  = Bitmap.createScaledBitmap(bitmap, width/2, height/2, false);				           
				        }
				        catch (IOException e)
				        {
				            e.printStackTrace();
				        }						
					}						
					else
					{
						IMGa = BitmapFactory.decodeFile(default_pic.get(position));
						IMG  = Bitmap.createScaledBitmap(IMGa, width/2, height/2, false);
					}
					CreateBitmapImage create = new CreateBitmapImage(IMGa, IMG, SelectScreenActivity.this);
					create.execute();
					lastPosition = position;
					onPause();				
					onResume();					
										
				}
					
			});
/***************************************************************************************************************
*******			check and uncheck Image in grid view														******
***************************************************************************************************************/
		holder.zip_Check = (ImageView) convertView.findViewById(R.id.zip_check);
		// The checked tile hides its select overlay and delete button and shows the check mark
		// instead.
		if (position == lastPosition) 
		{
			holder.imageCheck.setVisibility(View.INVISIBLE);
			holder.zip_Check.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.INVISIBLE);
		}	
	
/***************************************************************************************************************
*******			default image can't be deleted, "plus" item has no buttons			******
***************************************************************************************************************/
		
		if(position == 0)
		{
			holder.btnDelete.setVisibility(View.INVISIBLE);
		}
		else if (position == screen_item.size()-1) 
		{
			holder.btnSelect.setVisibility(View.INVISIBLE);
			holder.btnDelete.setVisibility(View.INVISIBLE);
			holder.imageCheck.setVisibility(View.INVISIBLE);
		}	
			
		convertView.setTag(holder);
		return convertView;
			
	}
		
	}


/***************************************************************************************************************
*******	open gallery to choose images								******
***************************************************************************************************************/		
		private void openGallery()
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
							
			startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
		}

		/**
		 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, the
		 * caller does that.
		 */
		public static void copyStream(InputStream input, OutputStream output) throws IOException
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer)) != -1) 
			{
				output.write(buffer, 0, bytesRead);
			}
		}

		/**
		 * The crop reads the temp photo and is set to the width:height aspect and output size,
		 * e.g. 480:800 and 480x800.
		 */
		private void startCropImage()
		{
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
			intent.putExtra(CropImage.SCALE, true);

			intent.putExtra(CropImage.ASPECT_X, width);
			intent.putExtra(CropImage.ASPECT_Y, height);

			intent.putExtra(CropImage.OUTPUT_X, width);
			intent.putExtra(CropImage.OUTPUT_Y, height);

			startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
		}
/***************************************************************************************************************
*******	Shared Preferences: load selected image index and "switch" state.				******
***************************************************************************************************************/		
		private void LoadPreferences()
		{
		
			// The index and the toggle live in two separate preference files; the toggle defaults
			// to checked when nothing is stored yet.
			SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
			lastPosition = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX,0);
		
			SharedPreferences sharedPreferences_lock = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
			final boolean lockval = sharedPreferences_lock.getBoolean("SCREEN", true);

			lockSwitch	  = (ToggleButton) findViewById(R.id.switch1);
			if(lockval){
				lockSwitch.setChecked(true);
			}else{
				lockSwitch.setChecked(false);
			}		
		}

		//**************** Refresh after go from other app *************
		@Override
		protected void onResume()
		{
			super.onResume();
			// Reloads the stored index and toggle and redraws the grid when the screen comes back
			// to the front.
			if (adapter != null)
			{
				LoadPreferences();				
				adapter.notifyDataSetChanged();
			}			
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			// commit writes both values synchronously before onPause returns.
			savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, lastPosition); // save
			savePreferences_lock("SCREEN", lockSwitch.isChecked()); // save
		}

		private void savePreferences(String key, int value)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		
		private void savePreferences_lock(String key, boolean value)
		{
			SharedPreferences sharedPreferences_lock = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences_lock.edit();
			edit.putBoolean(key, value);
			edit.commit();
		}	

		@Override
		protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent)
		{
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

			switch (requestCode)
			{
			case REQUEST_CODE_GALLERY:
				try 
				{
					// A cancelled pick delivers a null intent; the exception that follows is
					// caught below and no crop starts.
					InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					// The crop starts only after the copy is complete and both streams are closed,
					// so it reads a whole file.
					startCropImage();
					
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			case REQUEST_CODE_CROP_IMAGE:
				
				// Only a successful crop saves anything; a cancelled crop leaves the lists
				// unchanged.
				if (resultCode == RESULT_OK)	
				{
				    // Write file
				  
					final Handler handler = new Handler();
				    // Decoding, scaling and the PNG writes run on a worker thread; the Handler,
				    // created here on the main thread, brings the list update back to it.
				    new Thread(new Runnable(){
				    	
				          public void run(){
				        	  
				        	  Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
				        	  
				        	  // One timestamp names both the picture and its thumbnail, keeping
				        	  // the two folders paired by name. The pattern has second resolution
				        	  // and a 24-hour hour field.
				        	  SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmss");
				        	  String name = s.format(new Date());
			  
				        	  // The full picture is saved at width x height, while the thumbnail
				        	  // always uses a fixed 150x250.
				        	  Bitmap picOut = Bitmap.createScaledBitmap(bitmap, width, height, false);
				        	  File pictureFile = new File(Environment.getExternalStorageDirectory()+"/ZipResource/picture/", name+".png");
				        	  
				        	  Bitmap displayOut = Bitmap.createScaledBitmap(bitmap, 150, 250, false);
				        	  File displayFile = new File(Environment.getExternalStorageDirectory()+"/ZipResource/display/", name+".png");
				        		
				        	  try 
				        	  {
				        		  // The picture is written before the thumbnail, and getFileList
				        		  // lists only thumbnails whose picture already exists.
				        		  FileOutputStream fileOutputStream1 = new FileOutputStream(pictureFile);	
				                  picOut.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream1);				                 
				                  fileOutputStream1.close();
				                   
				                  FileOutputStream fileOutputStream2 = new FileOutputStream(displayFile);	
				                  displayOut.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream2);
				                  fileOutputStream2.close();		            
				               
				        	  } 
				        	  catch (FileNotFoundException e) 
				        	  {
				                  e.printStackTrace();
				               
				               
				        	  }
				    		  catch (IOException e)
				    		  {
				                  e.printStackTrace();
				               
				    		  } 
				    		  // On the main thread CreateBitmapImage gets the cropped bitmap at
				    		  // its decoded size plus a half-size copy.
				    		  handler.post(new Runnable(){
				    			  		public void run() {
				    			  			Bitmap IMG  = Bitmap.createScaledBitmap(bitmap, width/2, height/2, false);
				    			  				
						        	  		CreateBitmapImage create = new CreateBitmapImage(bitmap, IMG, SelectScreenActivity.this);
						        	  		create.execute();
				    			  				
				    			  			// The lists are rebuilt first so indexOf can find the
				    			  			// new thumbnail path; if that thumbnail was not
				    			  			// written, indexOf gives -1 and no tile is checked.
				    			  			getFileList();				
				    			  			// The new image is checked wherever its name sorts.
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

	    public void openAd()
	    {
	        AdRequest.Builder    adBuilder  = new AdRequest.Builder();
	        AdRequest			 adRequest  = adBuilder.build();
	        intAd.loadAd(adRequest);	        
	    }
		
}
