/*
 * Plays the timed levels. The helpers open Levels through Main, tap a level tile with real touch
 * events and start GameScreen with the intent that tap launched. Answers and the clock are then
 * driven through LearnTest's helpers. Tests cover which tiles open when locked or unlocked, the
 * countdown, scoring and hearts, and the unlock toast at the needed score. They also cover the
 * game ending by clock, third miss, back or every country answered, and what pressing OK saves.
 * Before each test the shadow media player is set up to accept sound sources, because game sounds
 * are checked with isPlaying.
 */
package com.obrerio.worldcontinentswithcapitals;

import static com.obrerio.worldcontinentswithcapitals.LearnTest.answer;
import static com.obrerio.worldcontinentswithcapitals.LearnTest.text;
import static com.obrerio.worldcontinentswithcapitals.LearnTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	static final int[] LEVELS = { R.id.level1_bg, R.id.level2_bg, R.id.level3_bg, R.id.level4_bg, R.id.level5_bg, R.id.level6_bg };
	/**
	 * Slot 0 is a placeholder because level 1 has no lock; only levels 2 to 6 look up this array.
	 */
	static final int[] LOCKS = { 0, R.id.level2_lock, R.id.level3_lock, R.id.level4_lock, R.id.level5_lock, R.id.level6_lock };
	static final int[] SCORES = { R.id.level1_scores, R.id.level2_scores, R.id.level3_scores, R.id.level4_scores, R.id.level5_scores, R.id.level6_scores };

	/**
	 * The application context reads and writes stored values without holding any activity.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Taps the view as a finger does: a view that is not clickable does not react. */
	static Intent tap(Levels levels, int level) {
		View view = levels.findViewById(LEVELS[level - 1]);
		long now = SystemClock.uptimeMillis();
		// Real touch events are used instead of performClick so that a tile that is not clickable
		// ignores the tap. Point (1, 1) lies inside the tile.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		advance(0);
		// Returns null when the tap started nothing, which the locked-level checks rely on.
		return shadowOf(levels).getNextStartedActivity();
	}

	static ActivityController<Levels> levels() {
		return Robolectric.buildActivity(Levels.class, MainTest.press("Play")).setup();
	}

	static GameScreen play(int level) {
		return LearnTest.start(tap(levels().get(), level));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(0);
	}

	@Test
	public void levelListOpensOnlyUnlockedLevels() {
		ActivityController<Levels> controller = levels();
		Levels levels = controller.get();
		assertEquals("High score: 0", text(levels, SCORES[0]));
		for (int level = 2; level <= 6; level++) {
			// 80 + 10 * level gives 100 for level 2 up to 140 for level 6, matching the defaults
			// Main stores.
			assertEquals("Scores needed: " + (80 + 10 * level), text(levels, SCORES[level - 1]));
			assertEquals(View.VISIBLE, levels.findViewById(LOCKS[level - 1]).getVisibility());
			assertNull(tap(levels, level));
		}
		Intent first = tap(levels, 1);
		assertEquals(Main.GAME_PLAY, first.getStringExtra(Main.GAME_TYPE));
		// Level 1 sends an empty continent; levels 2 to 6 send the five continents in the order of
		// the array below.
		assertEquals("", first.getStringExtra(Main.CONTINENT));
		assertEquals(1, first.getFloatExtra(Main.LEVEL, 0), 0);

		String[] continents = { "europe", "asia", "africa", "america", "oceania" };
		for (int level = 2; level <= 6; level++) {
			Utils.saveData(context, "level" + level + "_locked", 0);
		}
		Utils.saveData(context, "level4_scores", 70);
		// Pausing and resuming makes Levels show the newly stored locks and scores.
		controller.pause().resume();
		assertEquals("High score: 70", text(levels, SCORES[3]));
		for (int level = 2; level <= 6; level++) {
			assertEquals(View.GONE, levels.findViewById(LOCKS[level - 1]).getVisibility());
			Intent intent = tap(levels, level);
			assertEquals(continents[level - 2], intent.getStringExtra(Main.CONTINENT));
			assertEquals(level, intent.getFloatExtra(Main.LEVEL, 0), 0);
		}
	}

	@Test
	public void clockCountsDownRightAnswersScoreAndMissesTurnHeartsRed() {
		GameScreen game = play(1);
		TextView clock = (TextView) game.findViewById(R.id.clock_time_game_screen);
		// A level starts with 40 seconds on a green clock.
		assertEquals("40", clock.getText().toString());
		assertEquals(context.getColor(R.color.green_g), clock.getCurrentTextColor());

		answer(game, true);
		// Each right answer adds 10 points.
		assertEquals("Score: 10", text(game, R.id.score_game_screen));
		int[] hearts = { R.id.hp3, R.id.hp2, R.id.hp1 };
		// Hearts turn red from hp3 toward hp1: after the first miss only hp3 is red, after the
		// second hp3 and hp2.
		for (int miss = 0; miss < 2; miss++) {
			advance(1000);
			answer(game, false);
			for (int heart = 0; heart < 3; heart++) {
				int drawable = heart <= miss ? R.drawable.hp_red : R.drawable.hp_green;
				assertEquals(drawable, LearnTest.drawn(((ImageView) game.findViewById(hearts[heart])).getDrawable()));
			}
		}
		// Two one-second steps have passed, so 40 - 2 = 38.
		assertEquals("38", clock.getText().toString());

		// 28 more seconds bring the clock to 10. There it turns red and the clock sound starts.
		for (int second = 0; second < 28; second++) {
			advance(1000);
		}
		assertEquals("10", clock.getText().toString());
		assertEquals(context.getColor(R.color.red_g), clock.getCurrentTextColor());
		assertTrue(game.utils.mp_clock.isPlaying());
	}

	@Test
	public void reachingTheNeededScoreUnlocksTheNextLevelOnce() {
		ActivityController<Levels> controller = levels();
		GameScreen game = LearnTest.start(tap(controller.get(), 1));
		// Level 2 needs 100 points, which is ten right answers at 10 each. It unlocks after the
		// tenth (i = 9); the eleventh answer shows that passing the threshold again adds no second
		// toast.
		for (int i = 0; i < 11; i++) {
			answer(game, true);
			advance(1000);
			assertEquals(i < 9 ? 1 : 0, Utils.getDBdata(context, "level2_locked"), 0);
		}

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Hurray! Level 2 is unlocked.", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals(View.GONE, controller.get().findViewById(R.id.level2_lock).getVisibility());
		assertEquals(Main.GAME_PLAY, tap(controller.get(), 2).getStringExtra(Main.GAME_TYPE));
	}

	@Test
	public void timeRunningOutEndsTheGameAndOkSavesTheBestScore() {
		GameScreen game = play(1);
		answer(game, true);
		advance(1000);
		answer(game, true);
		// 45 seconds is more than the 39 left, so the clock runs out with the score at 20.
		advance(45000);

		assertEquals("Game over", shadowOf(dialog()).getTitle().toString());
		assertEquals("Your score: 20", shadowOf(dialog()).getMessage().toString());
		ok(dialog());
		assertTrue(game.isFinishing());
		assertEquals(20, Utils.getDBdata(context, "level1_scores"), 0);
		// The date is saved as today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Utils.getDBdataString(context, "level1_date"));
		HighScores scores = Robolectric.buildActivity(HighScores.class, MainTest.press("High Scores")).setup().get();
		assertEquals("20", text(scores, R.id.hs_level1_score));
	}

	@Test
	public void thirdMissOrBackEndsTheGameAndALowerScoreIsNotSaved() {
		GameScreen game = play(1);
		// A best score of 50 is stored, so this game's 10 points are lower and must not replace it
		// or set a date.
		Utils.saveData(context, "level1_scores", 50);
		answer(game, true);
		for (int miss = 0; miss < 2; miss++) {
			advance(1000);
			answer(game, false);
			// The first two misses leave hearts to spare, so no dialog appears.
			assertNull(dialog());
		}
		advance(1000);
		answer(game, false);
		// The third miss turns the last heart, hp1, red and ends the game.
		assertEquals(R.drawable.hp_red, LearnTest.drawn(((ImageView) game.findViewById(R.id.hp1)).getDrawable()));
		assertEquals("Your score: 10", shadowOf(dialog()).getMessage().toString());
		ok(dialog());
		assertEquals(50, Utils.getDBdata(context, "level1_scores"), 0);
		assertEquals("-", Utils.getDBdataString(context, "level1_date"));

		GameScreen back = play(1);
		// Back right after the start ends the game with a score of 0.
		AlertDialog over = LearnTest.back(back);
		assertEquals("Your score: 0", shadowOf(over).getMessage().toString());
		// The countdown stops behind the dialog: it neither ticks nor ends the game again.
		advance(45000);
		assertEquals("40", text(back, R.id.clock_time_game_screen));
		// assertSame confirms that no second game-over dialog was opened.
		assertSame(over, dialog());
		ok(over);
		assertTrue(back.isFinishing());
	}

	@Test
	public void answeringEveryCountryOfTheLevelEndsTheGame() {
		ActivityController<Levels> controller = levels();
		// Level 6 is unlocked directly and the list is refreshed by pause and resume, so its tile
		// opens.
		Utils.saveData(context, "level6_locked", 0);
		controller.pause().resume();
		GameScreen game = LearnTest.start(tap(controller.get(), 6));
		// Level 6 is Oceania, with 14 countries: 14 right answers give 140 and end the game well
		// before the clock does.
		for (int i = 0; i < 14; i++) {
			answer(game, true);
			advance(1000);
		}

		assertEquals("Your score: 140", shadowOf(dialog()).getMessage().toString());
	}
}
