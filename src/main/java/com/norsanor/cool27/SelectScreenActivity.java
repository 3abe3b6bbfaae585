/*
 * Shows a grid of lock-screen backgrounds: a bundled default asset in row 0, the user's saved
 * pictures from external storage, and a final "add" tile that opens the gallery. A gallery pick is
 * copied to a temp file and cropped. A background thread then writes a full-size PNG to picture/
 * and a 150x250 thumbnail to display/ under one timestamp name, and the main thread rebuilds the
 * lists and selects the new row. Choosing a row passes a full-size and a half-size bitmap to
 * CreateBitmapImage. The chosen row index and the lock toggle are saved to two preference files on
 * pause and read back on resume. width and height are set first in onCreate because every later
 * bitmap and the crop are sized from them.
 */
package com.norsanor.cool27;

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

public class SelectScreenActivity extends Activity {
    private static final String TAG = "debugging";
    /**
     * Key under which lastPosition, the selected row index, is stored in MY_SHARED_PREF.
     */
    private static final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
    /**
     * The gallery image is copied to this file, handed to the cropper as image-path, and decoded
     * from it again once cropping returns.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes that tell the two results in onActivityResult apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * Target size for saved pictures and for the crop. Taken from the display and capped at
     * 480x800 in onCreate.
     */
    private int width;
    private int height;
    private Button btnOK, btnSetting;
    private GridView gridView;
    /**
     * Index into screen_item of the selected row. getView draws the check mark on it and hides its
     * delete button, and onPause saves it.
     */
    private int lastPosition;
    private ToggleButton lockSwitch;
    private InterstitialAd intAd;
    /**
     * Grid sources, one per row: index 0 and the last index are asset names, and every index in
     * between is an absolute thumbnail path.
     */
    private ArrayList<String> screen_item;
    /**
     * Full pictures, one entry per row except the final add tile, so a row's index reads its
     * picture directly.
     */
    private ArrayList<String> default_pic;
    private ScreenAdapter adapter;
    /**
     * Files behind rows 1..n. Row i maps to index i-1 here, which the delete button relies on.
     */
    private File fileList[], PicList[];
    private File mFileTemp;
    /**
     * Set by getFileList. path is also used to find the row of a newly saved pick.
     */
    private String path , pathPic;
    AdView adView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_select);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner stays hidden until an ad actually loads; the listener then shows it.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Display.getSize exists only from API 13 (HONEYCOMB_MR2); older devices fall back to the
        // deprecated getWidth/getHeight.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // If either side is too large, both sides are replaced rather than scaled: 720x1280
        // becomes 480x800, and so does 600x800, where only the width was over.
        if (width > 480 || height > 800) {
            width = 480; height = 800;
        }
        // Runs after setContentView because it looks up the toggle, and before the adapter is
        // built so lastPosition is already known.
        LoadPreferences();
        // Must follow the size step: on first run checkPath scales the default picture to width x
        // height.
        checkPath();
        getFileList();
        adapter = new ScreenAdapter();
        gridView = (GridView) findViewById(R.id.list_screen);
        gridView.setAdapter(adapter);
        String state = Environment.getExternalStorageState();
        // The temp file goes on external storage when it is mounted, otherwise into the app's
        // private files folder.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK opens the lock screen only when the toggle is on; the activity finishes in
                // both cases.
                if(lockSwitch.isChecked()){
                    Intent i = new Intent(SelectScreenActivity.this,ScreenLockActivity.class);
                    startActivity(i);
                    finish();
                } else finish();
            }
        });
        btnSetting = (Button) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSetting = new Intent(SelectScreenActivity.this, SettingScreenActivity.class);
                startActivity(intentSetting);
            }
        });
    }

    /**
     * Creates ZipResource and its picture/ and display/ subfolders. A missing ziplock/ folder
     * marks a first run: the default asset is then rendered at full and half size through
     * CreateBitmapImage, and the saved index is reset to 0 so the default row is selected.
     */
    public void checkPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/";
        setDirectory(path);
        String picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/picture/";
        setDirectory(picPath);
        String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/display/";
        setDirectory(imgPath);
        String lockPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZipResource/ziplock/";
        File file = new File(lockPath);
        boolean exists = file.isDirectory();
        if (!exists) {
            // mkdir creates a single level; this works because ZipResource was created just above.
            file.mkdir();
            try {
                InputStream ims = this.getAssets().open("screen_default.png");
                Bitmap bitmap_screen = BitmapFactory.decodeStream(ims);
                ims.close();
                Bitmap bm = Bitmap.createScaledBitmap(bitmap_screen, width, height, false);
                Bitmap d_bm = Bitmap.createScaledBitmap(bitmap_screen, width / 2, height / 2, false);
                CreateBitmapImage create = new CreateBitmapImage(bm, d_bm, this);
                create.execute();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        }
    }

    /**
     * Creates one folder if it is not already a directory. mkdir does not create parents, so
     * callers must go parent-first.
     */
    public void setDirectory(String resource){
        File file = new File(resource);
        boolean exists = file.isDirectory();
        if(!exists){
            file.mkdir();
        }
    }

    /**
     * Rebuilds both lists from scratch. Index i+1 in screen_item and default_pic refers to the
     * i-th file of display/ and picture/, with the asset entries fixed at index 0. The display and
     * picture copies of a pick share one timestamp name, so each picture is found by the name of
     * its display file and the two stay in step.
     */
    public void getFileList(){
        screen_item = new ArrayList<>();
        // An asset name, not a file path. getView and the select handlers open it through
        // AssetManager.
        screen_item.add("screen_default_display.png");
        default_pic = new ArrayList<>();
        default_pic.add("screen_default.png");
        path = Environment.getExternalStorageDirectory() + "/ZipResource/display/";
        pathPic = Environment.getExternalStorageDirectory() + "/ZipResource/picture/";
        File directory = new File(path);
        // Only thumbnails whose full picture exists are listed, so a half-done save can't shift
        // the pairs. An unreadable folder lists null; then no saved picture is shown.
        fileList = directory.listFiles(f -> new File(pathPic, f.getName()).exists());
        if (fileList == null) fileList = new File[0];
        // File sorts by path text, so rows follow the digits of the ddMMyyyyHHmmss name (day
        // first) rather than the time of saving.
        Arrays.sort(fileList);
        PicList = new File[fileList.length];
        for(int i = 0;i < fileList.length;i++){
            PicList[i] = new File(pathPic, fileList[i].getName());
            screen_item.add(path + fileList[i].getName());
            default_pic.add(pathPic + PicList[i].getName());
        }
        // The add tile comes last and has no default_pic entry, so screen_item is always one
        // longer than default_pic.
        screen_item.add("screen_plus_display.png");
    }

    /**
     * The picked image comes back to onActivityResult under REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Copies 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * width and height serve as both aspect and output size, so the crop matches the capped screen
     * size, e.g. 480x800. The result arrives under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Reads the selected row (default 0) and the lock flag (default true) from two separate
     * preference files.
     */
    private void LoadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        lastPosition = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        SharedPreferences sharedPreferences_lock = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
        boolean lockval = sharedPreferences_lock.getBoolean("SCREEN", true);
        lockSwitch = (ToggleButton) findViewById(R.id.switch1);
        if(lockval) lockSwitch.setChecked(true);
        else lockSwitch.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads preferences and redraws the grid so the check mark follows lastPosition. The
        // click handlers call this directly after onPause.
        if (adapter != null) {
            LoadPreferences();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so when handlers call onPause then onResume, the values are
        // on disk before they are read back.
        savePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, lastPosition);
        savePreferences_lock("SCREEN", lockSwitch.isChecked());
    }

    private void savePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void savePreferences_lock(String key, boolean value) {
        SharedPreferences sharedPreferences_lock = getSharedPreferences("MY_SHARED_PREF_lock", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences_lock.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // Copies the chosen content into mFileTemp and starts the crop. The result
                    // code is not checked; if no image came back, the exception is caught and no
                    // crop starts.
                    InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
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
                // A cancelled crop changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Create handler for inner thread.
                    final Handler handler = new Handler();
                    // Create inner thread.
                    new Thread(new Runnable() {
                        public void run() {
                            final Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                            // One timestamp names both files. That shared name is how getFileList
                            // pairs a thumbnail with its picture.
                            SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmss");
                            String name = s.format(new Date());
                            Bitmap picture = Bitmap.createScaledBitmap(bitmap, width, height, false);
                            File pictureFile = new File(Environment.getExternalStorageDirectory() + "/ZipResource/picture/", name + ".png");
                            Bitmap displayImage = Bitmap.createScaledBitmap(bitmap, 150, 250, false);
                            File displayFile = new File(Environment.getExternalStorageDirectory() + "/ZipResource/display/", name + ".png");
                            try {
                                // The full picture is written before the thumbnail. getFileList
                                // lists a thumbnail only once its picture exists, so a save caught
                                // halfway is not shown.
                                FileOutputStream out = new FileOutputStream(pictureFile);
                                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                                FileOutputStream out2 = new FileOutputStream(displayFile);
                                displayImage.compress(Bitmap.CompressFormat.PNG, 100, out2);
                                out2.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The handler was made on the main thread in onActivityResult, so this
                            // runnable may touch the adapter and lists.
                            handler.post(new Runnable() {
                                public void run() {
                                    Bitmap d_bm = Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, false);
                                    // CreateBitmapImage gets the cropped bitmap as decoded, not
                                    // the width x height copy saved to picture/.
                                    final CreateBitmapImage create = new CreateBitmapImage(bitmap, d_bm, SelectScreenActivity.this);
                                    create.execute();
                                    // The lists must be rebuilt before the lookup below. Otherwise
                                    // the new name is missing and indexOf returns -1, which
                                    // matches no row.
                                    getFileList();
                                    // The new picture's row, wherever its name sorts.
                                    lastPosition = screen_item.indexOf(path + name + ".png");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    public void openAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        intAd.loadAd(adRequest);
    }

    /**
     * One row per screen_item entry. The handlers read the activity's lists, so a row's position
     * must agree with the lists at click time.
     */
    private class ScreenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return screen_item == null ? 0 : screen_item.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call without reusing the given view, and binds all listeners
         * to this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = new ViewHolder();
            final AssetManager assetManager = getAssets();
            View row = mInflater.inflate(R.layout.select_row, null);

            holder.image = (ImageView) row.findViewById(R.id.image);
            // Middle rows decode a thumbnail file by absolute path; the first and last rows decode
            // bundled assets.
            if (position != 0 && position != (screen_item.size() - 1)) {
                Bitmap bitmap = BitmapFactory.decodeFile(screen_item.get(position));
                holder.image.setImageBitmap(bitmap);
            } else {
                try {
                    InputStream ims = assetManager.open(screen_item.get(position));
                    Bitmap bitmap_screen = BitmapFactory.decodeStream(ims);
                    ims.close();
                    holder.image.setImageBitmap(bitmap_screen);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Only the add tile's image reacts to taps; there it opens the gallery.
            holder.image.setClickable(false);
            if (position == screen_item.size() - 1) {
                holder.image.setClickable(true);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                    }
                });
            }
            holder.btnSelect = (Button) row.findViewById(R.id.btn_select);
            holder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bm = null, d_bm = null;
                    // Row 0 decodes the asset and scales it to full and half size. Other rows
                    // decode the saved picture, which is already width x height, and make only the
                    // half-size copy.
                    if (position == 0) {
                        try {
                            InputStream ims = assetManager.open(default_pic.get(0));
                            Bitmap bitmap_screen = BitmapFactory.decodeStream(ims);
                            ims.close();
                            bm = Bitmap.createScaledBitmap(bitmap_screen, width, height, false);
                            d_bm = Bitmap.createScaledBitmap(bitmap_screen, width / 2, height / 2, false);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        bm = BitmapFactory.decodeFile(default_pic.get(position));
                        d_bm = Bitmap.createScaledBitmap(bm, width / 2, height / 2, false);
                    }
                    final CreateBitmapImage create = new CreateBitmapImage(bm, d_bm, SelectScreenActivity.this);
                    create.execute();
                    // lastPosition is set first, so the following onPause saves the new choice and
                    // onResume redraws the check on it.
                    lastPosition = position;
                    onPause();
                    onResume();
                }
            });
            holder.btnDelete = (Button) row.findViewById(R.id.btn_delete);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position-1 because row 0 is the asset. Delete is hidden on row 0, on the add
                    // tile and on the selected row, so only saved pictures reach here.
                    final File displayFile = fileList[position - 1];
                    final File pictureFile = PicList[position - 1];
                    if (displayFile.exists()) {
                        Log.d(TAG, "Delete:" + displayFile.getAbsolutePath());
                        displayFile.delete();
                        pictureFile.delete();
                        // Rows after a deleted one move up by one. For example, with row 3
                        // selected and row 1 deleted, the selection becomes 2 and stays on the
                        // same picture.
                        if (position < lastPosition) lastPosition = lastPosition - 1;
                        // The list rebuild, saving and redraw are posted to run after this click
                        // has been handled.
                        new Handler().post(new Runnable() {
                            public void run() {
                                getFileList();
                                onPause();
                                onResume();
                            }
                        });
                    }
                }
            });
            holder.imageCheck = (RelativeLayout) row.findViewById(R.id.image_check);
            // Tapping the check area selects the row the same way as the select button.
            holder.imageCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bm = null, d_bm = null;
                    if (position == 0) {
                        try {
                            InputStream ims = assetManager.open(default_pic.get(0));
                            Bitmap bitmap_screen = BitmapFactory.decodeStream(ims);
                            ims.close();
                            bm = Bitmap.createScaledBitmap(bitmap_screen, width, height, false);
                            d_bm = Bitmap.createScaledBitmap(bitmap_screen, width / 2, height / 2, false);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        bm = BitmapFactory.decodeFile(default_pic.get(position));
                        d_bm = Bitmap.createScaledBitmap(bm, width / 2, height / 2, false);
                    }
                    final CreateBitmapImage create = new CreateBitmapImage(bm, d_bm, SelectScreenActivity.this);
                    create.execute();
                    lastPosition = position;
                    onPause();
                    onResume();
                }
            });
            holder.zip_Check = (ImageView) row.findViewById(R.id.zip_check);
            // The selected row shows the zip check in place of the select area and has no delete
            // button.
            if (position == lastPosition) {
                holder.imageCheck.setVisibility(View.INVISIBLE);
                holder.zip_Check.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.INVISIBLE);
            }
            // Row 0 cannot be deleted. The add tile shows only its image, which opens the gallery.
            if (position == 0) holder.btnDelete.setVisibility(View.INVISIBLE);
            else if (position == screen_item.size() - 1) {
                holder.btnSelect.setVisibility(View.INVISIBLE);
                holder.btnDelete.setVisibility(View.INVISIBLE);
                holder.imageCheck.setVisibility(View.INVISIBLE);
            }
            row.setTag(holder);
            return row;
        }
    }

    /**
     * Holds one row's views. getView stores it as the row tag but never reads it back.
     */
    private class ViewHolder {
        Button btnSelect, btnDelete;
        ImageView image, zip_Check;
        RelativeLayout imageCheck;
    }
}
