/*
 * Builds the level selection screen for six levels by reading lock flags, best scores and required
 * scores through Utils, and starts GameScreen in play mode when a level is tapped. loadLevelsData
 * runs from onCreate and again from onResume, so it runs twice on first start. After returning
 * from a game it picks up any new score or unlock. Each locked level shows the score needed and is
 * made unclickable; each unlocked one shows its high score, is made clickable and hides its lock.
 * Each playLevel handler maps one button to a fixed continent and level number for playGame.
 */
package com.obrerio.worldcontinentswithcapitals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Levels extends Activity {

	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before loadLevelsData, since the findViewById lookups there need this
		// layout inflated.
		setContentView(R.layout.activity_levels);
		
		// Load levels data
		loadLevelsData();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	}
	
	// Load data of each level
	@Override
	public void onResume() {
	    // Reloading here refreshes the screen each time the activity comes back to the foreground,
	    // for example after a game in GameScreen has changed the stored scores or lock flags.
	    super.onResume();  // Always call the superclass method first
		loadLevelsData();
	}
	
	/**
	 * Load data of each level on the screen
	 */
	public void loadLevelsData() {
		
		// Level 1
		float level1_scores_db = Utils.getDBdata(this.getApplicationContext(), "level1_scores");
		TextView level1_scores = (TextView)findViewById(R.id.level1_scores);
		// Level 1 has no lock check, so it always shows its high score; the float is turned into
		// text by stripping ".0", so 85.0 shows as "85".
		level1_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level1_scores_db).replace(".0", ""));
		
		// Level 2
		float level2_locked = Utils.getDBdata(this.getApplicationContext(), "level2_locked");
		float level2_scores_db = Utils.getDBdata(this.getApplicationContext(), "level2_scores");
		// Only a flag of exactly 0 counts as unlocked; any other stored value takes the locked
		// branch.
		if (level2_locked == 0) {
			FrameLayout level2_bg = (FrameLayout)findViewById(R.id.level2_bg);
			// Clickability is set explicitly in both branches, so each reload from onResume makes
			// the tile match the current flag, whatever state an earlier load left it in.
			level2_bg.setClickable(true);
			TextView level2_scores = (TextView)findViewById(R.id.level2_scores);
			level2_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level2_scores_db).replace(".0", ""));
			ImageView level2_lock = (ImageView)findViewById(R.id.level2_lock);
			level2_lock.setVisibility(View.GONE);
		}
		else {
			// When the level is locked, the label shows the required score from a separate
			// per-level key instead of the player's best; if that key holds 300.0, the label is
			// the scores_needed string followed by ": 300".
			float level2_scores_needed_db = Utils.getDBdata(this.getApplicationContext(), "level2_scores_needed");
			TextView level2_scores = (TextView)findViewById(R.id.level2_scores);
			level2_scores.setText(getResources().getString(R.string.scores_needed) + ": " + String.valueOf(level2_scores_needed_db).replace(".0", ""));
			FrameLayout level2_bg = (FrameLayout)findViewById(R.id.level2_bg);
			// The locked branch leaves the lock image untouched, so it keeps whatever visibility
			// it already has; levels 3 to 6 repeat this whole pattern with their own keys and ids.
			level2_bg.setClickable(false);
		}
		
		// Level 3
		float level3_locked = Utils.getDBdata(this.getApplicationContext(), "level3_locked");
		float level3_scores_db = Utils.getDBdata(this.getApplicationContext(), "level3_scores");
		if (level3_locked == 0) {
			FrameLayout level3_bg = (FrameLayout)findViewById(R.id.level3_bg);
			level3_bg.setClickable(true);
			TextView level3_scores = (TextView)findViewById(R.id.level3_scores);
			level3_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level3_scores_db).replace(".0", ""));
			ImageView level3_lock = (ImageView)findViewById(R.id.level3_lock);
			level3_lock.setVisibility(View.GONE);
		}
		else {
			float level3_scores_needed_db = Utils.getDBdata(this.getApplicationContext(), "level3_scores_needed");
			TextView level3_scores = (TextView)findViewById(R.id.level3_scores);
			level3_scores.setText(getResources().getString(R.string.scores_needed) + ": " + String.valueOf(level3_scores_needed_db).replace(".0", ""));
			FrameLayout level3_bg = (FrameLayout)findViewById(R.id.level3_bg);
			level3_bg.setClickable(false);
		}
		
		// Level 4
		float level4_locked = Utils.getDBdata(this.getApplicationContext(), "level4_locked");
		float level4_scores_db = Utils.getDBdata(this.getApplicationContext(), "level4_scores");
		if (level4_locked == 0) {
			FrameLayout level4_bg = (FrameLayout)findViewById(R.id.level4_bg);
			level4_bg.setClickable(true);
			TextView level4_scores = (TextView)findViewById(R.id.level4_scores);
			level4_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level4_scores_db).replace(".0", ""));
			ImageView level4_lock = (ImageView)findViewById(R.id.level4_lock);
			level4_lock.setVisibility(View.GONE);
		}
		else {
			float level4_scores_needed_db = Utils.getDBdata(this.getApplicationContext(), "level4_scores_needed");
			TextView level4_scores = (TextView)findViewById(R.id.level4_scores);
			level4_scores.setText(getResources().getString(R.string.scores_needed) + ": " + String.valueOf(level4_scores_needed_db).replace(".0", ""));
			FrameLayout level4_bg = (FrameLayout)findViewById(R.id.level4_bg);
			level4_bg.setClickable(false);
		}
		
		// Level 5
		float level5_locked = Utils.getDBdata(this.getApplicationContext(), "level5_locked");
		float level5_scores_db = Utils.getDBdata(this.getApplicationContext(), "level5_scores");
		if (level5_locked == 0) {
			FrameLayout level5_bg = (FrameLayout)findViewById(R.id.level5_bg);
			level5_bg.setClickable(true);
			TextView level5_scores = (TextView)findViewById(R.id.level5_scores);
			level5_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level5_scores_db).replace(".0", ""));
			ImageView level5_lock = (ImageView)findViewById(R.id.level5_lock);
			level5_lock.setVisibility(View.GONE);
		}
		else {
			float level5_scores_needed_db = Utils.getDBdata(this.getApplicationContext(), "level5_scores_needed");
			TextView level5_scores = (TextView)findViewById(R.id.level5_scores);
			level5_scores.setText(getResources().getString(R.string.scores_needed) + ": " + String.valueOf(level5_scores_needed_db).replace(".0", ""));
			FrameLayout level5_bg = (FrameLayout)findViewById(R.id.level5_bg);
			level5_bg.setClickable(false);
		}
		
		// Level 6
		float level6_locked = Utils.getDBdata(this.getApplicationContext(), "level6_locked");
		float level6_scores_db = Utils.getDBdata(this.getApplicationContext(), "level6_scores");
		if (level6_locked == 0) {
			FrameLayout level6_bg = (FrameLayout)findViewById(R.id.level6_bg);
			level6_bg.setClickable(true);
			TextView level6_scores = (TextView)findViewById(R.id.level6_scores);
			level6_scores.setText(getResources().getString(R.string.high_score) + ": " + String.valueOf(level6_scores_db).replace(".0", ""));
			ImageView level6_lock = (ImageView)findViewById(R.id.level6_lock);
			level6_lock.setVisibility(View.GONE);
		}
		else {
			float level6_scores_needed_db = Utils.getDBdata(this.getApplicationContext(), "level6_scores_needed");
			TextView level6_scores = (TextView)findViewById(R.id.level6_scores);
			level6_scores.setText(getResources().getString(R.string.scores_needed) + ": " + String.valueOf(level6_scores_needed_db).replace(".0", ""));
			FrameLayout level6_bg = (FrameLayout)findViewById(R.id.level6_bg);
			level6_bg.setClickable(false);
		}
	}
	
	/**
	 * Play the game
	 * @param continent Continent name
	 * @param level Level of game
	 */
	public void playGame (String continent, float level) {
		// Carries the play mode, the continent and the level as extras; because level is a float
		// parameter, the int literals in the handlers are widened, so 2 is stored as the float
		// extra 2.0f and must be read back as a float.
		Intent intent = new Intent(this, GameScreen.class);
	    intent.putExtra(Main.GAME_TYPE, Main.GAME_PLAY);
	    intent.putExtra(Main.CONTINENT, continent);
	    intent.putExtra(Main.LEVEL, level);
	    startActivity(intent);
	    // Called straight after startActivity with zero for both animations, so GameScreen opens
	    // without a transition.
	    this.overridePendingTransition(0, 0);
	}
	
	/**
	 * Level 1 button
	 */
	public void playLevel1 (View view) {
		// Level 1 passes an empty continent string, while levels 2 to 6 each name one continent.
		playGame("", 1);
	}
	
	/**
	 * Level 2 button
	 */
	public void playLevel2 (View view) {
		// The View parameter is not used; only the fixed continent and level passed on matter.
		playGame("europe", 2);
	}
	
	/**
	 * Level 3 button
	 */
	public void playLevel3 (View view) {
		playGame("asia", 3);
	}
	
	/**
	 * Level 4 button
	 */
	public void playLevel4 (View view) {
		playGame("africa", 4);
	}
	
	/**
	 * Level 5 button
	 */
	public void playLevel5 (View view) {
		playGame("america", 5);
	}
	
	/**
	 * Level 6 button
	 */
	public void playLevel6 (View view) {
		playGame("oceania", 6);
	}
}
