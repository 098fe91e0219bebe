/*
 * Plays the Yahtzee activity through its views under Robolectric. start commits the given settings
 * and builds the activity into the controller field, so a test can pause, stop and destroy it and
 * then build a fresh one over the same saved state. Dice faces are read back from each die's
 * background drawable, sounds from the SoundPool inside the sound manager, and vibration from the
 * shadow vibrator. The tests cover rolling and holding, settings, shaking, scoring and the bonus,
 * full one- and two-player games, resuming a left game, and the reset paths.
 */
package com.lantemex;

import static com.lantemex.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game screen, played through its views. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The five dice views in order; index i is die i + 1.
	 */
	static final int[] DICE = {R.id.img_dice_1, R.id.img_dice_2, R.id.img_dice_3, R.id.img_dice_4, R.id.img_dice_5};
	/**
	 * The index matches the row number in the saved state keys and in Score's row ids: 0 to 5 are
	 * the upper rows, 6 is the bonus and 13 is chance.
	 */
	static final int[] ROWS = {R.id.aces_layout, R.id.twos_layout, R.id.threes_layout, R.id.fours_layout, R.id.fives_layout,
			R.id.sixes_layout, R.id.bonus_layout, R.id.three_of_a_kind_layout, R.id.four_of_a_kind_layout, R.id.full_house_layout,
			R.id.small_straight_layout, R.id.large_straight_layout, R.id.yahtzee_layout, R.id.chance_layout};

	/**
	 * Kept so a test can end the activity's life cycle before building a fresh one over the same
	 * saved state.
	 */
	private ActivityController<Yahtzee> controller;

	private Yahtzee start(SharedPreferences.Editor settings) {
		settings.commit();
		controller = Robolectric.buildActivity(Yahtzee.class).setup();
		return controller.get();
	}

	private static SharedPreferences.Editor settings() {
		return prefs(Lantemex.SETTINGS_FILENAME).edit();
	}

	/** The face a die shows: its drawables come in threes (plain, animated, held) from dice_1 on. */
	private static int face(Yahtzee game, int die) {
		// Example: face 4's plain drawable is dice_1 + 9, and 9 / 3 + 1 = 4. Its animated and held
		// drawables sit at offsets 10 and 11, and integer division gives the same face.
		return (background(game, DICE[die]) - R.drawable.dice_1) / 3 + 1;
	}

	private static boolean played(Yahtzee game, int sound) {
		// Reaches the private sound_manager field and its sound_pool by reflection, so these names
		// must match the fields in Yahtzee and SoundManager.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "sound_manager"), "sound_pool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	private static long vibrated(Yahtzee game) {
		// Total milliseconds the shadow vibrator recorded; 0 means there was no vibration.
		return shadowOf((Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void rollsThreeTimesKeepingHeldDiceWithSoundAndVibration() {
		Yahtzee game = start(settings());
		// The dice stay hidden until the first roll.
		assertEquals(View.INVISIBLE, game.findViewById(DICE[0]).getVisibility());
		tap(game, R.id.roll_dice_btn);
		assertEquals(View.VISIBLE, game.findViewById(DICE[0]).getVisibility());
		assertEquals(R.drawable.round_1, background(game, R.id.round_number));
		// A roll may play either sound, so the check accepts both.
		assertTrue(played(game, R.raw.roll_dice_sound) || played(game, R.raw.success_sound));
		assertEquals(100, vibrated(game));

		int held = face(game, 0);
		tap(game, DICE[0]);
		// Tapping a rolled die holds it, which swaps in the selected drawable for the same face.
		assertEquals(R.drawable.dice_1_selected + 3 * (held - 1), background(game, DICE[0]));
		tap(game, R.id.roll_dice_btn);
		assertEquals(held, face(game, 0));
		assertEquals(R.drawable.round_2, background(game, R.id.round_number));
		tap(game, R.id.roll_dice_btn);
		assertEquals(R.drawable.round_3, background(game, R.id.round_number));
		// After the third roll, held dice are released and the roll button becomes validate.
		assertEquals("the last roll releases held dice", R.drawable.dice_1 + 3 * (held - 1), background(game, DICE[0]));
		assertEquals(R.drawable.btn_validate, background(game, R.id.roll_dice_btn));

		// With no row picked, validate only shows a prompt toast and the round does not advance.
		// Tapping a die at this point is refused with another toast.
		tap(game, R.id.roll_dice_btn);
		assertEquals(game.getString(R.string.dialog_select_choice_text), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.round_3, background(game, R.id.round_number));
		tap(game, DICE[1]);
		assertEquals(game.getString(R.string.dialog_select_validate_choice_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundAndVibrationFollowTheSettings() {
		Yahtzee game = start(settings().putBoolean("sound_on", false).putBoolean("vibrate_on", false));
		tap(game, R.id.roll_dice_btn);
		assertFalse(played(game, R.raw.roll_dice_sound) || played(game, R.raw.success_sound));
		assertEquals(0, vibrated(game));
	}

	@Test
	public void aShakeRollsOnlyWhenShakeToRollIsOnAndRollsAreLeft() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Yahtzee game = start(settings().putBoolean("shake_to_roll", false));
		// With shake_to_roll off, a strong reading does not roll.
		game.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 30}).build());
		assertEquals(View.INVISIBLE, game.findViewById(DICE[0]).getVisibility());

		// reset_game makes this a fresh game, so the earlier screen's saved state does not carry
		// over. The activity registers as the accelerometer's listener, and the broadcast event
		// rolls the dice.
		game = start(settings().putBoolean("shake_to_roll", true).putBoolean("reset_game", true));
		assertTrue(shadowOf(sensors).hasListener(game, accelerometer));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 30}).build());
		assertEquals(View.VISIBLE, game.findViewById(DICE[0]).getVisibility());

		// A picked score leaves only validation: a shake must not roll again.
		tap(game, R.id.chance_layout);
		// After pending main-looper work runs, a calm reading followed by a strong one still
		// leaves round 1 with the validate button.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		game.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		game.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 40}).build());
		assertEquals(R.drawable.round_1, background(game, R.id.round_number));
		assertEquals(R.drawable.btn_validate, background(game, R.id.roll_dice_btn));
	}

	@Test
	public void holdingFiveDiceTurnsTheButtonToValidate() {
		Yahtzee game = start(settings());
		tap(game, R.id.roll_dice_btn);
		// Holding all five dice leaves nothing to roll, so the button shows validate; releasing
		// one turns it back to roll.
		for (int die = 0; die < 5; die++) {
			tap(game, DICE[die]);
		}
		assertEquals(R.drawable.btn_validate, background(game, R.id.roll_dice_btn));
		tap(game, DICE[2]);
		assertEquals(R.drawable.btn_roll_dice, background(game, R.id.roll_dice_btn));
		assertEquals(R.drawable.dice_1 + 3 * (face(game, 2) - 1), background(game, DICE[2]));
	}

	@Test
	public void pickingARowShowsItsScoreAndTheTotalsAndTappingAgainDropsIt() {
		Yahtzee game = start(settings());
		tap(game, R.id.roll_dice_btn);
		int sum = 0;
		for (int die = 0; die < 5; die++) {
			sum += face(game, die);
		}
		// Before any pick, each row already shows what it would score; chance is the sum of all
		// five faces.
		assertEquals(Lantemex.convertPointsToString(sum), text(game, R.id.chance_value));
		// Picking chance marks its background, counts toward the total but not the upper subtotal,
		// and turns the button to validate. A second tap undoes all three.
		tap(game, R.id.chance_layout);
		assertEquals(View.VISIBLE, game.findViewById(R.id.chance_background).getVisibility());
		assertEquals("Total: " + Lantemex.convertPointsToString(sum), text(game, R.id.total_text));
		assertEquals("Subtotal: 00", text(game, R.id.subtotal_text));
		assertEquals(R.drawable.btn_validate, background(game, R.id.roll_dice_btn));

		tap(game, R.id.chance_layout);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.chance_background).getVisibility());
		assertEquals("Total: 00", text(game, R.id.total_text));
		assertEquals(R.drawable.btn_roll_dice, background(game, R.id.roll_dice_btn));
	}

	@Test
	public void theUpperBonusIs35From63() {
		// Seeds a validated upper section, aces to fives at three of each: 3 + 6 + 9 + 12 + 15 =
		// 45. Sixes holds 18 but is neither selected nor validated.
		SharedPreferences.Editor state = prefs(Lantemex.YAHTZEE_STATE_FILE).edit().putInt("round", 1).putInt("round_main", 5);
		for (int row = 0; row < 5; row++) {
			state.putInt("score_value_0_" + row, 3 * (row + 1)).putInt("score_selected_0_" + row, 1).putInt("score_validated_0_" + row, 1);
		}
		state.putInt("score_value_0_5", 18).commit();
		Yahtzee game = start(settings());
		assertEquals("Subtotal: 45", text(game, R.id.subtotal_text));
		// Picking sixes makes 45 + 18 = 63, which earns the 35 bonus, so the subtotal is 63 + 35 =
		// 98. Dropping the pick takes both away.
		tap(game, R.id.sixes_layout);
		assertEquals("35", text(game, R.id.bonus_value));
		assertEquals(View.VISIBLE, game.findViewById(R.id.bonus_background).getVisibility());
		assertEquals("Subtotal: 98", text(game, R.id.subtotal_text));
		tap(game, R.id.sixes_layout);
		assertEquals("00", text(game, R.id.bonus_value));
		assertEquals("Subtotal: 45", text(game, R.id.subtotal_text));
	}

	/** Plays every turn of every player, picking the rows in order; returns the intent that ends the game. */
	private Intent play(Yahtzee game, int players, int[] totals) {
		// Each player gets 13 turns, and with two players the turns alternate.
		for (int turn = 0; turn < 13 * players; turn++) {
			int player = turn % players;
			// A player's turns 0 to 12 map to rows 0 to 5 and then 7 to 13, skipping the bonus row
			// at 6. For example, the seventh turn (6) picks row 7, three of a kind.
			int row = turn / players < 6 ? turn / players : turn / players + 1;
			tap(game, R.id.roll_dice_btn);
			tap(game, ROWS[row]);
			// Records the player's running total right after the pick, before validating.
			totals[player] = Integer.parseInt(text(game, R.id.total_text).replace("Total: ", ""));
			tap(game, R.id.roll_dice_btn);
			// With two players, every validation but the last (turn 25) opens a dialog naming the
			// next player. Since player is 0 or 1, 2 - player is the next player's number. After
			// the dialog is accepted, the header names that player and the other player's total is
			// shown as the competitor.
			if (players == 2 && turn < 25) {
				assertEquals("Player " + (2 - player), shadowOf(dialog()).getTitle().toString());
				button(DialogInterface.BUTTON_POSITIVE);
				assertEquals("Player " + (2 - player), text(game, R.id.player_number_text));
				assertEquals("Player " + (player + 1) + ": " + Lantemex.convertPointsToString(totals[player]), text(game, R.id.total_competitor_text));
			}
		}
		// The last validation starts EndGame instead of passing the turn.
		Intent end = shadowOf(game).getNextStartedActivity();
		assertEquals(EndGame.class.getName(), end.getComponent().getClassName());
		return end;
	}

	@Test
	public void aOnePlayerGameEndsAfterThirteenTurns() {
		Yahtzee game = start(settings());
		int[] totals = new int[1];
		Intent end = play(game, 1, totals);
		// score_final carries the total after the last pick, and player_winner is 1-based.
		assertEquals(totals[0], end.getIntExtra("score_final", -1));
		assertEquals(1, end.getIntExtra("player_winner", -1));
	}

	@Test
	public void aTwoPlayerGamePassesTheTurnAndNamesTheWinner() {
		Yahtzee game = start(settings().putInt("players_number", 2));
		assertEquals(View.VISIBLE, game.findViewById(R.id.title_2_players).getVisibility());
		assertEquals("Player 1", text(game, R.id.player_number_text));
		int[] totals = new int[2];
		Intent end = play(game, 2, totals);
		// The expected winner is 2 only on a strictly higher total, so player 1 wins a tie.
		int winner = totals[1] > totals[0] ? 2 : 1;
		assertEquals(totals[winner - 1], end.getIntExtra("score_final", -1));
		assertEquals(winner, end.getIntExtra("player_winner", -1));
	}

	@Test
	public void leavingKeepsTheGameUntilNoIsAnswered() {
		Yahtzee game = start(settings());
		tap(game, R.id.roll_dice_btn);
		// Holds die 4, rolls again and picks chance, then destroys the screen in the middle of
		// round 2.
		tap(game, DICE[3]);
		tap(game, R.id.roll_dice_btn);
		tap(game, R.id.chance_layout);
		int[] faces = new int[5];
		for (int die = 0; die < 5; die++) {
			faces[die] = face(game, die);
		}
		String chance = text(game, R.id.chance_value);
		controller.pause().stop().destroy();

		game = start(settings());
		// The rebuilt screen offers to resume, and yes restores the faces, round 2, the pick and
		// the total.
		assertTrue(dialog().isShowing());
		assertEquals(game.getString(R.string.dialog_resume_game_title_text), shadowOf(dialog()).getMessage().toString());
		button(DialogInterface.BUTTON_POSITIVE);
		for (int die = 0; die < 5; die++) {
			assertEquals(faces[die], face(game, die));
		}
		assertEquals(R.drawable.round_2, background(game, R.id.round_number));
		assertEquals(chance, text(game, R.id.chance_value));
		assertEquals(View.VISIBLE, game.findViewById(R.id.chance_background).getVisibility());
		assertEquals("Total: " + chance, text(game, R.id.total_text));
		// The resumed pick still leaves only validation: a shake must not roll.
		game.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, 40}).build());
		assertEquals(R.drawable.round_2, background(game, R.id.round_number));
		controller.pause().stop().destroy();

		game = start(settings());
		// Answering no starts a new game: the dice are hidden and the scores are zero.
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.INVISIBLE, game.findViewById(DICE[0]).getVisibility());
		assertEquals("00", text(game, R.id.chance_value));
		assertEquals("Total: 00", text(game, R.id.total_text));
	}

	@Test
	public void aTurnPassLeftOpenWhenTheScreenIsRebuiltIsOfferedAgain() {
		// Validates player 1's pick, which opens the turn-pass dialog for player 2, then destroys
		// the screen with the dialog still open.
		Yahtzee game = start(settings().putInt("players_number", 2));
		tap(game, R.id.roll_dice_btn);
		tap(game, R.id.chance_layout);
		tap(game, R.id.roll_dice_btn);
		assertEquals("Player 2", shadowOf(dialog()).getTitle().toString());
		controller.pause().stop().destroy();

		game = start(settings());
		// The rebuilt screen first asks to resume, and yes shows player 1 again. The roll button
		// then reopens the pass to player 2, whose turn starts with chance not done and the button
		// back on roll.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Player 1", text(game, R.id.player_number_text));
		tap(game, R.id.roll_dice_btn);
		assertEquals("Player 2", shadowOf(dialog()).getTitle().toString());
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Player 2", text(game, R.id.player_number_text));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.chance_done).getVisibility());
		assertEquals(R.drawable.btn_roll_dice, background(game, R.id.roll_dice_btn));
	}

	@Test
	public void theLeaderStillWinsWhenTheScreenIsRebuiltBeforeTheLastTurn() {
		// Seeds round 24 of a two-player game. Index 0 has 50 in each of rows 0 to 12 and a chosen
		// but unvalidated 30 on chance. Index 1 has rows 0 to 12 selected and validated with no
		// stored values.
		SharedPreferences.Editor state = prefs(Lantemex.YAHTZEE_STATE_FILE).edit().putInt("round_main", 24).putInt("round", 1)
				.putBoolean("score_chosen", true).putInt("score_choice_id", 13).putBoolean("roll_dice_mode", false);
		for (int row = 0; row < 13; row++) {
			state.putInt("score_value_0_" + row, 50).putInt("score_selected_0_" + row, 1).putInt("score_validated_0_" + row, 1);
			state.putInt("score_selected_1_" + row, 1).putInt("score_validated_1_" + row, 1);
		}
		state.putInt("score_value_0_13", 30).putInt("score_selected_0_13", 1).commit();
		Yahtzee game = start(settings().putInt("players_number", 2));
		// Resumes, validates index 0's chance and accepts the pass, then destroys the screen
		// before index 1's last turn.
		button(DialogInterface.BUTTON_POSITIVE);
		tap(game, R.id.roll_dice_btn);
		button(DialogInterface.BUTTON_POSITIVE);
		controller.pause().stop().destroy();

		// After another rebuild and resume, index 1 rolls, picks chance and validates, which ends
		// the game. The leader, index 0, is still reported as player 1.
		game = start(settings());
		button(DialogInterface.BUTTON_POSITIVE);
		tap(game, R.id.roll_dice_btn);
		tap(game, R.id.chance_layout);
		tap(game, R.id.roll_dice_btn);
		Intent end = shadowOf(game).getNextStartedActivity();
		assertEquals(1, end.getIntExtra("player_winner", -1));
	}

	@Test
	public void theMenuResetFlagStartsANewGame() {
		Yahtzee game = start(settings());
		tap(game, R.id.roll_dice_btn);
		tap(game, R.id.chance_layout);
		controller.pause().stop().destroy();
		// With reset_game set, no resume dialog appears and the game starts at zero; pausing
		// clears the flag.
		game = start(settings().putBoolean("reset_game", true));
		assertNull(dialog());
		assertEquals("Total: 00", text(game, R.id.total_text));
		controller.pause();
		assertFalse(prefs(Lantemex.SETTINGS_FILENAME).getBoolean("reset_game", true));
	}

	@Test
	public void resetAndSettingsButtons() {
		Yahtzee game = start(settings());
		tap(game, R.id.roll_dice_btn);
		tap(game, R.id.chance_layout);
		tap(game, R.id.reset_game_btn);
		// Reset menu item 0 clears the game in place, and item 1 opens Home.
		item(0);
		assertEquals("Total: 00", text(game, R.id.total_text));
		assertEquals(View.INVISIBLE, game.findViewById(DICE[0]).getVisibility());
		tap(game, R.id.reset_game_btn);
		item(1);
		assertEquals(".Home", started(game));
		tap(game, R.id.settings_btn);
		assertEquals(".Settings", started(game));
	}
}
