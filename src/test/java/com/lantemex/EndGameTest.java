/*
 * Drives the EndGame screen through Robolectric: end stores the player count in the settings file
 * and starts the screen with the final score and winner as extras, and save types a name and taps
 * save. The tests cover the one- and two-player headings, ranking a saved score into the database
 * that Ranking reads, the prompts shown while a score is unsaved, the Facebook post flow, and
 * RankingHelper's ranking, transactions and clearing. Shared preferences and the database carry
 * results from one built activity to the next.
 */
package com.lantemex;

import static com.lantemex.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The end screen and the ranking it saves into. */
@RunWith(RobolectricTestRunner.class)
public class EndGameTest {
	private ActivityController<EndGame> end(int players, int score, int winner) {
		// players_number is committed before the activity is set up, because it decides which
		// score block the screen shows.
		prefs(Lantemex.SETTINGS_FILENAME).edit().putInt("players_number", players).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndGame.class).putExtra("score_final", score).putExtra("player_winner", winner);
		return Robolectric.buildActivity(EndGame.class, intent).setup();
	}

	private static void save(EndGame end, String name) {
		((EditText) end.findViewById(R.id.save_edit_text)).setText(name);
		tap(end, R.id.save_btn);
	}

	@Test
	public void showsTheScoreOrTheWinner() {
		EndGame one = end(1, 7, 1).get();
		// Single-digit scores are shown zero-padded, so 7 reads as "07".
		assertEquals("Your score: 07", text(one, R.id.score_1_player_text));
		assertEquals(View.GONE, one.findViewById(R.id.score_2_players).getVisibility());
		EndGame two = end(2, 150, 2).get();
		assertEquals("Player 2 wins with 150 points", text(two, R.id.score_2_players_text));
		assertEquals(View.GONE, two.findViewById(R.id.score_1_player).getVisibility());
	}

	@Test
	public void savingRanksTheScoreAndSwapsTheFormForTheRanking() {
		ActivityController<EndGame> controller = end(1, 80, 1);
		EndGame end = controller.get();
		// An empty name is refused with a toast and the form stays visible, so nothing is ranked.
		save(end, "");
		assertEquals(end.getString(R.string.ranking_username_ko_text), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, end.findViewById(R.id.save_score).getVisibility());
		save(end, "ana");
		// The first score in an empty table ranks 1. Once it is saved, the form is hidden, the
		// ranking block is shown and the Facebook block is anchored below it.
		assertEquals("1", text(end, R.id.stamp_ranking_text));
		assertEquals(View.GONE, end.findViewById(R.id.save_score).getVisibility());
		assertEquals(View.VISIBLE, end.findViewById(R.id.ranking).getVisibility());
		RelativeLayout.LayoutParams below = (RelativeLayout.LayoutParams) end.findViewById(R.id.facebook).getLayoutParams();
		assertEquals(R.id.ranking, below.getRules()[RelativeLayout.BELOW]);
		// Tearing the activity down persists score_saved, and a screen rebuilt from the same
		// intent shows the ranking instead of the form.
		controller.pause().stop().destroy();
		assertTrue(prefs(Lantemex.YAHTZEE_STATE_FILE).getBoolean("score_saved", false));

		end = Robolectric.buildActivity(EndGame.class, controller.getIntent()).setup().get();
		assertEquals(View.VISIBLE, end.findViewById(R.id.ranking).getVisibility());
		// Clearing the flag lets a second game be saved; 45 is below the stored 80, so it ranks 2.
		prefs(Lantemex.YAHTZEE_STATE_FILE).edit().putBoolean("score_saved", false).commit();
		EndGame lower = end(1, 45, 1).get();
		save(lower, "bob");
		assertEquals("2", text(lower, R.id.stamp_ranking_text));

		tap(lower, R.id.ranking_btn);
		Intent ranking = shadowOf(lower).getNextStartedActivity();
		// The intent started by the ranking button is replayed in a real Ranking activity to read
		// its list: two rows, with ana's 80 on top as "1. ana".
		ListView list = (ListView) Robolectric.buildActivity(Ranking.class, ranking).setup().get().findViewById(R.id.ranking_list_view);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ranking_username_text);
		assertEquals("1. ana", first.getText().toString());
	}

	@Test
	public void leavingAnUnsavedScoreAsksFirstAndTheNextGameStartsNew() {
		// Seeds saved game state with a validated score, so starting anew has something to clear.
		prefs(Lantemex.YAHTZEE_STATE_FILE).edit().putInt("round_main", 12).putInt("score_value_0_13", 90).putInt("score_validated_0_13", 1).commit();
		ActivityController<EndGame> controller = end(1, 90, 1);
		EndGame end = controller.get();
		tap(end, R.id.new_game_btn);
		assertEquals(end.getString(R.string.dialog_new_game_leave_title_text), shadowOf(dialog()).getMessage().toString());
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".Yahtzee", started(end));
		// Back does not finish silently either: it shows the prompt and leaves the activity alive.
		end.onBackPressed();
		assertTrue(dialog().isShowing());
		assertFalse(end.isFinishing());
		tap(end, R.id.reset_game_btn);
		// In the reset menu, item 0 starts a new game and item 1 goes home.
		item(0);
		assertEquals(".Yahtzee", started(end));
		tap(end, R.id.reset_game_btn);
		item(1);
		assertEquals(".Home", started(end));
		tap(end, R.id.settings_btn);
		assertEquals(".Settings", started(end));

		// Pausing writes reset_game, so the next Yahtzee screen starts at a zero total instead of
		// the seeded state.
		controller.pause();
		assertTrue(prefs(Lantemex.SETTINGS_FILENAME).getBoolean("reset_game", false));
		Yahtzee game = Robolectric.buildActivity(Yahtzee.class).setup().get();
		assertEquals("Total: 00", text(game, R.id.total_text));

		controller.resume();
		// Once the score is saved, new_game finishes the screen with no prompt.
		save(end, "ana");
		tap(end, R.id.new_game_btn);
		assertTrue(end.isFinishing());
	}

	@Test
	public void facebookNeedsAConnectionThenAuthorizesOnceAndPostsTheScore() {
		EndGame end = end(1, 7, 1).get();
		ConnectivityManager connectivity = (ConnectivityManager) end.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the Facebook button only shows the no-connection dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(end, R.id.facebook_btn);
		assertEquals(end.getString(R.string.no_internet_connection), shadowOf(dialog()).getMessage().toString());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		tap(end, R.id.facebook_btn);
		// With the network back, the first tap stores an access token and a future expiry in the
		// activity's own preferences. It then opens a post dialog titled with the app name that
		// quotes the padded score.
		String token = end.getPreferences(Context.MODE_PRIVATE).getString("access_token", null);
		assertNotNull(token);
		assertTrue(end.getPreferences(Context.MODE_PRIVATE).getLong("access_expires", 0) > System.currentTimeMillis());
		assertTrue(dialog().isShowing());
		assertEquals(end.getString(R.string.app_name), shadowOf(dialog()).getTitle().toString());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("I scored 07 points"));
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());

		tap(end, R.id.facebook_btn);
		assertTrue(dialog().isShowing());
		// A second tap reuses the stored, unexpired token.
		assertEquals("a valid token is not asked again", token, end.getPreferences(Context.MODE_PRIVATE).getString("access_token", null));
	}

	@Test
	public void rankingHelperRanksListsAndEmptiesItsTables() {
		RankingHelper helper = new RankingHelper(RuntimeEnvironment.getApplication());
		// insertScore returns the new score's rank: 100 alone is 1, 300 beats it for 1, 200 lands
		// 2, and 50 is 4. After these four inserts, ana's 100 is listed third.
		assertEquals(1, helper.insertScore(Lantemex.YAHTZEE_TABLE, "ana", 100));
		assertEquals(1, helper.insertScore(Lantemex.YAHTZEE_TABLE, "bob", 300));
		assertEquals(2, helper.insertScore(Lantemex.YAHTZEE_TABLE, "cid", 200));
		assertEquals(4, helper.insertScore(Lantemex.YAHTZEE_TABLE, "dan", 50));
		assertEquals("3. ana", helper.getAllScores(Lantemex.YAHTZEE_TABLE).get(2).get("username"));
		assertEquals("300 points", helper.getAllScores(Lantemex.YAHTZEE_TABLE).get(0).get("score"));

		// Scores follow SQLite transaction rules: without setTransactionSuccessful, endTransaction
		// rolls the insert back.
		helper.beginTransaction();
		helper.insertScore(Lantemex.CACHO_TABLE, "eve", 10);
		helper.endTransaction();
		assertTrue("an unmarked transaction is rolled back", helper.getAllScores(Lantemex.CACHO_TABLE).isEmpty());
		helper.beginTransaction();
		helper.insertScore(Lantemex.CACHO_TABLE, "eve", 10);
		helper.setTransactionSuccessful();
		helper.endTransaction();
		assertEquals(1, helper.getAllScores(Lantemex.CACHO_TABLE).size());

		// deleteAllScores clears only the named table, so the cacho row survives.
		helper.deleteAllScores(Lantemex.YAHTZEE_TABLE);
		assertTrue(helper.getAllScores(Lantemex.YAHTZEE_TABLE).isEmpty());
		assertEquals(1, helper.getAllScores(Lantemex.CACHO_TABLE).size());
		helper.close();
	}
}
