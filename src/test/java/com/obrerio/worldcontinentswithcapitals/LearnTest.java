/*
 * Drives the learn mode. The helpers open Learn through Main, press a continent button and start
 * GameScreen with the intent that press produced. Tests then press answer buttons and move the
 * paused main looper forward so delayed steps run. They check the extras each continent sends, how
 * right and wrong answers are marked, the percentage popup shown on back, that Oceania asks every
 * country once and then ends, and that the sound icon flips a stored setting. The capitals helper
 * reads the continent asset files into a map from country to capital, which is used to judge what
 * the screen shows.
 */
package com.obrerio.worldcontinentswithcapitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

	/**
	 * Index i holds the button for slot i, so GameContent.correct_answer picks the right button
	 * directly.
	 */
	static final int[] ANSWERS = { R.id.answe1_btn, R.id.answer2_btn, R.id.answer3_btn, R.id.answer4_btn };

	/** Opens Learn from Main and presses the continent button with the given text. */
	static Intent pressContinent(String text) {
		Learn learn = Robolectric.buildActivity(Learn.class, MainTest.press("Learn")).setup().get();
		MainTest.click(learn, text);
		// Learn itself is not run further; the caller launches the returned intent.
		return shadowOf(learn).getNextStartedActivity();
	}

	/** Starts the game screen from the intent and shows its first question. */
	static GameScreen start(Intent intent) {
		GameScreen game = Robolectric.buildActivity(GameScreen.class, intent).setup().get();
		// Idling for zero ms runs the main-looper tasks already due, so the first question is on
		// screen before the test reads it.
		advance(0);
		return game;
	}

	/**
	 * Robolectric's main looper runs delayed messages only when its clock is moved, so tests call
	 * this to let timers and delayed question changes fire.
	 */
	static void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses the right (or a wrong) answer button and returns it. */
	static View answer(GameScreen game, boolean right) {
		int slot = game.game_content.correct_answer;
		// A wrong press takes the next slot round the ring, which is never the right one: with the
		// right answer in slot 3, (3 + 1) % 4 gives slot 0.
		View button = game.findViewById(ANSWERS[right ? slot : (slot + 1) % 4]);
		button.performClick();
		return button;
	}

	/** The drawable resource that a background or an image was loaded from. */
	static int drawn(Drawable drawable) {
		// Gives the R.drawable id the drawable was created from, so backgrounds and icons can be
		// compared with resource ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static Map<String, String> capitals(String... files) throws IOException {
		Map<String, String> capitals = new HashMap<String, String>();
		for (String file : files) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					RuntimeEnvironment.getApplication().getAssets().open("continents/continent_" + file + ".txt")));
			for (String line; (line = in.readLine()) != null;) {
				// Each line is split at commas: field 0 is the country and field 1 its capital. A
				// repeated country keeps the last capital read.
				capitals.put(line.split(",")[0], line.split(",")[1]);
			}
		}
		return capitals;
	}

	static AlertDialog back(GameScreen game) {
		// Only a key-down event is sent; the popup it opens is then taken as Robolectric's latest
		// dialog.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void continentButtonsOpenLearnGames() {
		// Each pair holds the button text and the continent extra that button is expected to send.
		String[][] buttons = { { "Europe", "europe" }, { "Asia", "asia" }, { "Africa", "africa" },
				{ "America", "america" }, { "Oceania", "oceania" } };
		for (String[] button : buttons) {
			Intent intent = pressContinent(button[0]);
			assertEquals(GameScreen.class.getName(), intent.getComponent().getClassName());
			assertEquals(Main.GAME_LEARN, intent.getStringExtra(Main.GAME_TYPE));
			assertEquals(button[1], intent.getStringExtra(Main.CONTINENT));
		}
	}

	@Test
	public void learnQuestionsMarkRightAndWrongAnswers() throws IOException {
		// Gives every media source empty media info, so ShadowMediaPlayer can prepare the sounds
		// and the error sound reports isPlaying.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		GameScreen game = start(pressContinent("America"));
		Map<String, String> america = capitals("north_america", "south_america");

		// Learn mode hides the score and the hearts and shows an endless clock.
		assertEquals(View.GONE, game.findViewById(R.id.score_game_screen).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.hp_list).getVisibility());
		assertEquals("∞", text(game, R.id.clock_time_game_screen));
		String country = text(game, R.id.question_title_game_screen);
		// The right slot must hold the asked country's capital, and all four buttons must hold
		// capitals from the two America files.
		assertEquals(america.get(country), text(game, ANSWERS[game.game_content.correct_answer]));
		for (int id : ANSWERS) {
			assertTrue(america.containsValue(text(game, id)));
		}

		View right = answer(game, true);
		assertEquals(R.drawable.button_ok, drawn(right.getBackground()));
		assertEquals(1, game.correct_answers, 0);

		// 1300 ms is long enough for the game to move to a new question and reset the pressed
		// button's background.
		advance(1300);
		assertTrue(!country.equals(text(game, R.id.question_title_game_screen)));
		assertEquals(R.drawable.button_normal, drawn(right.getBackground()));
		View wrong = answer(game, false);
		assertEquals(R.drawable.button_err, drawn(wrong.getBackground()));
		// A wrong press marks the pressed button as an error and also shows the right button as
		// ok.
		assertEquals(R.drawable.button_ok, drawn(game.findViewById(ANSWERS[game.game_content.correct_answer]).getBackground()));
		assertEquals(1, game.correct_answers, 0);
		assertTrue(game.utils.mp_err.isPlaying());
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// A wrong answer also vibrates for 100 ms.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void backBeforeAnyAnswerShowsZeroPercentAndOkCloses() {
		GameScreen game = start(pressContinent("Europe"));
		AlertDialog popup = back(game);

		assertEquals("Learn more", shadowOf(popup).getTitle().toString());
		// With nothing answered yet, the share is 0 of the asked questions, shown as 0.0%.
		assertEquals("You have completed 0.0% of this continent.", shadowOf(popup).getMessage().toString());
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void sixtyPercentIsNotWellDone() {
		GameScreen game = start(pressContinent("Asia"));
		for (int i = 0; i < 5; i++) {
			// Three right answers out of five give 60.0%, which still gets the "Learn more" title
			// rather than "Well done".
			answer(game, i < 3);
			advance(1300);
		}
		AlertDialog popup = back(game);

		assertEquals("Learn more", shadowOf(popup).getTitle().toString());
		assertEquals("You have completed 60.0% of this continent.", shadowOf(popup).getMessage().toString());
	}

	@Test
	public void oceaniaAsksEachCountryOnceThenEnds() throws IOException {
		GameScreen game = start(pressContinent("Oceania"));
		Set<String> asked = new HashSet<String>();
		// There are 14 rounds, one per Oceania country, as the closing comparison with the file's
		// key set requires.
		for (int i = 0; i < 14; i++) {
			// add returns false on a repeat, so this fails if any country is asked twice.
			assertTrue(asked.add(text(game, R.id.question_title_game_screen)));
			Set<String> offered = new HashSet<String>();
			for (int id : ANSWERS) {
				offered.add(text(game, id));
			}
			// Four different capitals while at least four countries are left to draw from.
			assertTrue(i > 10 || offered.size() == 4);
			answer(game, true);
			advance(1300);
		}

		assertEquals(capitals("oceania").keySet(), asked);
		// After the last country the game ends by itself and shows its popup without a back press.
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Well done", shadowOf(popup).getTitle().toString());
		assertEquals("You have completed 100.0% of this continent.", shadowOf(popup).getMessage().toString());
	}

	@Test
	public void soundIconShowsAndFlipsTheStoredSetting() {
		GameScreen game = start(pressContinent("Africa"));
		ImageView icon = (ImageView) game.findViewById(R.id.sound_icon);
		assertEquals(R.drawable.sound_on, drawn(icon.getDrawable()));

		icon.performClick();
		// The stored value is read as a number, so a delta of 0 is given; 0 means sound off.
		assertEquals(0, Utils.getDBdata(game, "sound_enabled"), 0);
		assertEquals(R.drawable.sound_off, drawn(icon.getDrawable()));

		// A new game screen reads the stored setting, so its icon starts out off.
		GameScreen again = start(pressContinent("Africa"));
		ImageView stored = (ImageView) again.findViewById(R.id.sound_icon);
		assertEquals(R.drawable.sound_off, drawn(stored.getDrawable()));
		stored.performClick();
		// The value is read through the first activity, yet it shows the click made on the second.
		assertEquals(1, Utils.getDBdata(game, "sound_enabled"), 0);
		assertEquals(R.drawable.sound_on, drawn(stored.getDrawable()));
	}
}
