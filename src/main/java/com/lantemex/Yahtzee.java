/*
 * Runs one Yahtzee game screen for one or two players. Each turn the dice are rolled up to three
 * times, some dice may be held, and a score row is picked and validated; turns continue until the
 * last one sends the result to the EndGame activity. All state lives in fields: dice_array holds
 * each die's view ids, face and hold flag, and score_array holds, per player, each row's view ids,
 * score, pick flag and validated flag, with both players' sheets drawn into the same views. The
 * roll button, a phone shake read from the accelerometer, and taps on dice and score rows move the
 * turn between rolling and validating through roll_dice_mode. onPause writes the whole state to
 * shared preferences, and onResume either restarts the game or restores it and offers to keep it.
 */
package com.lantemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Random;

public class Yahtzee extends Activity implements SensorEventListener {
	// GAME VARIABLE
	boolean reset_game = false;
	/**
	 * These three flags are loaded from settings in onResume. They control the roll vibration, the
	 * roll sounds and whether a detected shake rolls the dice.
	 */
	boolean sound_on = true;
	boolean vibrate_on = true;
    boolean shake_to_roll = true;
    
	/**
	 * Number of sheets of score_array in play, loaded from settings in onResume; score_array holds
	 * sheets for two players.
	 */
	int players_number = 1;
	
	/**
	 * Zero-based index of the player whose sheet is active and drawn; screens show it plus one.
	 */
	private int round_player = 0;
	/**
	 * Turns completed by all players together; validating when it equals round_number_game ends
	 * the game instead of starting a turn.
	 */
	private int round_main = 0;
	/**
	 * Turn limit, recomputed in every onResume from the player count.
	 */
	private int round_number_game = 12;
	/**
	 * Rolls made in the current turn: 0 before the first roll, 3 after the last.
	 */
	private int round = 0;
	/**
	 * Subtotal of the active player: the upper rows plus the bonus row, counting rows that are
	 * picked or validated.
	 */
	private int score_subtotal = 0;
	/**
	 * Total of the active player over all picked or validated rows, recomputed by updateTotal.
	 */
	private int score_total = 0;
	/**
	 * Highest total seen at any validation; player_winner records who reached it.
	 */
	private int score_final = 0;
	/**
	 * Total of the player who finished the previous turn, copied in initRound before the totals
	 * are recomputed for the new player.
	 */
	private int score_competitor = 0;
	/**
	 * Row index of the pending pick; 100 stands for no pick and is used as an index only while
	 * score_chosen is true.
	 */
	private int score_choice_id = 100;
	
	/**
	 * True while a row is picked but not yet validated; the roll button refuses to validate
	 * without it.
	 */
	private boolean score_chosen = false;
	
	/**
	 * Computes the points each row would give for the current dice.
	 */
	private Score score = new Score();
	
	/**
	 * One-based number of the leading player, sent to EndGame.
	 */
	private int player_winner = 1;
	
	/**
	 * True when the roll button rolls, false when it validates; updateRollDiceBtn swaps the button
	 * image to match.
	 */
	private boolean roll_dice_mode = true;
	
	/**
	 * Sounds are registered under ids 1 and 2 in onCreate and played by those ids in rollDice.
	 */
	private SoundManager sound_manager = new SoundManager();
	
	/**
	 * The settings file and the game state file, both opened in onResume.
	 */
	SharedPreferences settings;
    SharedPreferences game_state;
    
    /**
     * Built once in onCreate and shown from onResume when saved progress exists.
     */
    AlertDialog resume_game_dialog;
    
	// SENSOR VAR
	private SensorManager sensor_manager;
    /**
     * Smoothed change in acceleration magnitude, compared with SHAKE_THRESHOLD to detect a shake.
     */
    private float acceleration;
    /**
     * Magnitudes of the latest and the previous accelerometer readings, in m/s².
     */
    private float acceleration_current;
    private float acceleration_last;
    /**
     * Time of the last detected shake in milliseconds; -1 lets the first shake pass the 1500 ms
     * gap check.
     */
    private long last_shake = -1;
    /**
     * Compared with the smoothed value, not with a raw reading.
     */
    private static final int SHAKE_THRESHOLD = 14;
    /**
     * Shake rolls are blocked whenever this is false; every place in this class that sets
     * roll_dice_mode sets this flag alongside it.
     */
    private boolean shake_phone_mode = true;
		
	/**
	 * Each row is a die face minus one; columns 0, 1 and 2 hold the plain, animated and selected
	 * images, matching the states of renderDie.
	 */
	private Integer[][] dice_files = { 
		{ R.drawable.dice_1, R.drawable.dice_1_animated, R.drawable.dice_1_selected },
		{ R.drawable.dice_2, R.drawable.dice_2_animated, R.drawable.dice_2_selected },
		{ R.drawable.dice_3, R.drawable.dice_3_animated, R.drawable.dice_3_selected },
		{ R.drawable.dice_4, R.drawable.dice_4_animated, R.drawable.dice_4_selected },
		{ R.drawable.dice_5, R.drawable.dice_5_animated, R.drawable.dice_5_selected },
		{ R.drawable.dice_6, R.drawable.dice_6_animated, R.drawable.dice_6_selected },
	};

	/**
	 * Per die: column 0 is the die image view id, 1 the selector overlay id, 2 the face value from
	 * 1 to 6, and 3 the held flag, 0 or 1.
	 */
	private Integer[][] dice_array = {
		{ R.id.img_dice_1, R.id.img_dice_selector_1, 1, 0 },
		{ R.id.img_dice_2, R.id.img_dice_selector_2, 1, 0 },
		{ R.id.img_dice_3, R.id.img_dice_selector_3, 1, 0 },
		{ R.id.img_dice_4, R.id.img_dice_selector_4, 1, 0 },
		{ R.id.img_dice_5, R.id.img_dice_selector_5, 1, 0 },
	};
	
	/**
	 * Indexed [player][row][column]: rows 0 to 5 are the upper rows, row 6 is the bonus, and rows
	 * 7 to 13 are the lower rows. The bonus starts validated, so totals always count it and picks
	 * skip it. Both sheets use the same view ids, so only the active player's sheet is drawn at
	 * any time.
	 */
	private Integer[][][] score_array = {
		// { RelativeLayout layout, ImageView selected, ImageView validated, TextView label, TextView value, 0 : score, 1 : selected, 2 : validated }
		{
			{ R.id.aces_layout, 				R.id.aces_background, 				R.id.aces_done, 				R.id.aces_text, 				R.id.aces_value, 				0, 0, 0 },
		    { R.id.twos_layout, 				R.id.twos_background, 				R.id.twos_done, 				R.id.twos_text, 				R.id.twos_value, 				0, 0, 0 },
			{ R.id.threes_layout, 				R.id.threes_background, 			R.id.threes_done, 				R.id.threes_text, 				R.id.threes_value, 				0, 0, 0 },
		    { R.id.fours_layout, 				R.id.fours_background, 				R.id.fours_done, 				R.id.fours_text, 				R.id.fours_value, 				0, 0, 0 },
			{ R.id.fives_layout, 				R.id.fives_background, 				R.id.fives_done, 				R.id.fives_text, 				R.id.fives_value, 				0, 0, 0 },
		    { R.id.sixes_layout, 				R.id.sixes_background, 				R.id.sixes_done, 				R.id.sixes_text, 				R.id.sixes_value, 				0, 0, 0 },
			
			{ R.id.bonus_layout, 				R.id.bonus_background, 				R.id.bonus_done, 				R.id.bonus_text, 				R.id.bonus_value, 				0, 0, 1 },
			
			{ R.id.three_of_a_kind_layout, 		R.id.three_of_a_kind_background, 	R.id.three_of_a_kind_done, 		R.id.three_of_a_kind_text, 		R.id.three_of_a_kind_value,		0, 0, 0 },
		    { R.id.four_of_a_kind_layout, 		R.id.four_of_a_kind_background, 	R.id.four_of_a_kind_done, 		R.id.four_of_a_kind_text, 		R.id.four_of_a_kind_value, 		0, 0, 0 },
			{ R.id.full_house_layout, 			R.id.full_house_background, 		R.id.full_house_done, 			R.id.full_house_text, 			R.id.full_house_value, 			0, 0, 0 },
		    { R.id.small_straight_layout, 		R.id.small_straight_background, 	R.id.small_straight_done, 		R.id.small_straight_text, 		R.id.small_straight_value, 		0, 0, 0 },
			{ R.id.large_straight_layout, 		R.id.large_straight_background, 	R.id.large_straight_done, 		R.id.large_straight_text, 		R.id.large_straight_value, 		0, 0, 0 },
		    { R.id.yahtzee_layout, 				R.id.yahtzee_background, 			R.id.yahtzee_done, 				R.id.yahtzee_text, 				R.id.yahtzee_value, 			0, 0, 0 },
		    { R.id.chance_layout, 				R.id.chance_background, 			R.id.chance_done, 				R.id.chance_text, 				R.id.chance_value, 				0, 0, 0 },
		
		},
		// COMPETITOR
		{
			{ R.id.aces_layout, 				R.id.aces_background, 				R.id.aces_done, 				R.id.aces_text, 				R.id.aces_value, 				0, 0, 0 },
		    { R.id.twos_layout, 				R.id.twos_background, 				R.id.twos_done, 				R.id.twos_text, 				R.id.twos_value, 				0, 0, 0 },
			{ R.id.threes_layout, 				R.id.threes_background, 			R.id.threes_done, 				R.id.threes_text, 				R.id.threes_value, 				0, 0, 0 },
		    { R.id.fours_layout, 				R.id.fours_background, 				R.id.fours_done, 				R.id.fours_text, 				R.id.fours_value, 				0, 0, 0 },
			{ R.id.fives_layout, 				R.id.fives_background, 				R.id.fives_done, 				R.id.fives_text, 				R.id.fives_value, 				0, 0, 0 },
		    { R.id.sixes_layout, 				R.id.sixes_background, 				R.id.sixes_done, 				R.id.sixes_text, 				R.id.sixes_value, 				0, 0, 0 },
			
			{ R.id.bonus_layout, 				R.id.bonus_background, 				R.id.bonus_done, 				R.id.bonus_text, 				R.id.bonus_value, 				0, 0, 1 },
			
			{ R.id.three_of_a_kind_layout, 		R.id.three_of_a_kind_background, 	R.id.three_of_a_kind_done, 		R.id.three_of_a_kind_text, 		R.id.three_of_a_kind_value,		0, 0, 0 },
		    { R.id.four_of_a_kind_layout, 		R.id.four_of_a_kind_background, 	R.id.four_of_a_kind_done, 		R.id.four_of_a_kind_text, 		R.id.four_of_a_kind_value, 		0, 0, 0 },
			{ R.id.full_house_layout, 			R.id.full_house_background, 		R.id.full_house_done, 			R.id.full_house_text, 			R.id.full_house_value, 			0, 0, 0 },
		    { R.id.small_straight_layout, 		R.id.small_straight_background, 	R.id.small_straight_done, 		R.id.small_straight_text, 		R.id.small_straight_value, 		0, 0, 0 },
			{ R.id.large_straight_layout, 		R.id.large_straight_background, 	R.id.large_straight_done, 		R.id.large_straight_text, 		R.id.large_straight_value, 		0, 0, 0 },
		    { R.id.yahtzee_layout, 				R.id.yahtzee_background, 			R.id.yahtzee_done, 				R.id.yahtzee_text, 				R.id.yahtzee_value, 			0, 0, 0 },
		    { R.id.chance_layout, 				R.id.chance_background, 			R.id.chance_done, 				R.id.chance_text, 				R.id.chance_value, 				0, 0, 0 },
		},
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yahtzee);
		
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// SOUND MANAGER
		sound_manager.initSounds(getBaseContext());
		// The ids 1 and 2 registered here are the ones rollDice passes to playSound.
		sound_manager.addSound(1, R.raw.roll_dice_sound);
		sound_manager.addSound(2, R.raw.success_sound);
		
		// SENSOR MANAGER
		sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener stays registered until onStop, and onResume registers it again.
		sensor_manager.registerListener(this,sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        acceleration = 0.00f;
        // Starting both magnitudes at gravity makes the first reading of a resting phone give a
        // delta near 0, rather than a jump of about 9.8 from zero.
        acceleration_current = SensorManager.GRAVITY_EARTH;
        acceleration_last = SensorManager.GRAVITY_EARTH;
		
        // DIALOGS
        
        // DIALOG RESUME GAME
        
        AlertDialog.Builder resume_game_dialog_builder = new AlertDialog.Builder(this);
        
        resume_game_dialog_builder.setTitle(getString(R.string.app_name));
        resume_game_dialog_builder.setMessage(getString(R.string.dialog_resume_game_title_text));
        resume_game_dialog_builder.setCancelable(true);
        // resumeGame in onResume has already restored the saved game, so keeping it only needs the
        // dialog closed.
        resume_game_dialog_builder.setPositiveButton(getString(R.string.yes_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// keep the saved game
					dialog.cancel();  
				}
        });
        // Discards the restored game and starts over.
        resume_game_dialog_builder.setNegativeButton(getString(R.string.no_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// start a new game
				resetGame();
			}
		});
        
        resume_game_dialog = resume_game_dialog_builder.create();
        
		// ROLL DICE BUTTON
		Button roll_dice_btn = (Button) findViewById(R.id.roll_dice_btn);
		roll_dice_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                               
				// In rolling mode the button rolls; otherwise it validates the current pick, or
				// ends the game after the last turn.
				if (roll_dice_mode) {
					rollDice();
				} else {
					// The test is strictly greater, so a tie keeps the earlier leader. Example:
					// player 1 validates at 180 and player 2 then validates at 180; player_winner
					// stays 1.
					if (score_total > score_final) {
						player_winner = round_player + 1;
						
						score_final = score_total;
					}
								
					// Turns continue while round_main is below the limit. The turn in which the
					// two are equal ends the game when it is validated, so with a limit of 12 a
					// single player gets 13 turns.
					if (round_main < round_number_game){
							
						// Validating needs a picked row, and the bonus row can never be picked.
						if (score_chosen) {
							if (players_number > 1) {
								// NEXT PLAYER DIALOG
	
								AlertDialog.Builder dialog_next_player = new AlertDialog.Builder(Yahtzee.this);
																
								//Parsing String
								String player_number_text = getString(R.string.player_number_text);
								// Next player's one-based number: with two players, round_player 0
								// gives (0 + 1) % 2 + 1 = 2, and round_player 1 gives 1.
								String player_number_text_message = MessageFormat.format(player_number_text, (round_player + 1) % players_number + 1);
								
								dialog_next_player.setTitle(player_number_text_message);
								// Not cancelable, so the turn advances only through OK. Until then
								// the saved state is still the pick, which validates again.
								dialog_next_player.setCancelable(false);
								dialog_next_player.setPositiveButton(getString(R.string.ok_text), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Validates the pick on the sheet of the player who
											// just finished. This must come before round_player
											// changes, because initRound then works on the next
											// player's sheet.
											score_array[round_player][score_choice_id][7] = 1;
											
											// UPDATE ROUND PLAYER 
											round_player = (round_player + 1) % players_number;
											
											round_main++;
											
											// initRound repaints the shared views from the next
											// player's sheet.
											initRound();
										}
								});

								dialog_next_player.create();
								dialog_next_player.show();
							} else{
								// With one player, initRound validates the chosen row.
								round_main++;
								
								initRound();
							}
						} else {
							// Validating with no row picked only shows a hint and keeps the turn
							// open.
							Toast.makeText(Yahtzee.this, R.string.dialog_select_choice_text, Toast.LENGTH_SHORT).show();
						}
					} else {
						// LAUNCH END GAME
						
						Intent end_game= new Intent(Yahtzee.this, EndGame.class);
						// EndGame receives the highest total and the one-based number of the
						// player who reached it.
						end_game.putExtra("score_final", score_final);
						end_game.putExtra("player_winner", player_winner);
						startActivity(end_game);
					}
				}
			}
		});
		
		// RESET GAME BUTTON
		Button reset_game_btn = (Button) findViewById(R.id.reset_game_btn);
		reset_game_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESET DIALOG
				final CharSequence[] items = {getString(R.string.dialog_reset_game_text), getString(R.string.dialog_go_to_menu_text)};

				AlertDialog.Builder dialog_reset_game = new AlertDialog.Builder(Yahtzee.this);
				dialog_reset_game.setTitle(getString(R.string.app_name));
				dialog_reset_game.setCancelable(true);
				// Item 0 restarts the game in place; item 1 opens the Home activity.
				dialog_reset_game.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0 : 
								resetGame();
							    break;
							case 1 : 
								Intent intent= new Intent(Yahtzee.this, Home.class);
								startActivity(intent);
								break;
						}
					}
				});
				// The cancel button does nothing beyond the dialog closing.
				dialog_reset_game.setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
					}
				});

				dialog_reset_game.create();
				dialog_reset_game.show();
			}  
		});

		// SETTINGS BUTTON
		Button settings_btn = (Button) findViewById(R.id.settings_btn);
		settings_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changed settings are read back from the settings file in the next onResume.
				Intent intent= new Intent(Yahtzee.this, Settings.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Listening resumes here after onStop unregistered it.
		sensor_manager.registerListener(this,sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		
		// GET PREFERENCES
    	settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
    	
    	// When reset_game is true the game restarts below and the flag is cleared; onPause then
    	// stores the cleared value, so each request restarts the game once.
    	reset_game = settings.getBoolean("reset_game", false);
		sound_on = settings.getBoolean("sound_on", true);
		vibrate_on = settings.getBoolean("vibrate_on", true);
      	shake_to_roll = settings.getBoolean("shake_to_roll", true);
    	players_number = settings.getInt("players_number", 1);
    	
    	// The limit is reset to 12 before it is adjusted, because onResume runs more than once and
    	// must not double a value that is already doubled.
    	round_number_game = 12;
    	
    	// In debug mode the limit is 1, which gives two turns for one player or, after the
    	// doubling below, four turns for two players.
    	if (Lantemex.debug_mode) {
        	round_number_game = 1;
    	}
    	
    	// Two players share one turn counter, so the limit becomes 12 * 2 + 1 = 25 and the game
    	// ends when turn 26 is validated, giving 13 turns each.
    	if (players_number == 2) {
    		round_number_game = round_number_game * 2 + 1;
		}
    	
    	// GET GAME STATE
    	game_state = getSharedPreferences(Lantemex.YAHTZEE_STATE_FILE, MODE_PRIVATE);
   
    	// These four values are read here because the resume check below needs them; resumeGame
    	// reads the rest.
    	round_player = game_state.getInt("round_player", 0);
    	round_main = game_state.getInt("round_main", 0);
    	round = game_state.getInt("round", 0);
    	score_total = game_state.getInt("score_total", 0);
    	  	
    	// A restart requested through the settings file takes precedence over the saved game.
    	if (reset_game){
    		resetGame();
    		
    		reset_game = false;
    	} else {
    		// RESUME GAME DIALOG
	        if ((round_main != 0 || round != 0 || score_total != 0) && !resume_game_dialog.isShowing()) {
	        	// The dialog appears only if some turn, roll or score has happened; the isShowing
	        	// check keeps it from opening twice when onResume repeats.
	        	resume_game_dialog.show();
	        }
	        
	        // The saved game is restored at once, behind the dialog, so answering No must undo it
	        // with resetGame.
	        resumeGame();
    	}    
	}
	
	@Override
	protected void onPause() {
	    // SAVE RESET FLAG
		SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor settings_editor = settings.edit();
		// Stores the reset flag, which is false once onResume has handled it.
		settings_editor.putBoolean("reset_game", reset_game);
		settings_editor.commit();
		
    	// SAVE GAME STATE
		game_state = getSharedPreferences(Lantemex.YAHTZEE_STATE_FILE, MODE_PRIVATE);
		SharedPreferences.Editor game_state_editor = game_state.edit();
		// Every value that onResume and resumeGame read is written here under the same keys.
		game_state_editor.putInt("round_player", round_player);
		game_state_editor.putInt("round_main", round_main);
		game_state_editor.putInt("round", round);
		game_state_editor.putInt("score_subtotal", score_subtotal);
		game_state_editor.putInt("score_total", score_total);
		game_state_editor.putInt("score_competitor", score_competitor);
		game_state_editor.putInt("score_final", score_final);
		game_state_editor.putInt("player_winner", player_winner);
		game_state_editor.putInt("score_choice_id", score_choice_id);
		game_state_editor.putBoolean("score_chosen", score_chosen);
		game_state_editor.putBoolean("score_saved", false); 
		game_state_editor.putBoolean("roll_dice_mode", roll_dice_mode);
		// Dice keys carry the die index, so dice_value_0 to dice_value_4 hold the five faces.
		for (int i = 0; i < dice_array.length; i++) {
			game_state_editor.putInt("dice_value_" + i, dice_array[i][2]);
			game_state_editor.putInt("dice_selected_" + i, dice_array[i][3]);
		}
		// Only players_number sheets are written, with keys built from player and row; for
		// example, score_value_1_12 holds the second player's row 12.
		for (int p = 0; p < players_number; p++) {
			for (int i = 0; i < score_array[p].length; i++) {
				game_state_editor.putInt("score_value_" + p + "_" + i, score_array[p][i][5]);
				game_state_editor.putInt("score_selected_" + p + "_" + i, score_array[p][i][6]);
				game_state_editor.putInt("score_validated_" + p + "_" + i, score_array[p][i][7]);
			}
		}
		// commit writes synchronously, so the state is stored before the activity finishes
		// pausing.
		game_state_editor.commit();
		
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Stops sensor events while the screen is not visible.
		sensor_manager.unregisterListener(this);
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	/**
	 * Accuracy changes are ignored; only onSensorChanged is used.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent se) {
        long current_time = System.currentTimeMillis();
		// The reading's three axes in m/s², gravity included.
		float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];
        
        acceleration_last = acceleration_current;
        // Uses the magnitude of the acceleration vector, so the check does not depend on how the
        // phone is held.
        acceleration_current = (float)Math.sqrt(x*x + y*y + z*z);
        float delta = acceleration_current - acceleration_last;
        
        // Each delta is added to a value that keeps 90% of its previous level. Still readings
        // therefore let it decay (10, then 9, then 8.1), while a burst of changes builds it up.
        // Example: a jump in magnitude from 9.8 to 25 adds about 15.2, which passes the threshold
        // of 14.
        acceleration = acceleration * 0.9f + delta;
        
        // A shake counts only in rolling mode, with the smoothed value above 14 and more than 1500
        // ms since the last shake.
        if (shake_phone_mode && acceleration > SHAKE_THRESHOLD && current_time - last_shake > 1500) {
        	if (shake_to_roll) {
        		rollDice();
        	}
        
        	// The cooldown restarts on every detected shake, even when shake_to_roll is off.
        	last_shake = System.currentTimeMillis();
        }
	}
	
	/**
	 * Restores the saved state that onResume did not read, then redraws the screen through
	 * updateTitle and initGame. Missing keys give the values of a fresh game: dice showing 1, no
	 * pick, and rolling mode.
	 */
	private void resumeGame() {
		score_subtotal = game_state.getInt("score_subtotal", 0);
    	score_competitor = game_state.getInt("score_competitor", 0);
    	score_final = game_state.getInt("score_final", 0);
    	player_winner = game_state.getInt("player_winner", 1);
    	score_choice_id = game_state.getInt("score_choice_id", 100);
    	score_chosen = game_state.getBoolean("score_chosen", false);
    	roll_dice_mode = game_state.getBoolean("roll_dice_mode", true);   	
    	// Shaking rolls exactly when the button does.
    	shake_phone_mode = roll_dice_mode;
		    			    	
    	for (int i = 0; i < dice_array.length; i++) {
    		dice_array[i][2] = game_state.getInt("dice_value_" + i, 1);
    		dice_array[i][3] = game_state.getInt("dice_selected_" + i, 0);
    	}
    	
    	for (int p = 0; p < players_number; p++) {
	    	for (int i = 0; i < score_array[p].length; i++) {
	    		score_array[p][i][5] = game_state.getInt("score_value_" + p + "_" + i, 0);
	    		score_array[p][i][6] = game_state.getInt("score_selected_" + p + "_" + i, 0);
	    		score_array[p][i][7] = game_state.getInt("score_validated_" + p + "_" + i, 0);
	    	}
	    	
	    	// The bonus row is forced to validated whatever was stored, which keeps it counted in
	    	// totals and out of picks.
	    	score_array[p][6][7] = 1;
    	}
    	
    	updateTitle();
				    				    	        
		initGame();
	}
	
	/**
	 * Redraws the dice and the active sheet from the fields and reattaches the click listeners;
	 * apart from the totals recomputed by updateTotal, it changes no game value.
	 */
	private void initGame() {
    	// With no roll yet this turn the dice stay hidden; otherwise each die is drawn held or
    	// plain and made tappable.
    	if (round == 0) {
    		// INIT DICE
    		hideDice();
    	} else {
			for (int i = 0; i < dice_array.length; i++) {
				if (dice_array[i][3] == 0) {
		    		renderDie(i, 0);
		    		
		    	} else {
		    		renderDie(i, 2);
		    	}
			
		    	// Dice receive their click listeners only here and in rollDice.
		    	clickDie(i);
			}
    	}
		
		updateRoundNumber();
		
		updateRollDiceBtn();
		
		// INIT SCORE
		for (int i = 0; i < score_array[round_player].length ; i++) {
			setScoreValue(score_array[round_player][i][4], score_array[round_player][i][5]);

	    	// Validated rows show the done image. The bonus row is excluded because it is always
	    	// validated, yet it is drawn like an open row.
	    	if (score_array[round_player][i][7] == 1 && i != 6) {
	    		hideImageView(score_array[round_player][i][1]);
	    		showImageView(score_array[round_player][i][2]);
	    		
		    	validScoreTextColor(score_array[round_player][i][3]);
		    	validScoreTextColor(score_array[round_player][i][4]);
	    	} else if (score_array[round_player][i][6] == 1) {
	    		showImageView(score_array[round_player][i][1]);
	    		hideImageView(score_array[round_player][i][2]);
	    		
		    	selectScoreTextColor(score_array[round_player][i][3]);
		    	selectScoreTextColor(score_array[round_player][i][4]);
	    	} else {
	    		hideImageView(score_array[round_player][i][1]);
	    		hideImageView(score_array[round_player][i][2]);
	    		
		    	initScoreTextColor(score_array[round_player][i][3]);

		    	// Open rows with points are drawn bold so they stand out from rows worth 0.
		    	if (score_array[round_player][i][5] == 0) {
		    		initScoreTextColor(score_array[round_player][i][4]);
		    	} else {
		    		boldScoreTextColor(score_array[round_player][i][4]);
		    	}
	    	}
	    	
	    	// The bonus row shows its highlight image when it holds the 35 points.
	    	if (score_array[round_player][6][5] == 35) {
	    		showImageView(score_array[round_player][6][1]);
	    	}
	    	
	    	// Every row gets a click listener, the bonus row included, though the listener ignores
	    	// it.
	    	clickScore(i);
    	}
    	
    	// INIT SUBTOTAL / TOTAL
		updateTotal();
    	
    	// INIT SCORE COMPETITOR
    	updateTotalCompetitor();
	}
	
	/**
	 * Restarts the game: clears every counter and score, hides the dice, and redraws the player
	 * sheets, which share the same views, as empty.
	 */
	private void resetGame() {
		// GAME VALUES
		round_player = 0;
		round_main = 0;
		round = 0;
		score_subtotal = 0;
		score_total = 0;
		score_final = 0;
		score_competitor = 0;
		
    	// RESET DICE ARRAY + DICE DISPLAY
    	for (int i = 0; i < dice_array.length; i++) {
    		// Faces are set to 6 while the dice are hidden; since none are held, the first roll
    		// replaces all of them.
    		dice_array[i][2] = 6;
    		dice_array[i][3] = 0;
    	}
    	
    	hideDice();
		
		// 100 is the no-pick value.
		score_choice_id = 100;
		score_chosen = false;
		roll_dice_mode = true;
		shake_phone_mode = true;
		
		// RESET ROUND INFO + ROLL DICE BTN 
		updateRoundNumber();
		updateRollDiceBtn();
    	
		// RESET ROUND SCORE
    	for (int p = 0; p < players_number; p++) {
    		for (int i = 0; i < score_array[p].length; i++) {
        		hideImageView(score_array[p][i][1]);
        		hideImageView(score_array[p][i][2]);
        		
    			initScoreTextColor(score_array[p][i][3]);
    			initScoreTextColor(score_array[p][i][4]);
    			initScoreValue(score_array[p][i][4]);
        		// SCORES RESET
    			
        		score_array[p][i][5] = 0;
        		score_array[p][i][6] = 0;
        		score_array[p][i][7] = 0;
        	}
    		
        	// The bonus row is marked validated again after the loop cleared it.
        	score_array[p][6][7] = 1;
    	}
    	
    	// RESET TITLE : ONE / TWO PLAYERS
    	updateTitle();
    	
    	// RESET SUBTOTAL / TOTAL 
    	updateTotal();
    	
    	// RESET COMPETITOR TOTAL
    	updateTotalCompetitor();
    	
	}
	
	/**
	 * Starts the next turn for round_player, which callers update first. It keeps the outgoing
	 * total as the competitor score, hides the dice, clears unpicked rows, validates picked rows
	 * and returns to rolling mode.
	 */
	private void initRound() {
		// RESET ROUND
		round = 0;
		// score_total still holds the outgoing player's total here, because updateTotal runs for
		// the new player only at the end.
		score_competitor = score_total;
		
    	// UPDATE TITLE
		updatePlayerNumber();
		
    	// RESET DICE ARRAY
    	for (int i = 0; i < dice_array.length; i++) {
    		dice_array[i][2] = 6;
    		dice_array[i][3] = 0;
    	}
    	
    	hideDice();
    	
    	// UPDATE SCORE  
		for (int i = 0; i < score_array[round_player].length ; i++) {
			// Rows never picked, other than the bonus, lose the points that earlier rolls showed
			// in them.
			if (i != 6 && score_array[round_player][i][6] == 0) {
				hideImageView(score_array[round_player][i][1]);
				hideImageView(score_array[round_player][i][2]);
				
				initScoreTextColor(score_array[round_player][i][3]);
				initScoreTextColor(score_array[round_player][i][4]);
				
				initScoreValue(score_array[round_player][i][4]);
				
				// RESET SCORES
				score_array[round_player][i][5] = 0;
			}
			
			// A row stays picked once it is validated, so this marks and redraws every row the
			// player has filled. With one player it also validates the row picked this turn.
			if (score_array[round_player][i][6] == 1) {
				score_array[round_player][i][7] = 1;
				
				validScoreTextColor(score_array[round_player][i][3]);
				
				validScoreTextColor(score_array[round_player][i][4]);
				
				setScoreValue(score_array[round_player][i][4], score_array[round_player][i][5]);
				
				hideImageView(score_array[round_player][i][1]);
				showImageView(score_array[round_player][i][2]);
			}
		}
		
		// The new turn starts with no pick and in rolling mode, and round 0 shows the round_1
		// image.
		score_chosen = false;
		roll_dice_mode = true;
		shake_phone_mode = true;
			
		// RESET ROLL DICE BTN 
		updateRollDiceBtn();
		
		// UPDATE ROUND INFO
		updateRoundNumber();
		
    	// UPDATE BONUS / SUBTOTAL / TOTAL / COMPETITOR TOTAL 
		updateBonus();
    	// updateBonus runs before updateTotal so that the subtotal includes the refreshed bonus.
    	updateTotal();
		updateTotalCompetitor();
	}
	
	/**
	 * Rolls every unheld die and rescores every open row for the new faces; after the third roll
	 * of the turn it switches to validating.
	 */
	private void rollDice() {
		Random generator = new Random();
		
		// ROLL / INIT / RESET DICE
	    for (int i = 0; i < dice_array.length; i++){

	    	// Unheld dice get a new face from 1 to 6 and play their animation. On the third roll,
	    	// while round is still 2, held dice keep their faces but are released and drawn plain.
	    	if (dice_array[i][3] == 0) {
		    	// ROLL DICE IF NOT SELECTED
		    	dice_array[i][2] = generator.nextInt(6) + 1;
		    	
		    	renderDie(i, 1);
	    	} else if (round == 2) {
	    		// DESELECT DICE IF LAST ROLL TURN
	    		dice_array[i][3] = 0;
	    		
	    		renderDie(i, 0);
	    	}
	    	
	    	// Listeners are reattached after each roll.
	    	clickDie(i);
	    }
	 
		// ROLL / INIT / RESET SCORE
		for (int i = 0; i < score_array[round_player].length; i++) {
			// Only open rows are rescored; validated rows keep their points, and the bonus is
			// handled by updateBonus.
			if (i != 6 && score_array[round_player][i][7] == 0) {
				score_array[round_player][i][5] = score.getScoreFromId(dice_array, i);
			
				TextView score_text_view = (TextView) findViewById(score_array[round_player][i][4]);
				score_text_view.setText(Lantemex.convertPointsToString(score_array[round_player][i][5]));
				
				hideImageView(score_array[round_player][i][1]);
				
				initScoreTextColor(score_array[round_player][i][3]);
				
	    		// Rows worth points are drawn bold and rows worth 0 plain.
	    		if (score_array[round_player][i][5] > 0) {
	    			boldScoreTextColor(score_array[round_player][i][4]);
	    		} else {
	    			initScoreTextColor(score_array[round_player][i][4]);
	    		}
				
	    		clickScore(i);
			}
		}
	
		// SOUND + VIBRATION
		if (vibrate_on) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}

		if (sound_on) {
			// The success sound plays when row 12 is still open and this roll gives it 50 points;
			// any other roll plays the roll sound.
			if (score_array[round_player][12][7] == 0 && score_array[round_player][12][5] == 50) {
				sound_manager.playSound(2);				
			} else {
				sound_manager.playSound(1);
			}
		}	
		
		// ROLL DICE LOGIC
		if (round == 2) {
		   	// The third roll ends rolling: round is still 2 before the increment below, and the
		   	// button turns to validate.
		   	roll_dice_mode = false;
		   	shake_phone_mode = false;

			updateRollDiceBtn();
		}
		
		// round now counts the rolls made, from 1 to 3.
		round++;
		
		updateRoundNumber();
	}
	
	/**
	 * Plain dark label style for open rows.
	 */
	private void initScoreTextColor(int resource_id){
        TextView text_view = (TextView) findViewById(resource_id);
        
		int label_color = Color.rgb(2, 40, 31);
		
		text_view.setTextColor(label_color);
		text_view.setTypeface(null, Typeface.NORMAL);
	}
	
	/**
	 * Light green at normal weight for the picked row.
	 */
	private void selectScoreTextColor(int resource_id){
        TextView text_view = (TextView) findViewById(resource_id);
        
		int light_green_color = Color.rgb(128, 207, 167);
		
		text_view.setTextColor(light_green_color);
		text_view.setTypeface(null, Typeface.NORMAL);
	}
	
	/**
	 * Bold dark green for open rows whose value is above 0.
	 */
	private void boldScoreTextColor(int resource_id){
        TextView text_view = (TextView) findViewById(resource_id);
        
		int mint_color = Color.rgb(8, 66, 52);
		
		text_view.setTextColor(mint_color);
		text_view.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Dark green at normal weight for validated rows.
	 */
	private void validScoreTextColor(int resource_id){
		TextView text_view = (TextView) findViewById(resource_id);

		int mint_light_color = Color.rgb(23, 85, 70);
		
		text_view.setTextColor(mint_light_color);
		text_view.setTypeface(null, Typeface.NORMAL);
	}
	
	private void showImageView(int resource_id){
        ImageView image_view = (ImageView) findViewById(resource_id);
        
		image_view.setVisibility(View.VISIBLE);
	}
	
	private void hideImageView(int resource_id){
		ImageView image_view = (ImageView) findViewById(resource_id);
		
		// INVISIBLE hides the view but keeps its space in the layout.
		image_view.setVisibility(View.INVISIBLE);
	}
	
	private void initScoreValue(int resource_id){
		TextView text_view = (TextView) findViewById(resource_id);
		
		// Empty rows show "00".
		text_view.setText("00");
	}
	
	private void setScoreValue(int resource_id, int value){
		TextView score_text_view = (TextView) findViewById(resource_id);
		
		// Formats points through Lantemex.convertPointsToString, like the other score texts.
		score_text_view.setText(Lantemex.convertPointsToString(value));
	}
	
	/**
	 * Hides every die and its selector; used while no roll has happened in the turn.
	 */
	private void hideDice(){
    	for (int i = 0; i < dice_array.length; i++) {
    		ImageView dice_image_view = (ImageView) findViewById(dice_array[i][0]);
        	ImageView dice_selector_image_view = (ImageView) findViewById(dice_array[i][1]);
    		
			dice_image_view.setVisibility(View.INVISIBLE);
			dice_selector_image_view.setVisibility(View.INVISIBLE);
    	}
	}
	
	// dice_state : 0 = inactive, 1 = animated, 2 = selected
	private void renderDie(int dice_index, int dice_state){
		// The face in dice_array column 2 must be from 1 to 6, because it selects row face minus 1
		// of dice_files. The plain and animated states hide the selector overlay; the selected
		// state shows it.
		ImageView dice_image_view = (ImageView) findViewById(dice_array[dice_index][0]);
		ImageView dice_selector_image_view = (ImageView) findViewById(dice_array[dice_index][1]);
		
		if (dice_state == 0 || dice_state == 1) {
			dice_image_view.setVisibility(View.VISIBLE);
			dice_selector_image_view.setVisibility(View.INVISIBLE);
			
			if (dice_state == 0) {
				// DICE CLASSIC 
				dice_image_view.setBackgroundResource(0);
				// Example: a face of 4 uses dice_files[3][0]. The background is cleared first,
				// which detaches the previous drawable before the new one is set.
				dice_image_view.setBackgroundResource(dice_files[dice_array[dice_index][2] - 1][0]);			
			} else {
				// DICE ANIMATED 
				dice_image_view.setBackgroundResource(0);
				dice_image_view.setBackgroundResource(dice_files[dice_array[dice_index][2] - 1][1]);			
			
		    	// The animated resource must be an AnimationDrawable for this cast to succeed;
		    	// start plays it as the view's background.
		    	AnimationDrawable frameAnimation = (AnimationDrawable) dice_image_view.getBackground();
		    	frameAnimation.start();
			}
		} else {
			// DICE SELECTOR 
			dice_image_view.setVisibility(View.VISIBLE);
			dice_selector_image_view.setVisibility(View.VISIBLE);

			dice_image_view.setBackgroundResource(0);
			dice_image_view.setBackgroundResource(dice_files[dice_array[dice_index][2] - 1][2]);			
		}
	}
	
	/**
	 * Releases every die and draws it plain; clickScore calls it whenever the pick changes.
	 */
	private void resetDice(){
    	for (int i = 0; i < dice_array.length; i++) {
    		dice_array[i][3] = 0;
    		
        	renderDie(i, 0);
    	}
	}
	
	/**
	 * Attaches a hold toggle to one die; the listener finds its die again from the tapped view's
	 * id.
	 */
	private void clickDie(int dice_index){
		ImageView dice_image_view = (ImageView) findViewById(dice_array[dice_index][0]);
		dice_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Taps count only up to the third roll, while round is at most 2; after that,
				// round is 3 and a tap only shows a hint.
				if ((round_main != 0 || round >= 0) && round <= 2) {
					// Finds the die by comparing the view id with column 0 of each row.
					int dice_index = getIdFromResourceId(dice_array, v.getId());

					if (dice_array[dice_index][3] == 0) {
						dice_array[dice_index][3] = 1;
								
						// DICE SELECTED
						renderDie(dice_index, 2);
					} else {
						dice_array[dice_index][3] = 0;
						
						// DICE DESELECTED
						renderDie(dice_index, 0);
					}
					
					// With all five dice held there is nothing left to roll, so the button
					// validates; with fewer held it switches back to rolling.
					if (getNumberOfSelectedDice() == 5) {
						roll_dice_mode = false;
				    	shake_phone_mode = false;
				    	
				    	updateRollDiceBtn();
					} else {
						roll_dice_mode = true;
						shake_phone_mode = true;

				    	updateRollDiceBtn();
					}
					
					// RESET AVAILABLE SCORE IF ROLL DICE MODE
					for (int i = 0; i < score_array[round_player].length; i++) {
						// Any pending pick on an open row is cleared, because holding or releasing
						// a die cancels the choice of row.
						if (score_array[round_player][i][7] == 0 && i != 6){
								if (score_array[round_player][i][6] == 1){
									score_array[round_player][i][6] = 0;
								
									hideImageView(score_array[round_player][i][1]);
									
									initScoreTextColor(score_array[round_player][i][3]);
									
						    		if (score_array[round_player][i][5] == 0) {
						    			initScoreTextColor(score_array[round_player][i][4]);
						    		} else {
						    			boldScoreTextColor(score_array[round_player][i][4]);
						    		}
								}
						}
					}
					
					// RESET SCORE CHOICE IF ROLL DICE MODE
			    	if (score_chosen){
			    		// score_choice_id is a valid row here because score_chosen is true; it
			    		// then returns to the no-pick value.
			    		score_array[round_player][score_choice_id][6] = 0;
			    		score_choice_id = 100;
						
			    		score_chosen = false;
			    	}

					// UPDATE BONUS / SUBTOTAL / TOTAL
					updateBonus();
					// The totals drop the cancelled pick's points.
					updateTotal();
				} else if(round > 2) {
					Toast.makeText(Yahtzee.this, R.string.dialog_select_validate_choice_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Attaches the pick listener to a score row. Taps work only after the first roll of the turn,
	 * and never on validated rows or the bonus row.
	 */
	private void clickScore(int score_index){
		RelativeLayout score_layout = (RelativeLayout) findViewById(score_array[round_player][score_index][0]);
		score_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (round != 0) {	
					// Finds the row by matching the tapped layout id with column 0 of the active
					// sheet.
					int score_index = getIdFromResourceId(score_array[round_player], v.getId());
										
					if (score_array[round_player][score_index][7] == 0 && score_index != 6) {
						// Tapping a different row picks it; tapping the picked row again unpicks
						// it.
						if (!score_chosen || score_index != score_choice_id) {
							score_choice_id = score_index;
									
							// SCORE SELECTED
						    score_array[round_player][score_choice_id][6] = 1;
						    
						   	showImageView(score_array[round_player][score_choice_id][1]);
						   	selectScoreTextColor(score_array[round_player][score_choice_id][3]);
						   	selectScoreTextColor(score_array[round_player][score_choice_id][4]);
					    	
						    // UPDATE SCORE DISPLAY
					    	for (int j = 0; j < score_array[round_player].length; j++) {
					    		if (j != 6) {	
					    			// Because each row has its own layout id, this yields j
					    			// itself. Every other open row then loses its pick and
					    			// highlight.
					    			int score_id = getIdFromResourceId(score_array[round_player], score_array[round_player][j][0]);
					    			
					    			if (score_id != score_choice_id && score_array[round_player][score_id][7] == 0){
						    			score_array[round_player][score_id][6] = 0;
										
						    			hideImageView(score_array[round_player][score_id][1]);
				    					
						    			initScoreTextColor(score_array[round_player][score_id][3]);
										
							    		if (score_array[round_player][score_id][5] == 0) {
							    			initScoreTextColor(score_array[round_player][score_id][4]);
							    		} else {
							    			boldScoreTextColor(score_array[round_player][score_id][4]);
							    		}
					    			}
					    		}
					    	}
							
					    	// A pick switches the button to validate at once, which ends rolling
					    	// for this turn.
					    	score_chosen = true;
					    	
					    	// FORCE SCORE CHOICE MODE
					    	roll_dice_mode = false;
					    	shake_phone_mode = false;
				    	} else {
						    // RESET SCORE
					    	score_array[round_player][score_choice_id][6] = 0;
					    	
						   	// Unpicking restores the row's open style, bold when it holds points.
						   	hideImageView(score_array[round_player][score_choice_id][1]);
						   	
						   	initScoreTextColor(score_array[round_player][score_choice_id][3]);
								
				    		if (score_array[round_player][score_choice_id][5] > 0) {
				    			boldScoreTextColor(score_array[round_player][score_choice_id][4]);
				    		} else {
				    			initScoreTextColor(score_array[round_player][score_choice_id][4]);
				    		}
							
				    		score_chosen = false;
				    		
				    		// RESET ROLL DICE MODE
				    		if (round >= 0 && round <= 2) {
						    	// Rolling resumes only if a roll is left; after the third roll the
						    	// button stays on validate.
						    	roll_dice_mode = true;
						    	shake_phone_mode = true;
				    		}
					    }
				    	
				    	// Any change of pick releases all held dice, then refreshes the bonus, the
				    	// totals and the button.
				    	resetDice();

						updateBonus();
						updateTotal();
						updateRollDiceBtn();
					}
				}
			}
		});
	}
	
	/**
	 * Counts the held dice, 0 to 5, since each flag is 0 or 1.
	 */
	private int getNumberOfSelectedDice(){
		int number = 0;
		
		for (int i = 0; i < dice_array.length; i++) {
			number = number + dice_array[i][3];
		}
		
		return number;
	}
	
	/**
	 * Returns 0 when no row matches, which maps an unknown id to the first row. array[i][0] is an
	 * Integer and resource_id is an int, so == unboxes and compares values.
	 */
	private int getIdFromResourceId(Integer[][] array, int resource_id) {
		int id = 0;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i][0] == resource_id) {
				id = i;
				
				break;
			}
		}
		
		return id;
	}

	/**
	 * Shows the one-player or two-player heading; only the two-player heading shows the current
	 * player's number.
	 */
	private void updateTitle(){
		RelativeLayout title_1_player_view = (RelativeLayout) findViewById(R.id.title_1_player);
		RelativeLayout title_2_players_view = (RelativeLayout) findViewById(R.id.title_2_players);
		
		if (players_number == 1){
			// DISPLAY TITLE 1 PLAYER
			title_1_player_view.setVisibility(View.VISIBLE);
			title_2_players_view.setVisibility(View.GONE);
		} else {
			// DISPLAY TITLE 2 PLAYERS
			title_1_player_view.setVisibility(View.GONE);
			title_2_players_view.setVisibility(View.VISIBLE);
			
	    	updatePlayerNumber();
		}
	}
	
	private void updatePlayerNumber() {
		String player_number_text = getString(R.string.player_number_text);
		// One-based player number, formatted into the player_number_text resource.
		String player_number_text_message = MessageFormat.format(player_number_text, round_player + 1);
		
		TextView player_number_text_view = (TextView) findViewById(R.id.player_number_text);
		player_number_text_view.setText(player_number_text_message);
	}
	
	
	/**
	 * Maps the roll count to its image: 0 and 1 both show round_1, 2 shows round_2 and 3 shows
	 * round_3; any other value leaves the image unchanged.
	 */
	private void updateRoundNumber() {		
		ImageView round_number_image = (ImageView) findViewById(R.id.round_number);
		
		if (round == 0) {
			round_number_image.setVisibility(View.VISIBLE);
			round_number_image.setBackgroundResource(R.drawable.round_1);
		} else if (round == 1) {
			round_number_image.setVisibility(View.VISIBLE);
			round_number_image.setBackgroundResource(R.drawable.round_1);
		} else if (round == 2) {
			round_number_image.setVisibility(View.VISIBLE);
			round_number_image.setBackgroundResource(R.drawable.round_2);
		} else if (round == 3) {
			round_number_image.setVisibility(View.VISIBLE);
			round_number_image.setBackgroundResource(R.drawable.round_3);
		}
	}
	
	private void updateRollDiceBtn(){
		Button roll_dice_btn = (Button) findViewById(R.id.roll_dice_btn);

		// The roll image in rolling mode, the validate image otherwise.
		if (roll_dice_mode) {
			roll_dice_btn.setBackgroundResource(R.drawable.btn_roll_dice);
		} else {
			roll_dice_btn.setBackgroundResource(R.drawable.btn_validate);
		}
	}
	
	/**
	 * Recomputes the bonus row of the active sheet from the upper rows that are picked or
	 * validated: 35 points when they sum to at least 63, otherwise 0. Example: three of each face
	 * gives 3 + 6 + 9 + 12 + 15 + 18 = 63, which earns 35.
	 */
	private void updateBonus(){
		int bonus = 0;
		
		for (int i = 0; i < 6; i++) {
			if (score_array[round_player][i][6] == 1 || score_array[round_player][i][7] == 1) {
				bonus = bonus + score_array[round_player][i][5];
			}
		}
		
		if (bonus >= 63) {
			bonus = 35;
			
			showImageView(score_array[round_player][6][1]);
		} else {
			bonus = 0;
			
			hideImageView(score_array[round_player][6][1]);
		}
		
		// The bonus is stored in row 6, where updateTotal counts it because that row is always
		// validated.
		score_array[round_player][6][5] = bonus;
		
		TextView score_bonus_text_view = (TextView) findViewById(score_array[round_player][6][4]);
		score_bonus_text_view.setText(Lantemex.convertPointsToString(bonus));
	}
	
	/**
	 * Recomputes the subtotal and total for the active sheet. Picked rows are counted too, so a
	 * pending pick already shows in the totals.
	 */
	private void updateTotal(){
		score_subtotal = 0;
		score_total = 0;
		
		for (int i = 0; i < score_array[round_player].length; i++) {
			if (score_array[round_player][i][6] == 1 || score_array[round_player][i][7] == 1) {
				// Rows 0 to 6 feed the subtotal. Example: aces 3 picked, fours 12 validated,
				// chance 20 validated and bonus 0 give a subtotal of 15 and a total of 35.
				if (i <= 6) {
					score_subtotal =  score_subtotal + score_array[round_player][i][5];
				}
				
				score_total =  score_total + score_array[round_player][i][5];
			}
    	}
    	
		String subtotal_text = getString(R.string.subtotal_text);
		String subtotal_text_message = MessageFormat.format(subtotal_text, Lantemex.convertPointsToString(score_subtotal));

		TextView subtotal_text_view = (TextView) findViewById(R.id.subtotal_text);
		subtotal_text_view.setText(subtotal_text_message);
		
		String total_text = getString(R.string.total_text);
		String total_text_message = MessageFormat.format(total_text, Lantemex.convertPointsToString(score_total));
		
		TextView total_text_view = (TextView) findViewById(R.id.total_text);
		total_text_view.setText(total_text_message);
	}
	
	/**
	 * Labels the other player with their number and score_competitor.
	 */
	private void updateTotalCompetitor(){
		String total_competitor_text = getString(R.string.total_competitor_text);
		// The other player's one-based number: with two players, round_player 0 gives 2 and
		// round_player 1 gives 1; with one player it is always 1.
		Object[] arguments = { ((round_player + 1) % players_number + 1), Lantemex.convertPointsToString(score_competitor) };
		String total_competitor_text_message = MessageFormat.format(total_competitor_text, arguments);
		
		TextView total_competitor_text_view = (TextView) findViewById(R.id.total_competitor_text);
		total_competitor_text_view.setText(total_competitor_text_message);
	}
}
