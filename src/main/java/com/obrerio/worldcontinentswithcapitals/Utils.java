/*
 * Plays sounds, vibrates, stores settings, opens a browser and adds a home-screen shortcut. The
 * instance methods create a MediaPlayer from a raw resource on first use and keep it in a field,
 * so later calls on the same Utils object reuse it until stopClock releases the clock player. The
 * static methods read and write float and string values in the "settings" preferences file, and
 * setupDB writes the starting values for six levels, sound and a setup flag. Playback, float reads
 * and browser opening catch their exceptions and only log them.
 */
package com.obrerio.worldcontinentswithcapitals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

public class Utils {

	/**
	 * Each player stays null until its play method first runs.
	 */
	public MediaPlayer mp_ok ;
	public MediaPlayer  mp_err;
	public MediaPlayer  mp_clock;
	
	public Context context;
	
	  private static final String HTTP  = "http://";
	   private static final String HTTPS = "https://";
	

	public Utils(Context context) {

		this.context = context;
	}
	
	/**
	 * The first call creates and starts the player. A later call starts it again only after the
	 * last playback has ended, so a call made while it is still playing is ignored.
	 */
	public void playClick() {
		
	try {	
		
		if ( mp_ok == null ) {
			mp_ok = MediaPlayer.create( context, R.raw.click_one );
			mp_ok.start();
		} 
		else if ( !mp_ok.isPlaying()) {
			mp_ok.start();
		}
		
	}
	catch (Exception e ) {
		Log.d("Utils","playClick exception");
	}
	
	}
	
	/**
	 * Uses the same pattern as playClick, but with the error sound.
	 */
	public void playError () {
		
	try {	
		
		if ( mp_err == null ) {
			mp_err = MediaPlayer.create( context, R.raw.error );
			mp_err.start();
		} 
		else if ( !mp_err.isPlaying()) {
			mp_err.start();
		}
		
	}
	
	catch (Exception e ) {
		Log.d("Utils","playClick exception");
	}
		
	}
	
	/**
	 * Starts only when no clock player exists. While the field is set, even after playback has
	 * finished, further calls do nothing until stopClock clears it.
	 */
	public void playClock () {
		
	    try {
			
			if ( mp_clock == null ) {
				mp_clock = MediaPlayer.create( context, R.raw.clock );
				mp_clock.start();
			}
			
			
	    }  catch ( Exception e) {
	    	Log.d("Utils","play clock exception");
	    }
		
	}
	
	public void stopClock() {
		
		   try {
				
				// A clock that has already finished is released and nulled too, so playClock
				// can start it again.
				if ( mp_clock != null )  {
					mp_clock.stop();
					mp_clock.release();
					mp_clock = null;
				}	
				
				Log.d("Utils","Stopping clock");
		   }
		   catch ( Exception e) {
			   Log.d("Utils","stock clock expception");
		   }
		
	}
	
   public void vibrate() {

	   
	   
	   Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 100 milliseconds
		v.vibrate(100);
		
   }

   /**
    * Overwrites any saved progress. Level 1 is stored as unlocked (0) and levels 2 to 6 as locked
    * (1), with score thresholds rising by 10 from 100 to 140. Flags are stored as floats, like
    * every value that getDBdata reads.
    */
   public static void setupDB( Context ctx ) {
	   
  	  
	    SharedPreferences settings = ctx.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
   
		
		editor.putFloat("level1_locked", 0);
		editor.putFloat("level2_locked", 1);
		editor.putFloat("level3_locked", 1);
		editor.putFloat("level4_locked", 1);
		editor.putFloat("level5_locked", 1);
		editor.putFloat("level6_locked", 1);
		
		editor.putFloat("level1_scores_needed", 0);
		editor.putFloat("level2_scores_needed", 100);
		editor.putFloat("level3_scores_needed", 110);
		editor.putFloat("level4_scores_needed", 120);
		editor.putFloat("level5_scores_needed", 130);
		editor.putFloat("level6_scores_needed", 140);
		
		editor.putFloat("level1_scores", 0);
		editor.putFloat("level2_scores", 0);
		editor.putFloat("level3_scores", 0);
		editor.putFloat("level4_scores", 0);
		editor.putFloat("level5_scores", 0);
		editor.putFloat("level6_scores", 0);
		
		editor.putString("level1_date", "-");
		editor.putString("level2_date", "-");
		editor.putString("level3_date", "-");
		editor.putString("level4_date", "-");
		editor.putString("level5_date", "-");
		editor.putString("level6_date", "-");
		
		editor.putFloat("sound_enabled",1);
		editor.putFloat("setup",1);
		    
		editor.commit();
   }

   
   public static void saveData(  Context ctx, String data, float d) {
 	    
 	  
	    SharedPreferences settings = ctx.getSharedPreferences("settings", 0);
 		SharedPreferences.Editor editor = settings.edit();
    
 		editor.putFloat(data, d);
 		    
 		// commit writes synchronously, so a read made right after this sees the new value.
 		editor.commit();
   }
	
   public static void saveDataString(  Context ctx, String data, String d) {
 	  
 	  
 	    SharedPreferences settings = ctx.getSharedPreferences("settings", 0);
  		SharedPreferences.Editor editor = settings.edit();
     
  		editor.putString(data, d);
  		    
  		editor.commit();
    }
   
  
  /**
   * Returns 0 for a missing key. getFloat throws ClassCastException when the key holds a non-float
   * value, and the catch turns that into 0 as well.
   */
  public static float getDBdata(  Context ctx , String name) {
	  
	   SharedPreferences settings = ctx.getSharedPreferences("settings", 0);
	   
	   float f = 0;
	   try {
	       f = settings.getFloat(name, 0);
	   } catch ( Exception e ) {
		   Log.d("utils","getDBData exception");
	   }
	return f;     
  }
  
  public static String getDBdataString ( Context ctx, String name ) {
	  
	   SharedPreferences settings = ctx.getSharedPreferences("settings", 0);
	  
	   // "-" is also the placeholder that setupDB stores for dates that are not set.
	   return settings.getString(name, "-");
  }
  
  public static void openBrowser(final Context context, String url) {

		if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
			url = HTTP + url;
		}

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The flag, on the chooser as well, lets this start from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, "Chose browser").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		} catch (Exception e) {
		    Log.d("Utils","OpenBrowser exception");
		}

	}
  
  public static void  ShortcutIcon(Context context, Class<?> cls) {
		// Intent that the shortcut launches
		Intent shortcutIntent = new Intent(context, cls);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When launched from the shortcut, an existing instance of the activity is brought forward
		// and the activities above it are closed.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources()
				.getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						context.getApplicationContext(), R.drawable.ic_launcher));
		// Ask the launcher to add the shortcut to the home screen
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		context.sendBroadcast(addIntent);

  }
  
}
