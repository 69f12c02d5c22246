/*
 * Covers Main's first start and its home buttons. find walks the view tree depth-first to the
 * first TextView whose text matches. click starts that search from the window's decor view and
 * clicks the view it finds. press builds Main, clicks a button and returns the next activity Main
 * started; LearnTest, PlayTest and HighScoresTest reuse these helpers. shortcutBroadcasts keeps
 * only the launcher install-shortcut broadcasts, so the test can count shortcuts.
 */
package com.obrerio.worldcontinentswithcapitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: Main, the launcher activity, and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Clicks the view of the activity's screen that shows the given text. */
	static void click(android.app.Activity activity, String text) {
		// Searching from the decor view covers the whole window, not only the content layout.
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
	}

	static View find(View view, String text) {
		// contentEquals compares against any CharSequence, so styled or spannable button text
		// still matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		// Children are searched in order and the first match wins; null comes back when nothing
		// under this view matches.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts Main, presses the button with the given text and returns the intent it starts. */
	static Intent press(String text) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		click(main, text);
		return shadowOf(main).getNextStartedActivity();
	}

	private static List<Intent> shortcutBroadcasts() {
		// Robolectric records every broadcast the app sends. Filtering by action keeps other
		// broadcasts out of the shortcut count.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.collect(Collectors.toList());
	}

	@Test
	public void firstStartStoresDefaultsAndAddsOneShortcut() {
		// Robolectric gives each test fresh storage, so this build is a first start.
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals(View.VISIBLE, main.findViewById(R.id.adline).getVisibility());
		assertEquals(1, Utils.getDBdata(main, "setup"), 0);
		assertEquals(0, Utils.getDBdata(main, "level1_locked"), 0);
		// The needed score rises by 10 per level, from 100 for level 2 to 140 for level 6, indexed
		// by level - 2.
		float[] needed = { 100, 110, 120, 130, 140 };
		for (int level = 2; level <= 6; level++) {
			assertEquals(1, Utils.getDBdata(main, "level" + level + "_locked"), 0);
			assertEquals(needed[level - 2], Utils.getDBdata(main, "level" + level + "_scores_needed"), 0);
			assertEquals("-", Utils.getDBdataString(main, "level" + level + "_date"));
		}
		assertEquals(1, Utils.getDBdata(main, "sound_enabled"), 0);

		List<Intent> shortcuts = shortcutBroadcasts();
		assertEquals(1, shortcuts.size());
		Intent shortcut = shortcuts.get(0);
		assertEquals("World continents with capitals", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The shortcut refers to its icon by resource name rather than by id.
		assertEquals("com.obrerio.worldcontinentswithcapitals:drawable/ic_launcher", icon.resourceName);
		assertEquals(Main.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		// A second start neither resets the stored values nor adds another shortcut.
		Utils.saveData(main, "level1_scores", 50);
		// The second Main is built over the same stored data, so the level 1 score of 50 saved
		// just before must survive it.
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(1, shortcutBroadcasts().size());
		assertEquals(50, Utils.getDBdata(RuntimeEnvironment.getApplication(), "level1_scores"), 0);
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		assertEquals(Learn.class.getName(), press("Learn").getComponent().getClassName());
		assertEquals(Levels.class.getName(), press("Play").getComponent().getClassName());
		assertEquals(HighScores.class.getName(), press("High Scores").getComponent().getClassName());

		// More Apps wraps a view intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = press("More Apps");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://moreapps.example", view.getDataString());
	}
}
