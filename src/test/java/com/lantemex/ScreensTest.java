/*
 * Exercises Settings, Info and Ranking under Robolectric and checks the resource table against R.
 * The Info test changes the default locale, so restoreLocale puts back the one captured when the
 * test instance was created. Settings and Ranking are checked again after a rebuild, reading what
 * was saved to preferences or the database.
 */
package com.lantemex;

import static com.lantemex.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

/** Settings, Info, Ranking and the resource table. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Captured when the test instance is created, before any test changes the locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void settingsToggleTheirIconsAndAreSavedAndReadBack() {
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		int[][] toggles = {{R.id.sound_btn, R.id.sound_img}, {R.id.vibrate_btn, R.id.vibrate_img}, {R.id.shake_btn, R.id.shake_img}};
		for (int[] toggle : toggles) {
			// Each toggle starts on, and one tap turns its icon off. Vibrate is then tapped again,
			// so the saved values are sound off, vibrate on and shake off.
			assertEquals(R.drawable.icn_settings_on, background(settings, toggle[1]));
			tap(settings, toggle[0]);
			assertEquals(R.drawable.icn_settings_off, background(settings, toggle[1]));
		}
		tap(settings, R.id.vibrate_btn);
		controller.pause();
		assertFalse(prefs(Lantemex.SETTINGS_FILENAME).getBoolean("sound_on", true));
		assertTrue(prefs(Lantemex.SETTINGS_FILENAME).getBoolean("vibrate_on", false));
		assertFalse(prefs(Lantemex.SETTINGS_FILENAME).getBoolean("shake_to_roll", true));

		Settings again = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(R.drawable.icn_settings_off, background(again, R.id.sound_img));
		assertEquals(R.drawable.icn_settings_on, background(again, R.id.vibrate_img));
		tap(again, R.id.back_btn);
		assertTrue(again.isFinishing());
	}

	@Test
	public void infoLoadsTheArticleForTheLanguageBehindASpinner() {
		Locale.setDefault(Locale.ENGLISH);
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		WebView web_view = (WebView) info.findViewById(R.id.info_web_view);
		// An English locale loads the English article and shows a progress dialog, which the
		// page-finished callback dismisses.
		assertEquals("http://en.m.wikipedia.org/wiki/Yahtzee", shadowOf(web_view).getLastLoadedUrl());
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		shadowOf(web_view).getWebViewClient().onPageFinished(web_view, shadowOf(web_view).getLastLoadedUrl());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		tap(info, R.id.back_btn);
		assertTrue(info.isFinishing());

		Locale.setDefault(new Locale("es", "ES"));
		web_view = (WebView) Robolectric.buildActivity(Info.class).setup().get().findViewById(R.id.info_web_view);
		// Spanish maps to the Spanish Generala article.
		assertEquals("http://es.m.wikipedia.org/wiki/Generala", shadowOf(web_view).getLastLoadedUrl());

		// A language with no mapped code gets the English article.
		Locale.setDefault(Locale.GERMANY);
		web_view = (WebView) Robolectric.buildActivity(Info.class).setup().get().findViewById(R.id.info_web_view);
		assertEquals("http://en.m.wikipedia.org/wiki/Yahtzee", shadowOf(web_view).getLastLoadedUrl());
	}

	@Test
	public void rankingListsTheSavedScoresBestFirst() {
		Ranking empty = Robolectric.buildActivity(Ranking.class).setup().get();
		// An empty table gives an empty list rather than an error.
		assertEquals(0, ((ListView) empty.findViewById(R.id.ranking_list_view)).getAdapter().getCount());

		RankingHelper helper = new RankingHelper(RuntimeEnvironment.getApplication());
		helper.insertScore(Lantemex.YAHTZEE_TABLE, "ana", 120);
		helper.insertScore(Lantemex.YAHTZEE_TABLE, "bob", 245);
		helper.close();
		Ranking ranking = Robolectric.buildActivity(Ranking.class).setup().get();
		ListView list = (ListView) ranking.findViewById(R.id.ranking_list_view);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// The higher score comes first, with the rank prefixed to the name and "points" appended
		// to the score.
		String[][] expected = {{"1. bob", "245 points"}, {"2. ana", "120 points"}};
		for (int i = 0; i < 2; i++) {
			android.view.View row = adapter.getView(i, null, list);
			assertEquals(expected[i][0], ((android.widget.TextView) row.findViewById(R.id.ranking_username_text)).getText().toString());
			assertEquals(expected[i][1], ((android.widget.TextView) row.findViewById(R.id.ranking_score_text)).getText().toString());
		}
		tap(ranking, R.id.back_btn);
		assertTrue(ranking.isFinishing());
	}

	/** Every resource that res defines keeps the number R.java gives it. */
	@Test
	public void everyDefinedResourceKeepsItsNumberFromR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		// Walks every nested R class and its fields and looks each name up in the app's resources.
		// For each name found, the id must equal the R constant and map back to the same qualified
		// name; names with no resource are skipped.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.lantemex");
				if (id != 0) {
					defined++;
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					assertEquals("com.lantemex:" + type.getSimpleName() + "/" + field.getName(), resources.getResourceName(id));
				}
			}
		}
		// Ensures the loop actually found resources, rather than passing after checking almost
		// nothing.
		assertTrue(defined > 200);
	}
}
