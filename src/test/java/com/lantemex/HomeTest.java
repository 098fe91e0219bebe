/*
 * Checks the Home menu under Robolectric. launch first confirms through the package manager that
 * Home is the launcher activity and that the application object is Lantemex, then sets Home up
 * with that launcher intent. The tests cover the player count read from and written to
 * lantemex_settings, the credit links, the navigation buttons and the connection check before
 * Info.
 */
package com.lantemex;

import static com.lantemex.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ActivityController<Home> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Restricting the intent to this package makes the resolution return this app's launcher
		// entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(Home.class.getName(), info.activityInfo.name);
		assertTrue(context instanceof Lantemex);
		return Robolectric.buildActivity(Home.class, launcher).setup();
	}

	@Test
	public void startsAtTheMenuWithTheSavedPlayersAndTheCredits() {
		prefs("lantemex_settings").edit().putInt("players_number", 2).commit();
		Home home = launch().get();
		// A saved count of 2 shows as "2P" with the two-player icon.
		assertEquals("2P", text(home, R.id.players_initials_text));
		assertEquals(R.drawable.icn_menu_2_players, background(home, R.id.players_img));
		for (int id : new int[] {R.id.credits_development_link_text, R.id.credits_design_link_text}) {
			TextView link = (TextView) home.findViewById(id);
			// Each credit text carries exactly one link span and has a movement method set.
			assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
			assertNotNull(link.getMovementMethod());
		}
	}

	@Test
	public void playersDialogSwitchesTheCountAndSavesItWithTheResetFlag() {
		ActivityController<Home> controller = launch();
		Home home = controller.get();
		assertEquals("1P", text(home, R.id.players_initials_text));
		tap(home, R.id.players_btn);
		// Choosing item 1 when one player was set switches to two players. Pausing then saves the
		// count along with reset_game.
		item(1);
		assertEquals("2P", text(home, R.id.players_initials_text));
		assertEquals(R.drawable.icn_menu_2_players, background(home, R.id.players_img));
		controller.pause();
		assertEquals(2, prefs("lantemex_settings").getInt("players_number", 0));
		assertTrue(prefs("lantemex_settings").getBoolean("reset_game", false));

		prefs("lantemex_settings").edit().putBoolean("reset_game", false).commit();
		controller.resume();
		tap(home, R.id.players_btn);
		item(1);
		controller.pause();
		// Choosing the count that is already set leaves reset_game false.
		assertFalse("the same count keeps the game", prefs("lantemex_settings").getBoolean("reset_game", true));
		controller.resume();
		tap(home, R.id.players_btn);
		item(0);
		assertEquals("1P", text(home, R.id.players_initials_text));
		assertEquals(R.drawable.icn_menu_1_player, background(home, R.id.players_img));
	}

	@Test
	public void buttonsOpenRankingSettingsAndTheGame() {
		Home home = launch().get();
		tap(home, R.id.ranking_btn);
		assertEquals(".Ranking", started(home));
		tap(home, R.id.settings_btn);
		assertEquals(".Settings", started(home));
		tap(home, R.id.play_btn);
		assertEquals(".Yahtzee", started(home));
	}

	@Test
	public void infoNeedsAConnection() {
		Home home = launch().get();
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default connectivity, Info starts. With no active network, nothing starts and a
		// dialog says there is no connection.
		tap(home, R.id.info_btn);
		assertEquals(".Info", started(home));

		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(home, R.id.info_btn);
		assertNull(started(home));
		assertEquals(home.getString(R.string.no_internet_connection), shadowOf(dialog()).getMessage().toString());
		assertTrue(dialog().isShowing());
	}
}
