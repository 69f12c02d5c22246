package com.obrerio.worldcontinentswithcapitals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen. The constants are the intent extra keys and game type values shared with Learn,
 * Levels and GameScreen.
 */
public class Main extends Activity {
	
	/**
	 * Keys carry the package prefix, as the platform advises for extras; changing one breaks every
	 * reader of that extra.
	 */
	public static final String GAME_TYPE = "com.obrerio.worldcontinentswithcapitals.GAME_TYPE"; // game type
	public static final String GAME_LEARN = "LEARN"; // learn game type
	public static final String GAME_PLAY = "PLAY"; // play game type
	public static final String CONTINENT = "com.obrerio.worldcontinentswithcapitals.CONTINENT"; // continent ID
	public static final String LEVEL = "com.obrerio.worldcontinentswithcapitals.LEVEL"; // level ID
	
	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Setup the app on the first load
		if (Utils.getDBdata(getApplicationContext(), "setup") == 0) {
			// A "setup" value of 0, which is also what an unset key returns, marks first launch;
			// setupDB must store a non-zero value so this runs only once.
			Utils.setupDB(getApplicationContext());
			// Runs only inside the first-launch branch, so the home screen shortcut is added once
			// and not on every start.
			Utils.ShortcutIcon(this, Main.class); // add shortcut of the app on the Home Screen
		}
		
		// Banner
		findViewById(R.id.adline);
	}
	
	/**
	 * Open Learn screen
	 */
	public void learnCapitals (View view) {
		Intent intent = new Intent(this, Learn.class);
	    // Learn never reads this extra; it picks the game type itself when starting GameScreen.
	    intent.putExtra(GAME_TYPE, GAME_LEARN);
	    this.overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	/**
	 * Play button
	 */
	public void playGame (View view) {
		Intent intent = new Intent(this, Levels.class);
	    this.overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	/**
	 * High Scores button
	 */
	public void showHighScores (View view) {
		Intent intent = new Intent(this, HighScores.class);
	    this.overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	/**
	 * More Apps button
	 */
	public void moreApps (View view) {
		Utils.openBrowser(this, "http://moreapps.example");
	}
}
