/*
 * Runs one quiz round in which the player picks the capital of a named country from four buttons.
 * Play mode is timed and has a score and three lives; learn mode has no clock and ends with a
 * percentage. onCreate reads the mode, continent and level from the launching intent, then
 * onPostCreate loads every country row from the asset files into one shared list and starts play
 * or learn. Each answer press colors the buttons, updates the score, lives or counts, disables the
 * buttons and calls nextQuestion, which after a delay draws a fresh question through
 * getNextQuestion. The round ends in a dialog when the countries run out, the lives or seconds
 * reach zero, or Back is pressed; in play mode, OK on that dialog saves the best score for the
 * level.
 */
package com.obrerio.worldcontinentswithcapitals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class GameScreen extends Activity {
	
	/**
	 * Holds every row of all six continents; filtering by continent happens only when a question
	 * is drawn.
	 */
	public ArrayList<Continent> continents = new ArrayList<Continent>();
	/**
	 * Countries already asked, matched by name in isCountryUsed so that none is asked twice.
	 */
	public ArrayList<Continent> used_countries = new ArrayList<Continent>();
	
	/**
	 * These three defaults are replaced in onCreate by the intent extras.
	 */
	public String GAME_TYPE = Main.GAME_PLAY;
	public String CONTINENT = "europe";
	public float LEVEL = 1;
	
	public GameContent game_content = null;
	
	/**
	 * Starts at 41 because the first countdown tick decrements before it displays, so the clock
	 * shows 40 first.
	 */
	public int time = 41;
	
	public int score = 0;
	/**
	 * Lives left in play mode; three misses turn the three hearts red.
	 */
	public int hp = 3;
	
	/**
	 * Kept as floats so finishLearn divides them without integer truncation.
	 */
	public float answered = 0;
	public float correct_answers = 0;
	public float added_answers = 0;
	public float total_answers = 0;
	
	/**
	 * unlockNextLevel never reads the keys of a level above this one.
	 */
	public int max_levels = 6; //6 levels
	
	public Handler handlerTimer;
    public Runnable play_runnable;
    public Utils utils;

    
    /**
     * A value of 1 means sound is on and any other value means off; it is read from and saved
     * under "sound_enabled".
     */
    public float sound = 1;
		 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_screen);
        
        utils = new Utils(getApplicationContext());
        
	     // Get the game settings from the intent
	    Intent intent = getIntent();
	    this.GAME_TYPE = intent.getStringExtra(Main.GAME_TYPE);
	    this.CONTINENT = intent.getStringExtra(Main.CONTINENT);
	    // A missing level extra falls back to 1.
	    this.LEVEL = intent.getFloatExtra(Main.LEVEL,1);
	     
	     
	    // These counters are reset here; correct_answers keeps its field default of 0.
	    score = 0;
		hp = 3;
		answered = 0;
		added_answers = 0;
		total_answers = 0;
		
		sound = Utils.getDBdata(getApplicationContext(),"sound_enabled");
		
		// With true, setSound only draws the icon for the stored setting and does not toggle it.
		setSound(true);
	    
	    Log.d("GameScreen","tab size: " +getTabSizeDP());
	   
    }
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Loading has to come first, because it fills continents and total_answers, which play and
		// learn read at once through nextQuestion.
		loadContinents();
		 
        // play posts its countdown on this handler and gameOver removes it, so the handler is
        // created before either mode starts.
        handlerTimer = new Handler();

		// A mode string that matches neither constant starts neither play nor learn.
		if(GAME_TYPE.equals(Main.GAME_PLAY)){
			play(CONTINENT);
		}

		
		// Learn mode has no lives, score or countdown, so those views are hidden and the clock
		// label is centered on its own.
		if(GAME_TYPE.equals(Main.GAME_LEARN)){
		    //hide hp, score
		    LinearLayout hp_list = (LinearLayout) findViewById(R.id.hp_list);
		    hp_list.setVisibility(View.GONE);
	    	TextView sc = (TextView) findViewById(R.id.score_game_screen);
	    	sc.setVisibility(View.GONE);
	    	
	    	//center clock
	    	TextView clock = (TextView) findViewById(R.id.clock_time_game_screen);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	params.gravity = Gravity.CENTER_HORIZONTAL;
	    	clock.setLayoutParams(params);		   
			
			learn(CONTINENT);
		}
		
		
	}
	
	/**
	 * All six continents are loaded whatever continent is being played; each row is tagged with
	 * its display name and with the short key that getNextQuestion filters on.
	 */
	public void loadContinents(){
		loadData("continents/continent_africa.txt","Africa","africa");
		loadData("continents/continent_asia.txt","Asia","asia");
		loadData("continents/continent_europe.txt","Europe","europe");
		
		loadData("continents/continent_north_america.txt","North America","north_america");
		loadData("continents/continent_south_america.txt","South America","south_america");
		loadData("continents/continent_oceania.txt","Oceania","oceania");
		
	}
	
	
	/**
	 * Reads one asset file of "country,capital" lines and appends a Continent for each line. It
	 * returns false if opening or reading throws, and any rows added before the failure stay in
	 * the list.
	 */
	public boolean loadData(String filename, String continent, String scontinent) {
		  InputStream is = null;
		  BufferedReader br = null;
		  InputStreamReader ir = null;
		  int added = 0;
		  try {
		   AssetManager assetManager = getResources().getAssets();
		   is = assetManager.open(filename,   AssetManager.ACCESS_RANDOM);
		   ir = new InputStreamReader(is);
		   br = new BufferedReader(ir);
		   
		   String line = "";
		   while ((line = br.readLine()) != null) {
		    String [] ct = line.split(","); 
		    
		    // Lines that do not split into exactly two fields, such as a blank line or a capital
		    // containing a comma, are skipped without notice.
		    if(ct.length == 2){
		    	String country = ct[0];
		    	String capital = ct[1];
		    	
		    	// Only the country is trimmed; the capital keeps any spaces, so "France, Paris"
		    	// stores the capital " Paris".
		    	country = country.trim();
		    	
		    	Continent cont = new Continent(continent,scontinent, country ,capital);
			    continents.add(cont);
			    added++;
			    // total_answers counts only the countries of the continent being played, matched
			    // as getNextQuestion matches them.
			    if(scontinent.endsWith(CONTINENT)){
			    	// Because the match is a suffix test, a CONTINENT of "america" would count
			    	// both north_america and south_america, and an empty CONTINENT counts every
			    	// row.
			    	total_answers++;
			    }
		    }
		   }
		   Log.d("LOAD DATA", continent+": " + added + " countries loaded.");
		   
		  } catch (Exception e) {
			  Log.d("LOAD DATA", e.getMessage());
			  return false;
		  } finally {
			  // Each close is guarded for null because opening can fail before the streams are
			  // assigned.
			  try{
				  	if(ir != null){
				  		ir.close();
				  	}
				  	if(is != null){
				  		is.close();
				  	}
				  	if(br != null){
				  		br.close();
				  	}
				  
			  }catch(Exception e2){
				  Log.d("LOAD DATA", "close: "+e2.getMessage());
			  }
		  }
		
		return true;
		  
	}
	
	/**
	 * Keeps a second press from counting during the delay, until nextQuestion's posted runnable
	 * makes the buttons clickable again.
	 */
	public void disableAnswerButtons(){
		TextView answer1 = (TextView) findViewById(R.id.answe1_btn);
		answer1.setClickable(false);
		TextView answer2 = (TextView) findViewById(R.id.answer2_btn);
		answer2.setClickable(false);
		TextView answer3 = (TextView) findViewById(R.id.answer3_btn);
		answer3.setClickable(false);
		TextView answer4 = (TextView) findViewById(R.id.answer4_btn);
		answer4.setClickable(false);
	}
	
	/**
	 * A bonus adds 30 points and anything else adds 10, then the label is rewritten with the
	 * localized score prefix. The answer presses here pass false, so each correct play-mode answer
	 * adds 10.
	 */
	public void updateScore(boolean bonus){
		if(bonus){
			score += 30;
		}else{
			score += 10;
		}
		
		TextView score_lb = (TextView) findViewById(R.id.score_game_screen);
		score_lb.setText(getResources().getString(R.string.score)+": "+score);
	}
	
	/**
	 * Hearts turn red from the right: hp 2 reddens hp3, hp 1 reddens hp2 and hp 0 reddens hp1.
	 * Below 0, no image changes.
	 */
	public void removeHP(){
		hp--;
		if(hp == 2){
			ImageView hp3 = (ImageView) findViewById(R.id.hp3);
			hp3.setImageDrawable(getResources().getDrawable(getHpDP("red")));
		}
		
		if(hp == 1){
			ImageView hp2 = (ImageView) findViewById(R.id.hp2);
			hp2.setImageDrawable(getResources().getDrawable(getHpDP("red")));
		}
		
		if(hp == 0){
			ImageView hp1 = (ImageView) findViewById(R.id.hp1);
			hp1.setImageDrawable(getResources().getDrawable(getHpDP("red")));
		}
	}
	
	/**
	 * A linear scan by country name, so a name that appears on two continents counts as used on
	 * both once it is asked.
	 */
	public boolean isCountryUsed(String country){
		for(int i = 0; i < used_countries.size(); i++){
			if(used_countries.get(i).country.equals(country)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Builds the list of unused countries whose short key ends with scontinent, or of every unused
	 * country if scontinent is empty, then picks four of them as choices and one of those four as
	 * the question. The four capitals are returned in drawn order together with the index of the
	 * right one. Only the asked country is marked used, so the other three may still be asked
	 * later.
	 */
	public GameContent getNextQuestion(String scontinent, ArrayList<Continent> continents){
		
		ArrayList<Continent> continent_list = new ArrayList<Continent>();
		
		for(int i = 0; i < continents.size(); i++){
			if(!scontinent.equals("")){
				if(continents.get(i).scontinent.endsWith(scontinent) && !isCountryUsed(continents.get(i).country) ){
					continent_list.add(continents.get(i));
				}
			}else{
				if(!isCountryUsed(continents.get(i).country)){
					continent_list.add(continents.get(i));
				}
			}

		}
		
    	Random rand = new Random();		
    	
    	// Random.nextInt needs a positive bound, so the unused-country list must hold at least one
    	// entry here or this call throws. The draw result is discarded and only advances the
    	// generator.
    	rand.nextInt(continent_list.size());
    	
    	// Each index is drawn from 0 to size-1 and drawn again while it repeats an earlier one, so
    	// the buttons show different capitals whenever four countries are left.
    	int r1 = rand.nextInt(continent_list.size());
		int r2 = rand.nextInt(continent_list.size());
		while(continent_list.size() > 1 && r2 == r1){ r2 = rand.nextInt(continent_list.size()); }
		int r3 = rand.nextInt(continent_list.size());
		while(continent_list.size() > 2 && (r3 == r1 || r3 == r2)){ r3 = rand.nextInt(continent_list.size()); }
		int r4 = rand.nextInt(continent_list.size());
		while(continent_list.size() > 3 && (r4 == r1 || r4 == r2 || r4 == r3)){ r4 = rand.nextInt(continent_list.size()); }
		
		
		Continent one = continent_list.get(r1);
		Continent two = continent_list.get(r2);
		Continent three = continent_list.get(r3);
		Continent four = continent_list.get(r4);
		
		ArrayList<Continent> answers = new ArrayList<Continent>();
		answers.add(one);
		answers.add(two);
		answers.add(three);
		answers.add(four);
		
		// Math.random() is below 1, so multiplying by 4 and truncating gives 0 to 3; for example,
		// 0.8 gives 3, which is the fourth button.
		int q = (int)(Math.random() * ((3 - 0) + 1));
		// The question text is the chosen country's name, and correct_answer is q, which each
		// answerPress method compares with its own button index from 0 to 3.
		GameContent gc = new GameContent(answers.get(q).country,one.capital,two.capital,three.capital,four.capital,q);
		
		used_countries.add(answers.get(q));
		
		return gc;
	}
	
	/**
	 * Shows the share of answered questions that were right, rounded to one decimal place, and
	 * closes the activity when OK is pressed on the dialog.
	 */
	@SuppressLint("DefaultLocale")
	public void finishLearn(){
		float pct = 0;
		float percent = 0;
		// With nothing answered, percent stays 0 and the title stays the learn-more string.
		if(answered > 0){
			// For example, 7 correct out of 9 answered gives a pct of 77.777…, an f of 777.77,
			// which rounds to 778, so percent is 77.8.
			pct = (correct_answers / answered) * 100;
			float f = pct * 10;
			try{
				percent =  Math.round(f) / (float)10;    
			}catch(Exception e){
				percent = pct;
				Log.d("GameScreen","finishLearn precision format exception");
			}
			
		}
		
		String title = getResources().getString(R.string.learn_more);
		
		// Only a result strictly above 60 counts as well done, so exactly 60.0 keeps the
		// learn-more title.
		if(percent > 60){
			title = getResources().getString(R.string.well_done);
		}
		
		Log.d("Finish","correct "+correct_answers+" of "+answered+" ("+percent+"%) total: " + total_answers + " float.pct: "+pct);
		String message = getResources().getString(R.string.you_have_completed)+" "+percent+"% "+getResources().getString(R.string.of_this_continent);
		
		time = 0;
		
		showPopup(title,message,true);
		
	}

	/**
	 * Either ends the round or schedules the next question. added_answers rises when the question
	 * is scheduled, before the posted runnable draws it.
	 */
	public void nextQuestion(final String scontinent, boolean delay){
		
		// added_answers counts posted questions and total_answers the countries of the chosen
		// continent, so this equality is reached once each has been asked and none is left to
		// draw: learn mode shows its result, play mode ends the game.
		if(added_answers == total_answers){
			if(GAME_TYPE.equals(Main.GAME_LEARN)){
				finishLearn();
			}else{
				gameOver();
			}
			return;
		}
		
		// removeHP is called once per miss starting from 3, so hp reaches 0 on the third wrong
		// answer, when the three hearts are all red, and the game ends.
		if(hp > 0){
			long delay_ms = 0;
			
			// The pause leaves the pressed button's green or red, and in learn mode the marked
			// right answer, on screen before the buttons are reset to blue. Learn mode waits 1300
			// ms and play mode 1000 ms, while the first question appears at once.
			if(delay){
				delay_ms = 1000;
				
				if(GAME_TYPE.equals(Main.GAME_LEARN)){
					delay_ms = 1300;
				}
			}
			
			// A Handler created here is bound to the calling thread's looper, which is the main
			// thread when called from onPostCreate or a click, so the runnable may touch views.
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
					// Every answer press passes CONTINENT here, so all questions in a round come
					// from the same continent filter.
					GameContent gc = getNextQuestion(scontinent,continents);
					
					TextView question = (TextView) findViewById(R.id.question_title_game_screen);
					question.setText(gc.question);
					
					TextView answer1 = (TextView) findViewById(R.id.answe1_btn);
					answer1.setBackgroundResource(getButtonDP("blue"));
					answer1.setText(gc.answer1);
					answer1.setClickable(true);
					
					TextView answer2 = (TextView) findViewById(R.id.answer2_btn);
					answer2.setBackgroundResource(getButtonDP("blue"));
					answer2.setText(gc.answer2);
					answer2.setClickable(true);
					
					TextView answer3 = (TextView) findViewById(R.id.answer3_btn);
					answer3.setBackgroundResource(getButtonDP("blue"));
					answer3.setText(gc.answer3);
					answer3.setClickable(true);
					
					TextView answer4 = (TextView) findViewById(R.id.answer4_btn);
					answer4.setBackgroundResource(getButtonDP("blue"));
					answer4.setText(gc.answer4);
					answer4.setClickable(true);
					
					// Stored last, so the answer presses compare against the question now on
					// screen.
					game_content = gc;
					
					
					
				}
	
			}, delay_ms);
			// For example, with 54 countries in the continent this reaches 54 when the last
			// question is scheduled, and the next answer press meets the end check above.
			added_answers++;
		}else{
			gameOver();
		}
		
	}
	
	
	/**
	 * Starts a one-second countdown on handlerTimer alongside the first question. Each tick
	 * redraws the clock and reschedules itself until time reaches 0, which ends the game.
	 */
	public void play(final String continent_play){
		
		play_runnable = new Runnable() {

			public void run() {
				
				time--;
				
				TextView timer = (TextView) findViewById(R.id.clock_time_game_screen);
				timer.setTextColor(getResources().getColor(R.color.green_g));
				timer.setText(""+time);
				
				//last seconds: warn the player
				if(time <= 10){
					timer.setTextColor(getResources().getColor(R.color.red_g));
					
					// From 10 seconds down, each tick plays the clock sound again while sound is
					// on, so it repeats every second.
					if(sound == 1){
							utils.playClock();
					}
				}
				
				// Rescheduling only while time is positive keeps a single chain of ticks. gameOver
				// removes that chain early, and its cancel listener can restart it.
				if(time > 0){
					handlerTimer.postDelayed(this, 1000);
				}else{
					utils.stopClock();
					gameOver();
				}
			}
		};

		// post runs the first tick right away, so the clock shows 40 as soon as the round starts.
		handlerTimer.post(play_runnable);
	
		if(time > 0){
			nextQuestion(continent_play,false);
		}
		
		
	}
	
	/**
	 * Learn mode has no countdown: the clock shows an infinity sign and only the first question is
	 * scheduled.
	 */
	public void learn(final String continent_play){
		TextView timer = (TextView) findViewById(R.id.clock_time_game_screen);
		timer.setTextColor(getResources().getColor(R.color.green_g));
		timer.setText("∞");
		
		nextQuestion(continent_play,false);
		
	}
	
	
	/**
	 * Colors green the button whose index from 0 to 3 equals correct_answer, so learn mode shows
	 * the right capital beside the red wrong choice.
	 */
	public void blinkCorrectAnswer(){
		if(game_content.correct_answer == 0){
			TextView answer1 = (TextView) findViewById(R.id.answe1_btn);
			answer1.setBackgroundResource(getButtonDP("green"));
		}
		if(game_content.correct_answer == 1){
			TextView answer2 = (TextView) findViewById(R.id.answer2_btn);
			answer2.setBackgroundResource(getButtonDP("green"));
		}
		
		if(game_content.correct_answer == 2){
			TextView answer3 = (TextView) findViewById(R.id.answer3_btn);
			answer3.setBackgroundResource(getButtonDP("green"));
		}
		
		if(game_content.correct_answer == 3){
			TextView answer4 = (TextView) findViewById(R.id.answer4_btn);
			answer4.setBackgroundResource(getButtonDP("green"));
		}
	}
	
	
	/**
	 * The four answerPress methods differ only in their button and in the index they test, 0 to 3
	 * for buttons 1 to 4. A right answer turns the button green, and in play mode adds points and
	 * may unlock the next level. A wrong answer turns it red, plays the error sound if enabled and
	 * vibrates; it also costs a life in play mode or marks the right button in learn mode.
	 */
	public void answerPress1(View v){
		TextView answer1 = (TextView) findViewById(R.id.answe1_btn);
				
		if(game_content.correct_answer == 0){
			answer1.setBackgroundResource(getButtonDP("green"));
			
			if(GAME_TYPE.equals(Main.GAME_PLAY)){
				updateScore(false);
				
				//unlock next level if the score is high enough
				unlockNextLevel();
			}
			
			correct_answers++;
		}else{
			answer1.setBackgroundResource(getButtonDP("red"));
			
			if(sound == 1){
				utils.playError();
			}
			
			utils.vibrate();
			
			if(GAME_TYPE.equals(Main.GAME_PLAY)){
				removeHP();
			}
			
			if(GAME_TYPE.equals(Main.GAME_LEARN)){
				blinkCorrectAnswer();
			}
		}
		
		
		// answered and correct_answers rise in both modes, but only finishLearn reads them.
		answered++;
		
		disableAnswerButtons();
		// nextQuestion also checks the remaining lives, so in play mode the third miss ends the
		// game from here.
		nextQuestion(CONTINENT,true);
		
		
	}
	
	/**
	 * Same steps as answerPress1, for the second button and index 1.
	 */
	public void answerPress2(View v){
		TextView answer2 = (TextView) findViewById(R.id.answer2_btn);
				
		 if(game_content.correct_answer == 1){
			 answer2.setBackgroundResource(getButtonDP("green"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 updateScore(false);
				 unlockNextLevel();
			 }
			 correct_answers++;
		 }else{
			 answer2.setBackgroundResource(getButtonDP("red"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 removeHP();
			 }
			 
			 if(sound == 1){
				 utils.playError();
			 }
			 
			 
			 utils.vibrate();
			 
			 if(GAME_TYPE.equals(Main.GAME_LEARN)){
				 blinkCorrectAnswer();
			 }

		 }
		 
		 answered++;
		 
		 disableAnswerButtons();
		 nextQuestion(CONTINENT,true);
	}
	
	/**
	 * Same steps as answerPress1, for the third button and index 2.
	 */
	public void answerPress3(View v){
		TextView answer3 = (TextView) findViewById(R.id.answer3_btn);
				
		 if(game_content.correct_answer == 2){
			 answer3.setBackgroundResource(getButtonDP("green"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 updateScore(false);
				
				 unlockNextLevel();
			 }
			 correct_answers++;
		 }else{
			 answer3.setBackgroundResource(getButtonDP("red"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 removeHP();
			 }
			 
			 if(sound == 1){
				 utils.playError();
			 }
			 
			 
			 
			 utils.vibrate();
			 
			 if(GAME_TYPE.equals(Main.GAME_LEARN)){
				 blinkCorrectAnswer();
			 }
		 }
		 
		 answered++;
		 
		 disableAnswerButtons();
		 nextQuestion(CONTINENT,true);
	}
	
	/**
	 * Same steps as answerPress1, for the fourth button and index 3.
	 */
	public void answerPress4(View v){
		TextView answer4 = (TextView) findViewById(R.id.answer4_btn);
				
		 if(game_content.correct_answer == 3){
			 answer4.setBackgroundResource(getButtonDP("green"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 updateScore(false);
				 
				 unlockNextLevel();
			 }
			 correct_answers++;
		 }else{
			 answer4.setBackgroundResource(getButtonDP("red"));
			 
			 if(GAME_TYPE.equals(Main.GAME_PLAY)){
				 removeHP();
			 }
			 
			 if(sound == 1){
				 utils.playError();
			 }
			 
			
			 
			 utils.vibrate();
			 
			 if(GAME_TYPE.equals(Main.GAME_LEARN)){
				 blinkCorrectAnswer();
			 } 
		 }
		 
		 answered++;
		 
		 disableAnswerButtons();
		 nextQuestion(CONTINENT,true);
	}
	
	
	/**
	 * Keeps the best score for each level together with the date it was reached. LEVEL is
	 * truncated for the keys, so level 2.0 uses "level2_scores" and "level2_date".
	 */
	public void saveScore(){

		String level_scores = "level"+ (int)LEVEL +"_scores";
		String level_date = "level"+ (int)LEVEL +"_date";
		
		int old_scores = (int) Utils.getDBdata(getApplicationContext(), level_scores);
		
		// Only a strictly higher score is saved, so tying the record keeps the older date.
		if(score > old_scores){
			Utils.saveData(getApplicationContext(), level_scores,score);
			
			String date = getDate();
			Utils.saveDataString(getApplicationContext(), level_date,date);
		}
		
	}
	
	/**
	 * After each correct play-mode answer, checks whether the score now meets the stored threshold
	 * of the following level and clears that level's locked flag. At LEVEL 2 it reads
	 * "level3_scores_needed" and "level3_locked"; at LEVEL 6, next_level is 7 and nothing happens.
	 */
	public void unlockNextLevel(){
		int next_level = (int)LEVEL + 1;
		
		if(next_level <= max_levels){
			
			float scores_needed = Utils.getDBdata(getApplicationContext(), "level"+next_level+"_scores_needed");

			if(score >= scores_needed){
				float locked = Utils.getDBdata(getApplicationContext(), "level"+next_level+"_locked");
				// Testing the flag first makes the toast appear only on the answer that unlocks
				// the level, not on every later one.
				if(locked == 1){
					//unlock next level
					Utils.saveData(getApplicationContext(), "level"+next_level+"_locked",0);
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hurray)+" "+next_level+" "+ getResources().getString(R.string.is_unlocked), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	}
	
	
	/**
	 * Shows the final score in a dialog. Only OK saves the score (if it is the level best) and
	 * closes the activity, so a dismissed dialog saves nothing.
	 */
	public void gameOver(){
		
		String title = getResources().getString(R.string.game_over);
		
		String msg = getResources().getString(R.string.your_score)+": "+score;
		
		// The countdown stops while the dialog shows, so it cannot end the game a second time.
		handlerTimer.removeCallbacks(play_runnable);
		
			try{
				new AlertDialog.Builder(this)
			    .setTitle(title)
			    .setMessage(msg)
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int whichButton)
			        {
			        	
			        	//stop timer and save scores
			        	
			        	try{
			        		handlerTimer.removeCallbacks(play_runnable);
			        		// time is zeroed so that no later check of it restarts the countdown.
			        		time = 0;
			        	}catch(Exception e){
			        		Log.d("GameScreen","GameOver: handlerTimer.removeCallbacks exception");
			        	}
			        	saveScore();
			        	finish();
			        }
			    })
			    .setOnCancelListener(new DialogInterface.OnCancelListener()
			    {
			        public void onCancel(DialogInterface dialog)
			        {
			        	// Back closes the dialog and the game goes on: so does its countdown.
			        	if(time > 0){
			        		handlerTimer.postDelayed(play_runnable, 1000);
			        	}
			        }
			    }).show();	
		    }catch(Exception e){
		    	Log.d("GameScreen","Alert dialog exception");
		    }
	}
	
	/**
	 * Shows an informational dialog; with close_activity true its OK ends the activity, and
	 * otherwise OK only closes the dialog. Builder errors are logged and the screen stays as it
	 * is.
	 */
	public void showPopup(String title,String msg,final boolean close_activity){
		
			try{
				new AlertDialog.Builder(this)
			    .setTitle(title)
			    .setMessage(msg)
			    .setIcon(android.R.drawable.ic_dialog_info)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int whichButton)
			        {
			        	if(close_activity){
			        		finish();
			        	}
			        }
			    }).show();	
			    }catch(Exception e){
			    	Log.d("GameScreen","ShowPopup exception");
			    }
	}
	
	
	/**
	 * Neither button's listener runs any code, so either choice only dismisses the dialog.
	 */
	public void showConfirmPopup(String title,String msg){
		new AlertDialog.Builder(this)
	    .setTitle(title)
	    .setMessage(msg)
	    .setIcon(android.R.drawable.ic_dialog_info)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton)
	        {
	        	
	        }
	    })
	    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int whichButton)
	        {
	        	
	        }
	    }).show();	
	}
	
	/**
	 * Maps "blue", "red" or "green" to the 720 drawable when getTabSizeDP is 7 or 10, and to the
	 * phone drawable otherwise; any other type gives button_normal. getTabSizeDP is recomputed on
	 * each comparison.
	 */
	public int getButtonDP(String type){
		int ret_button = R.drawable.button_blue_720;
		
		if(type.equals("blue")){
			
			if(getTabSizeDP() == 7 || getTabSizeDP() == 10){
				ret_button = R.drawable.button_blue_720;
			}else{
				ret_button = R.drawable.button_normal;
			}
		}else if(type.equals("red")){
			if(getTabSizeDP() == 7 ){
				ret_button = R.drawable.button_red_720;
			}else if(getTabSizeDP() == 10 ){
				ret_button = R.drawable.button_red_720;
			}else{
				ret_button = R.drawable.button_err;
			}
		}else if(type.equals("green")){
			if(getTabSizeDP() == 7 ){
				ret_button = R.drawable.button_green_720;
			}else if(getTabSizeDP() == 10 ){
				ret_button = R.drawable.button_green_720;
			}else{
				ret_button = R.drawable.button_ok;
			}
		}else{
			ret_button = R.drawable.button_normal;
		}
		
		return ret_button;
		
	}
    
    /**
     * Uses the same mapping for the heart icons: "red" and "green" pick the 720 variant on sizes 7
     * and 10 and the plain one otherwise, and any other type gives hp_green.
     */
    public int getHpDP(String type){
        int ret_hp = R.drawable.hp_red_720;
        
        if(type.equals("red")){
            if(getTabSizeDP() == 7 || getTabSizeDP() == 10){
                ret_hp = R.drawable.hp_red_720;
            }else{
                ret_hp = R.drawable.hp_red;
            }
        }else if(type.equals("green")){
            if(getTabSizeDP() == 7 ){
                ret_hp = R.drawable.hp_green_720;
            }else if(getTabSizeDP() == 10 ){
                ret_hp = R.drawable.hp_green_720;
            }else{
                ret_hp = R.drawable.hp_green;
            }
        }else{
            ret_hp = R.drawable.hp_green;
        }
        
        return ret_hp;
        
    }
	
    
    /**
     * Converts the display's pixel size to dp and buckets its smaller side: 720 dp or more gives
     * 10, 600 to under 720 gives 7, and anything smaller gives 0. For example, 1200 by 1920 pixels
     * at density 2.0 is 600 by 960 dp, giving 7, while 1080 by 1920 at density 3.0 is 360 dp wide,
     * giving 0.
     */
    public int getTabSizeDP(){
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int widthPixels = metrics.widthPixels;
    	int heightPixels = metrics.heightPixels;

    	float scaleFactor = metrics.density;

    	float widthDp = widthPixels / scaleFactor;
    	float heightDp = heightPixels / scaleFactor;

    	// Using the smaller side makes the result the same in portrait and landscape.
    	float smallestWidth = Math.min(widthDp, heightDp);
    	
    	int tablet_size = 0;
    	if(smallestWidth >= 720 ){
    		tablet_size = 10; //10 inch
    	}else if(smallestWidth >= 600 ){
    		tablet_size = 7; //7 inch
    	}
    	
    	return tablet_size;
    }
    
    /**
     * With load true, only the icon for the current setting is drawn. With false, the setting is
     * toggled, saved and the icon redrawn; turning sound off stops the clock sound, and turning it
     * on within the last 10 seconds restarts it. The icons have _600 and _720 variants for sizes 7
     * and 10.
     */
    public void setSound(final boolean load){
    	
    	if(load){
	        ImageView sound_icon = (ImageView) findViewById(R.id.sound_icon);
	        
	        if(sound == 1){
	            if(getTabSizeDP() == 7){
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on_600));
	            }else if(getTabSizeDP() == 10){
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on_720));
	            }else{
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
	            }
	        }else{
	            if(getTabSizeDP() == 7){
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off_600));
	            }else if(getTabSizeDP() == 10){
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off_720));
	            }else{
	                sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
	            }
	        }
    	}else{
	        
	    	ImageView sound_icon = (ImageView) findViewById(R.id.sound_icon);
	        if(sound == 1){
	        	sound = 0;
	        	Utils.saveData(getApplicationContext(), "sound_enabled",sound);
	        	if(getTabSizeDP() == 7){
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off_600));
	        	}else if(getTabSizeDP() == 10){
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off_720));
	        	}else{
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
	        	}
	        	
	        	utils.stopClock();
	        	
	        }else{
	        	sound = 1;
	        	Utils.saveData(getApplicationContext(), "sound_enabled",sound);
	        	if(getTabSizeDP() == 7){
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on_600));
	        	}else if(getTabSizeDP() == 10){
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on_720));
	        	}else{
	        		sound_icon.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
	        	}
	        	
	        	// Uses the same 10-second threshold as the countdown's warning.
	        	if(time <= 10){
	        		utils.playClock();
	        	}
	        	
	        	
	        }
	        
    	}
    }
    
    public void setSoundClick(View v) {
    	setSound(false);
    }
    
    
    @SuppressLint("SimpleDateFormat")
	public String getDate(){
    	// Formats the current day as a four-digit year, two-digit month and two-digit day in the
    	// default time zone; saveScore stores it next to the best score.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String currentDateandTime = sdf.format(new Date());
    	return currentDateandTime;
    }
    
    @Override
    protected void onDestroy() {
       
    	// Stops the clock sound so it does not keep playing after the screen is gone.
    	utils.stopClock();
    	
    	super.onDestroy();
    }
	
    /**
     * Back is not passed to super; instead it shows the current mode's ending dialog and returns
     * false. All other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            	
            	if(GAME_TYPE.equals(Main.GAME_LEARN)){
            		finishLearn();
            		Log.d("BACK BUTTON","We are here keydown finish learn");
            	}
            	
            	if(GAME_TYPE.equals(Main.GAME_PLAY)){
            		Log.d("BACK BUTTON","We are here keydown game over");
            		gameOver();
            	}
            
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }
	
	
}
