/*
 * Shows a full-screen zipper lock over the keyguard and unlocks when the user drags the zipper
 * down. On creation it checks the lock preference and loads 20 zipper frames from external storage
 * as backgrounds. It then reads the sound, vibration and clock options. Touches are mapped to
 * horizontal bands of the screen, and each band selects one frame; dragging into the bottom band
 * finishes the activity. A looping timer plays the zip sound while dragging, and a call going off
 * hook also closes the lock.
 */
package com.valsalia.screen2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.DigitalClock;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScreenLockActivity extends Activity implements View.OnTouchListener,View.OnClickListener{

	/**
	 * Each option comes from its own preferences file in onCreate and defaults to false.
	 */
	Boolean shortcut,sound,clock;
	CountDownTimer tm;
	AppLockerPreference appLockerPreference;
	StateListener phoneStateListener;
	Vibrator vibrat;
	MediaPlayer mp;
	SharedPreferences prefs,pref,pref1,pref2,pref3;
	
	
	float y;
	int x,width,height,top;
	Typeface tp,tp1;
	/**
	 * The horizontal span of the zipper head is center1 to center2, and div is one thirtieth of
	 * the screen height; the touch bands are multiples of div below top.
	 */
	float center1,center2,div;
	RelativeLayout ziper;
	AdView adView;
	Boolean lock_val;
	private static final String TAG="debugging";
	/**
	 * Set when a down event lands on the zipper head. Move events are ignored until it is set, and
	 * ACTION_UP clears it.
	 */
	private boolean flag=false;
	private String path; 	
	private File[] fileList; 
	/**
	 * Zipper frames in file-name order: index 0 is the closed zipper and index 19 is fully open.
	 */
	private BitmapDrawable[] screen;
    private TextView timeDate;
    TextView battery;
    DigitalClock digitalClock;
    IntentFilter filter;
	
    
    @SuppressLint({ "SimpleDateFormat", "NewApi" }) 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
    	
    	
    	// Retrieving image from sdcard
    	
        super.onCreate(savedInstanceState);
    	// Retrieving value from shared preferences
    	 pref = getSharedPreferences("MY_SHARED_PREF_lock", Context.MODE_PRIVATE);
    	 // Only a true value keeps the lock screen; the default false closes it.
    	 lock_val=pref.getBoolean("SCREEN", false);
    	// Lock off: close before the frames or any view are touched, and stop the lock service.
    	if(!lock_val){
    		finish();
    		stopService(new Intent(this, LockScreenService.class));
    		return;
    	}
        // Every file in this folder is decoded, so extra files also become frames.
        path = Environment.getExternalStorageDirectory() + "/ZipResource/ziplock/";
        File directory = new File(path);
        fileList = directory.listFiles();
        // null when the folder is missing or unreadable; the touch code needs all 20 frames,
        // so without them the lock closes
        if(fileList==null||fileList.length<20){
        	finish();
        	return;
        }
        // pica.png .. pict.png in name order
        Arrays.sort(fileList);
        // The drawables are kept for the activity's lifetime so that frame swaps during a drag
        // don't decode files again.
        screen=new BitmapDrawable[fileList.length];
        for(int i=0;i<fileList.length;i++)
        	screen[i]=new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path + fileList[i].getName()));


    	
    	 requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	 getWindow().setFlags( 
    			 LayoutParams.FLAG_FULLSCREEN, 
    			 LayoutParams.FLAG_FULLSCREEN); 
    	 if(lock_val)
    	 setContentView(R.layout.screen_lock);
    	
    	
    	
    	// Retrieving shortcut, sound and clock options from shared preferences

    	pref1 = getSharedPreferences("MY_SHARED_PREF_shortcut", Context.MODE_PRIVATE);
    	shortcut = pref1.getBoolean("SHORTCUT", false);
       	pref2 = getSharedPreferences("MY_SHARED_PREF_sound", Context.MODE_PRIVATE);
    	sound = pref2.getBoolean("SOUND", false);
    	pref3 = getSharedPreferences("MY_SHARED_PREF_clock", Context.MODE_PRIVATE);
    	clock = pref3.getBoolean("CLOCK", false);
    	// Shows the window over the system keyguard and keeps the screen on while the lock is
    	// displayed.
    	getWindow().setType(LayoutParams.TYPE_KEYGUARD_DIALOG);
    	getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED
    			| LayoutParams.FLAG_FULLSCREEN
    			| LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Applocker Preferences
		
    	appLockerPreference = new AppLockerPreference(this);

    	prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
    	
    	// Vibrator    	
    	vibrat =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	
    	// Initializing Media Player
    	if(sound)
    		mp = MediaPlayer.create(ScreenLockActivity.this, R.raw.zip);
    	
    	// Initializing Timer   	
    	if(sound)
    		tm=new CountDownTimer(500,200){
    		@Override
    		public void onTick( long millisUntilFinished){
    			// With a 500 ms span and 200 ms interval, the sound is started on several ticks
    			// per run.
    			if(sound)
    			mp.start();
    		}

        	@Override
        	public void onFinish(){
        		// Restarting from onFinish keeps the sound looping until cancel() is called on
        		// release, unlock or destroy.
        		if(sound)
        		tm.start();
        	}
        };	 	
        	

        	 
    	 ziper=(RelativeLayout) findViewById(R.id.ziper);
    	 ziper.setBackgroundDrawable(screen[0]);
    	 
         // onTouch returns false, so this listener doesn't consume the touch; the drag is handled
         // in onTouchEvent.
         ziper.setOnTouchListener(this);
         
    	 AdRequest.Builder adBuilder = new AdRequest.Builder();        	 
        	 AdRequest adRequest = adBuilder.build();
	         adView = (AdView) this.findViewById(R.id.adView);
	         adView.loadAd(adRequest);
			 // The ad view stays hidden until an ad has loaded, so a failed request leaves no
			 // empty space.
			 adView.setVisibility(View.GONE);
			 adView.setAdListener(new AdListener(){
				 @Override
				 public void onAdLoaded(){
					 adView.setVisibility(View.VISIBLE);
				 }
			 });


    	// finish() doesn't return here, so the rest of onCreate still runs.
    	if (getIntent() != null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1) {
    	    // kill activity
    	    finish();
    	}
		
    	
    	
    	 try{
    		if(lock_val){
    			// Keeps the lock service running and listens for call state, so an answered or
    			// placed call closes the lock.
    			startService(new Intent(this, LockScreenService.class));
    			phoneStateListener = new StateListener();
    			TelephonyManager telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    			}
     	    	Log.d("Error","Find in On create");
     	}catch(Exception e){
     		
     	}
    	
    	filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	
    	DisplayMetrics displaymetrics = new DisplayMetrics();
 	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
 	    height = displaymetrics.heightPixels;
 	    width = displaymetrics.widthPixels;

    	top=ziper.getTop();
    	// Example: on a 1080 px wide screen, the head spans x from 240 to 840. Integer division
    	// happens before the float is stored.
    	center1=(width/2)-300;
    	center2=(width/2)+300;
    	// Integer division, for example 1920 / 30 = 64 px per band.
    	div=height/30;
    	
    	// Set Digital Clock
    	setDigitalClock(clock);
    }
    

   	
    /**
     * Finds the clock, date and battery views. When the clock option is on, it sets their fonts,
     * date text and color and starts battery updates; when it is off, it hides all three.
     */
    public void setDigitalClock(Boolean clock) {
    	digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);    	 
	   	timeDate = (TextView) findViewById(R.id.date);
	   	battery = (TextView)findViewById(R.id.betry);
    		if (clock) {
	     		tp=Typeface.createFromAsset(getAssets(), "digital-7.ttf");
	     		tp1=Typeface.createFromAsset(getAssets(), "Xolonium-Regular.otf");
	     	   	digitalClock.setTypeface(tp1);
	     		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level as soon
	     		// as it is registered, not only on the next change.
	     		registerReceiver(br,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	     	    Calendar now = Calendar.getInstance();
	     	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.getDefault());
	     	    timeDate.setText(dateFormat.format(now.getTime()));
	     		
	     		SharedPreferences pref=getSharedPreferences("MY_SHARED_PREF_color",Context.MODE_PRIVATE);
		            int color=pref.getInt("COLOR",1);
		           
		              // 1 (also the default) is black, 2 is gray, and any other stored value is
		              // white.
		              if(color==1)
		              	setColorText(R.color.black);
		              else if(color==2)
		              	setColorText(R.color.gray);
		              else
		              	setColorText(R.color.white);
		         }
	     	  else {
	     		  digitalClock.setVisibility(View.INVISIBLE);	
	       		   timeDate.setVisibility(View.INVISIBLE);
	       		   battery.setVisibility(View.INVISIBLE);
	     	}
    }
   
	/**
	 * Shows the battery level from the "level" extra as a percentage, for example 57 becomes
	 * "57%". A missing extra shows "0%".
	 */
	BroadcastReceiver br=new BroadcastReceiver(){
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      int  rawlevel = intent.getIntExtra("level", 0);
	        battery.setTypeface(tp);	
	        battery.setText(String.valueOf(rawlevel)+"%"); 
	    }
	};
    /**
     * Applies one color resource to the clock, battery and date text together.
     */
    public void setColorText(int color_value) {
		digitalClock.setTextColor(getResources().getColor(color_value));
		battery.setTextColor(getResources().getColor(color_value));
		timeDate.setTextColor(getResources().getColor(color_value));
	}
    /**
     * Maps the finger's y position to a frame. On down, the region from top to 3 bands shows frame
     * 1 and band k shows frame k-1 for k from 3 to 10. On move, band k shows frame k-1 up to band
     * 19, and bands 20 to 30 open and finish. Example with div 64 and top 0: y = 700 is in band
     * 10, so frame 9.
     */
    @Override
	  	public boolean onTouchEvent(MotionEvent event){
	    	x=(int)event.getX();
			y=event.getY();
		    switch (event.getActionMasked()){
		    
		case MotionEvent.ACTION_DOWN:						
				
				// The zipper head covers the first three bands, which gives a larger area to grab.
				if(x>center1 && x<center2&&y>top&&y<top+div*3){
					
					flag=true;
					ziper.setBackgroundDrawable(screen[1]);
					return true;
				}
				
				if(x>center1&&x<center2&&y>top+div*3&&y<top+div*4){
					flag=true;
					ziper.setBackgroundDrawable(screen[2]);
					return true;
				}
				if(x>center1&&x<center2&&y>top+div*4&&y<=top+div*5){
					flag=true;
					ziper.setBackgroundDrawable(screen[3]);
					return true;
				}
				if(x>center1&&x<center2&&y>top+div*5&&y<=top+div*6){
					flag=true;
					ziper.setBackgroundDrawable(screen[4]);
					return true;
				}
				if(x>center1&&x<center2&&y>top+div*6&&y<=top+div*7){
					flag=true;
					ziper.setBackgroundDrawable(screen[5]);
					return true;
				}
				if(x>center1&&x<center2&&y>top+div*7&&y<=top+div*8){
					flag=true;
					ziper.setBackgroundDrawable(screen[6]);
					return true;
				}
		
								if(x>center1&&x<center2&&y>top+div*8&&y<=top+div*9){
					flag=true;
					ziper.setBackgroundDrawable(screen[7]);
					return true;
				}
		
				if(x>center1&&x<center2&&y>top+div*9&&y<=top+div*10){
					flag=true;
					ziper.setBackgroundDrawable(screen[8]);
					return true;
				}
				if(x>center1&&x<center2&&y>top+div*10&&y<=top+div*11){
					flag=true;
					ziper.setBackgroundDrawable(screen[9]);
					return true;
				}
				// A touch outside the zipper head is handled like a move
				
			case MotionEvent.ACTION_MOVE:
			  	// Restarts the sound timer on each move event while dragging, so the sound
			  	// continues for as long as the finger moves.
			  	if(flag&&sound)tm.start();
			  	// When the shortcut option is on, dragging vibrates; the vibration is cancelled on
			  	// release or unlock.
			  	if(flag&&shortcut){
				  		vibrat.vibrate(20);
				    	vibrat.vibrate(2200);
				}
				
			  	// Each check requires flag, so a move that starts outside the head changes no
			  	// frame.
			  	if(flag&&x>center1&&x<center2&&y>top+div*3&&y<top+div*4){
			  		ziper.setBackgroundDrawable(screen[2]);
			  		return true;
			  	}					
				if(flag&&x>center1&&x<center2&&y>top+div*4&&y<=top+div*5){
					ziper.setBackgroundDrawable(screen[3]);
					return true;
				}
				if(flag&&x>center1&&x<center2&&y>top+div*5&&y<=top+div*6){
					ziper.setBackgroundDrawable(screen[4]);
					return true;
				}
				if(flag&&x>center1&&x<center2&&y>top+div*6&&y<=top+div*7){
					ziper.setBackgroundDrawable(screen[5]);
					return true;
				}
				if(flag&&x>center1&&x<center2&&y>top+div*7&&y<=top+div*8){
					ziper.setBackgroundDrawable(screen[6]);
					return true;
				}
		
								if(flag&&x>center1&&x<center2&&y>top+div*8&&y<=top+div*9){
					ziper.setBackgroundDrawable(screen[7]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*9&&y<=top+div*10){
					ziper.setBackgroundDrawable(screen[8]);
					return true;
				}
				if(flag&&x>center1&&x<center2&&y>top+div*10&&y<=top+div*11){
					ziper.setBackgroundDrawable(screen[9]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*11&&y<=top+div*12){
					ziper.setBackgroundDrawable(screen[10]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*12&&y<=top+div*13){
					ziper.setBackgroundDrawable(screen[11]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*13&&y<=top+div*14){
					ziper.setBackgroundDrawable(screen[12]);
					return false;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*14&&y<=top+div*15){
					ziper.setBackgroundDrawable(screen[13]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*15&&y<=top+div*16){
					ziper.setBackgroundDrawable(screen[14]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*16&&y<=top+div*17){
					ziper.setBackgroundDrawable(screen[15]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*17&&y<=top+div*18){
					ziper.setBackgroundDrawable(screen[16]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*18&&y<=top+div*19){
					ziper.setBackgroundDrawable(screen[17]);
					return true;
				}
		
				if(flag&&x>center1&&x<center2&&y>top+div*19&&y<=top+div*20){
					ziper.setBackgroundDrawable(screen[18]);
					return true;
				}
		
					// The lower third of the screen, bands 20 to 30, counts as fully unzipped: it
					// shows the last frame, stops sound and vibration, and closes the lock.
					if(flag&&x>center1&&x<center2&&y>top+div*20&&y<=top+div*30){
						ziper.setBackgroundDrawable(screen[19]);
					if(sound)tm.cancel();
					vibrat.cancel();
					finish();	
					return false;
				}
		
				// Returning here keeps the move case from falling into ACTION_UP.
				return false;

		// Releasing the finger stops feedback and snaps the zipper back closed, so a partial drag
		// never unlocks.
		case MotionEvent.ACTION_UP:
				if(sound)tm.cancel();
				vibrat.cancel();
				ziper.setBackgroundDrawable(screen[0]);
				flag=false;
				
	default:				
	}
			             return super.onTouchEvent(event);
	}

    @Override
	protected void onResume() {
    	// Dismisses the system keyguard so that only this zipper lock stands between the user and
    	// the device.
    	if(lock_val){
			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock lock = myKM.newKeyguardLock(Context.KEYGUARD_SERVICE);
			lock.disableKeyguard();
    	}
		super.onResume();
	}    
    
    @Override
    protected void onDestroy() {
    	// Releases in reverse what onCreate and setDigitalClock set up. The receiver and the sound
    	// objects exist only when their options were on, so each is released under the same
    	// condition.
    	super.onDestroy();
    	// lock off or frames missing: onCreate returned before the rest was set up
    	if(!lock_val||screen==null)return;
    	screen=null;
    	if(clock)unregisterReceiver(br);
    	if(sound){tm.cancel();mp.release();}
		vibrat.cancel();
		// unregister the call listener, else it keeps this activity
		if(phoneStateListener!=null)
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	Log.d(TAG,"onBackPressed");
    }   
    
	@Override
	public void onClick(View v) {	
	}
	
	 /**
	  * Closes the lock when a call goes off hook; other call states leave it open.
	  */
	 class StateListener extends PhoneStateListener {
		 
	 	    @Override
	 	    public void onCallStateChanged(int state, String incomingNumber)    {
	 	        super.onCallStateChanged(state, incomingNumber);
	 	        switch (state)     {
	 	            case TelephonyManager.CALL_STATE_OFFHOOK:
	 	                System.out.println("call Activity off hook");
	 	                finish();
	 	               break;
	 	        }   
	 	    } 
	 	}
	/**
	 * Not consuming here lets the event reach the activity's onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
