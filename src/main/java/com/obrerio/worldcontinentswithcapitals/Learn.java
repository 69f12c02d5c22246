package com.obrerio.worldcontinentswithcapitals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Menu of continents for learn mode; each button opens GameScreen with the learn game type and a
 * continent id.
 */
public class Learn extends Activity {

		
	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Play learn mode
	 * @param continent Continent name
	 */
	public void playLearn (String continent) {
		Intent intent = new Intent(this, GameScreen.class);
	    // GameScreen gets no LEVEL extra here, so it must cope with that extra being absent in
	    // learn mode.
	    intent.putExtra(Main.GAME_TYPE, Main.GAME_LEARN);
	    intent.putExtra(Main.CONTINENT, continent);
	    startActivity(intent);
	    // Called right after startActivity, so this transition has no animation.
	    this.overridePendingTransition(0, 0);
	}
	
	/**
	 * Learn Europe button
	 */
	public void learnEurope (View view) {
		// These ids must match the continent ids GameScreen looks up; a typo gives an empty
		// country set rather than an error.
		playLearn("europe");
	}
	
	/**
	 * Learn Asia button
	 */
	public void learnAsia (View view) {
		playLearn("asia");
	}
	
	/**
	 * Learn Africa button
	 */
	public void learnAfrica (View view) {
		playLearn("africa");
	}
	
	/**
	 * Learn America button
	 */
	public void learnAmerica (View view) {
		playLearn("america");
	}
	
	/**
	 * Learn Oceania button
	 */
	public void learnOceania (View view) {
		playLearn("oceania");
	}
}
