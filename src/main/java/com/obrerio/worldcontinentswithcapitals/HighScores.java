/*
 * Shows the saved high score and date for each of six levels, plus a lock icon for levels two to
 * six, reading every value through Utils by a string key per level. onCreate inflates the layout
 * and then calls loadHighScores once. There is no onResume here, so the values are not reloaded
 * while this activity instance stays alive. Each level repeats the same steps: read the score as a
 * float and the date as a string, put both in their TextViews, and for levels two to six set the
 * lock image from a stored flag.
 */
package com.obrerio.worldcontinentswithcapitals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HighScores extends Activity {
	
	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadHighScores runs, because each findViewById there
		// returns null until it is, and the setText calls would then throw.
		setContentView(R.layout.activity_high_scores);
		
		// Load the HIGH SCORES on the screen
		loadHighScores();
	}
	
	/**
	 * Display scores, dates and locked level images
	 */
	public void loadHighScores () {
		
		// Level 1
		float level1_scores = Utils.getDBdata(this.getApplicationContext(), "level1_scores");
		// Dates are stored as text under a separate key per level and shown exactly as read, with
		// no formatting.
		String level1_date = Utils.getDBdataString(this.getApplicationContext(), "level1_date");
		TextView level1_scores_text = (TextView)findViewById(R.id.hs_level1_score);
		// String.valueOf on a float always gives a decimal form, so a whole score such as 120.0f
		// becomes "120.0", and the replace turns it into "120".
		level1_scores_text.setText(String.valueOf(level1_scores).replace(".0", ""));
	
		TextView level1_date_text = (TextView)findViewById(R.id.hs_level1_date);
		level1_date_text.setText(level1_date);
		
		// Level 2
		float level2_scores = Utils.getDBdata(this.getApplicationContext(), "level2_scores");
		String level2_date = Utils.getDBdataString(this.getApplicationContext(), "level2_date");
		TextView level2_scores_text = (TextView)findViewById(R.id.hs_level2_score);
		level2_scores_text.setText(String.valueOf(level2_scores).replace(".0", ""));
		TextView level2_date_text = (TextView)findViewById(R.id.hs_level2_date);
		level2_date_text.setText(level2_date);
		
		// Level 1 has no lock flag, so lock checks start with level 2; levels 3 to 6 repeat this
		// pattern with their own keys and view ids.
		float level2_locked = Utils.getDBdata(this.getApplicationContext(), "level2_locked");
		ImageView level2_locked_img = (ImageView)findViewById(R.id.hs_level2_lock);
		// The lock shows only when the flag equals exactly 1; zero or any other value hides it
		// with GONE, which also frees its space in the layout.
		if (level2_locked == 1) { level2_locked_img.setVisibility(View.VISIBLE); } else { level2_locked_img.setVisibility(View.GONE); }
		
		// Level 3
		float level3_scores = Utils.getDBdata(this.getApplicationContext(), "level3_scores");
		String level3_date = Utils.getDBdataString(this.getApplicationContext(), "level3_date");
		TextView level3_scores_text = (TextView)findViewById(R.id.hs_level3_score);
		level3_scores_text.setText(String.valueOf(level3_scores).replace(".0", ""));
		TextView level3_date_text = (TextView)findViewById(R.id.hs_level3_date);
		level3_date_text.setText(level3_date);
		
		float level3_locked = Utils.getDBdata(this.getApplicationContext(), "level3_locked");
		ImageView level3_locked_img = (ImageView)findViewById(R.id.hs_level3_lock);
		if (level3_locked == 1) { level3_locked_img.setVisibility(View.VISIBLE); } else { level3_locked_img.setVisibility(View.GONE); }
		
		// Level 4
		float level4_scores = Utils.getDBdata(this.getApplicationContext(), "level4_scores");
		String level4_date = Utils.getDBdataString(this.getApplicationContext(), "level4_date");
		TextView level4_scores_text = (TextView)findViewById(R.id.hs_level4_score);
		level4_scores_text.setText(String.valueOf(level4_scores).replace(".0", ""));
		TextView level4_date_text = (TextView)findViewById(R.id.hs_level4_date);
		level4_date_text.setText(level4_date);
		
		float level4_locked = Utils.getDBdata(this.getApplicationContext(), "level4_locked");
		ImageView level4_locked_img = (ImageView)findViewById(R.id.hs_level4_lock);
		if (level4_locked == 1) { level4_locked_img.setVisibility(View.VISIBLE); } else { level4_locked_img.setVisibility(View.GONE); }
		
		// Level 5
		float level5_scores = Utils.getDBdata(this.getApplicationContext(), "level5_scores");
		String level5_date = Utils.getDBdataString(this.getApplicationContext(), "level5_date");
		TextView level5_scores_text = (TextView)findViewById(R.id.hs_level5_score);
		level5_scores_text.setText(String.valueOf(level5_scores).replace(".0", ""));
		TextView level5_date_text = (TextView)findViewById(R.id.hs_level5_date);
		level5_date_text.setText(level5_date);
		
		float level5_locked = Utils.getDBdata(this.getApplicationContext(), "level5_locked");
		ImageView level5_locked_img = (ImageView)findViewById(R.id.hs_level5_lock);
		if (level5_locked == 1) { level5_locked_img.setVisibility(View.VISIBLE); } else { level5_locked_img.setVisibility(View.GONE); }
		
		// Level 6
		float level6_scores = Utils.getDBdata(this.getApplicationContext(), "level6_scores");
		String level6_date = Utils.getDBdataString(this.getApplicationContext(), "level6_date");
		TextView level6_scores_text = (TextView)findViewById(R.id.hs_level6_score);
		level6_scores_text.setText(String.valueOf(level6_scores).replace(".0", ""));
		TextView level6_date_text = (TextView)findViewById(R.id.hs_level6_date);
		level6_date_text.setText(level6_date);
		
		float level6_locked = Utils.getDBdata(this.getApplicationContext(), "level6_locked");
		ImageView level6_locked_img = (ImageView)findViewById(R.id.hs_level6_lock);
		if (level6_locked == 1) { level6_locked_img.setVisibility(View.VISIBLE); } else { level6_locked_img.setVisibility(View.GONE); }
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    // Only passes through to the base class and adds no behaviour.
	    super.onPostCreate(savedInstanceState);
	}

}
