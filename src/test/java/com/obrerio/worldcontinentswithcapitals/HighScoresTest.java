/*
 * Checks that the high-score screen, opened through Main's button, shows each level's stored best
 * score and date, and hides the lock only on unlocked levels.
 */
package com.obrerio.worldcontinentswithcapitals;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	@Test
	public void showsEachLevelsBestScoreDateAndLock() {
		Context context = RuntimeEnvironment.getApplication();
		// Starting Main first stores its defaults: levels 2 to 6 locked and their dates "-". The
		// values saved next then overwrite only the level 1 and level 3 entries.
		Robolectric.buildActivity(Main.class).setup();
		Utils.saveData(context, "level1_scores", 120);
		Utils.saveDataString(context, "level1_date", "2026-12-01");
		Utils.saveData(context, "level3_locked", 0);
		Utils.saveData(context, "level3_scores", 40);

		HighScores scores = Robolectric.buildActivity(HighScores.class, MainTest.press("High Scores")).setup().get();

		assertEquals("120", LearnTest.text(scores, R.id.hs_level1_score));
		assertEquals("2026-12-01", LearnTest.text(scores, R.id.hs_level1_date));
		assertEquals("40", LearnTest.text(scores, R.id.hs_level3_score));
		// Level 2 was never touched after Main's defaults, so its date is still "-".
		assertEquals("-", LearnTest.text(scores, R.id.hs_level2_date));
		assertEquals(View.VISIBLE, scores.findViewById(R.id.hs_level2_lock).getVisibility());
		// Level 3 was unlocked above, so its lock is gone, while levels 2 and 6 keep their default
		// lock.
		assertEquals(View.GONE, scores.findViewById(R.id.hs_level3_lock).getVisibility());
		assertEquals(View.VISIBLE, scores.findViewById(R.id.hs_level6_lock).getVisibility());
	}
}
