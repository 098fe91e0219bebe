/*
 * Shows the end-of-game screen. It takes the final score and winning player from the launching
 * Intent and shows them for one or two players. From there the user can save the score to the
 * ranking, open the ranking or settings, post the score to Facebook, or start another game. Views
 * and listeners that depend on stored state are set up in onResume, which reads the player count,
 * ranking index and score_saved; onPause writes ranking_index, score_saved and a reset_game flag
 * back. score_saved decides both the layout (save form or ranking block) and whether leaving asks
 * for confirmation first.
 */
package com.lantemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.text.MessageFormat;

public class EndGame extends Activity {
	// Ranking.
	private RankingHelper ranking_helper;
	// Client
	private int players_number = 1;
	/**
	 * Position returned by the last insertScore; it is loaded from and saved to the settings file
	 * so it survives the activity being recreated.
	 */
	private int ranking_index = 0;
	/**
	 * True once this game's score is in the ranking; persisted in the game state file, so a
	 * recreated screen shows the ranking block instead of the save form.
	 */
	private boolean score_saved = false;
	private int score_final = 0;
	/**
	 * Winning player's number, used only in the two-player score text.
	 */
	private int player_winner = 1;
	// Facebook
	private SharedPreferences facebook_preferences;
	/**
	 * Holds the access token and expiry across the authorize and feed calls; onActivityResult
	 * forwards results to it.
	 */
	Facebook facebook = new Facebook(Lantemex.FB_APP_ID);
	String facebook_filename = "Facebook_data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_game);
		// Get data from Yahtzee
		score_final = getIntent().getExtras().getInt("score_final");
		// The launching Intent must carry extras; with none, getExtras() returns null and onCreate
		// throws before any button is wired.
		player_winner = getIntent().getExtras().getInt("player_winner");

		Button reset_game_btn = (Button)findViewById(R.id.reset_game_btn);
		reset_game_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	// Item index 0 starts a new game and 1 returns to the menu; this order must match
		    	// the switch cases below.
		    	CharSequence[] items = {getString(R.string.dialog_new_game_text), getString(R.string.dialog_go_to_menu_text)};
		    	AlertDialog.Builder dialog_reset_game = new AlertDialog.Builder(EndGame.this);
		    	
		    	dialog_reset_game.setTitle(getString(R.string.app_name));
		    	dialog_reset_game.setCancelable(true);
		    	dialog_reset_game.setItems(items, new DialogInterface.OnClickListener() {
		    	    @Override
		    	    public void onClick(DialogInterface dialog, int item) {
		    	        // Neither case calls finish() on this activity.
		    	        switch (item){
		    	        	case 0: {
		    	        		Intent intent = new Intent(EndGame.this, Yahtzee.class);
		    					EndGame.this.startActivity(intent);
		    	        		break;
		    	        	}
		    	        	case 1: {
		    	        		Intent intent = new Intent(EndGame.this, Home.class);
		    					EndGame.this.startActivity(intent);
		    	        		break;
		    	        	}
		    	        }
		    	    }
		    	});
		    	// The positive button only closes the list dialog; choosing nothing leaves the
		    	// screen as it is.
		    	dialog_reset_game.setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    		}
		    		});
		    	dialog_reset_game.create();
		    	dialog_reset_game.show();
		    }
		});
		Button settings_btn = (Button)findViewById(R.id.settings_btn);
		settings_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(EndGame.this, Settings.class);
				EndGame.this.startActivity(intent);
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
		// Ranking.
		ranking_helper = new RankingHelper(this);
		// Get data
		SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
		players_number = settings.getInt("players_number", 1);
		ranking_index = settings.getInt("ranking_index", 0);
		
		// Must follow the read of players_number, since it picks the one- or two-player view from
		// it.
		updateScore();
		
		SharedPreferences game_state = getSharedPreferences(Lantemex.YAHTZEE_STATE_FILE, MODE_PRIVATE);
		// Read before the listeners and updateViews() below, which decide the layout from it.
		score_saved = game_state.getBoolean("score_saved", false);
		final EditText save_edit_text = (EditText)findViewById(R.id.save_edit_text);
		
		Button save_btn = (Button)findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	String username = save_edit_text.getText().toString();
		    	// An empty name is refused with a toast and nothing is written.
		    	if (username.length() == 0) {
		    		Toast.makeText(EndGame.this, R.string.ranking_username_ko_text, Toast.LENGTH_SHORT).show();
		    	} else {
					// endTransaction sits in finally, so the transaction begun here is closed
					// whether the insert succeeds or throws.
					ranking_helper.beginTransaction();
					try {
						// insertScore's return value is shown as the ranking position. On
						// SQLException, the score stays unsaved and the form stays for a retry.
						ranking_index = ranking_helper.insertScore(Lantemex.YAHTZEE_TABLE, username, score_final);
						ranking_helper.setTransactionSuccessful();
						TextView stamp_ranking_text_view = (TextView)findViewById(R.id.stamp_ranking_text);
						stamp_ranking_text_view.setText(Integer.toString(ranking_index));
						// Setting score_saved and calling updateViews here swaps the save form for
						// the ranking block at once, without waiting for a resume.
						score_saved = true;
						updateViews();
					} catch (SQLException e) {
						Toast.makeText(EndGame.this, R.string.ranking_ko_text, Toast.LENGTH_SHORT).show();
					} finally {
		                ranking_helper.endTransaction();
			        }
		        }
		    }
		});
		
		Button ranking_btn = (Button)findViewById(R.id.ranking_btn);
		ranking_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(EndGame.this, Ranking.class);
				EndGame.this.startActivity(intent);
		    }
		});
		
		
		/*** FACEBOOK ***/
		final Bundle fb_post_parameters = new Bundle();
        // The post is rebuilt on each resume; its description embeds the final score formatted by
        // convertPointsToString.
        fb_post_parameters.putString("name", getString(R.string.app_name));
        fb_post_parameters.putString("caption", getString(R.string.fb_post_wall_caption_text));
        fb_post_parameters.putString("link", Lantemex.FB_LANTEMEX_LINK);
        fb_post_parameters.putString("picture", Lantemex.FB_POST_PICTURE_URL);
        String fb_post_wall_text = getString(R.string.fb_post_wall_text);
		String fb_post_wall_text_message = MessageFormat.format(fb_post_wall_text, Lantemex.convertPointsToString(score_final));
        fb_post_parameters.putString("description", fb_post_wall_text_message);
        
		Button facebook_btn = (Button)findViewById(R.id.facebook_btn);
		facebook_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, only the alert is shown and no token is read or post sent.
				if(!ConnectionStatus.getInstance(EndGame.this).isOnline(EndGame.this)){
                	ConnectionStatus.getInstance(EndGame.this).showAlertDialog();
	            } else {
					// Get existing access_token if any
					facebook_preferences = getPreferences(MODE_PRIVATE);
					// Token and expiry come from this activity's own preferences (getPreferences),
					// not the shared settings file; a missing token or a zero expiry leaves the
					// Facebook object unchanged.
					String access_token = facebook_preferences.getString("access_token", null);
					long expires = facebook_preferences.getLong("access_expires", 0);
					if (access_token != null) {
						facebook.setAccessToken(access_token);
					}
					if (expires != 0) {
						facebook.setAccessExpires(expires);
					}
					// Only call authorize if the access_token has expired.
					if (!facebook.isSessionValid()) {
						// Authorization asks for publish_stream; only its onComplete stores the
						// new token and opens the feed dialog, so a cancelled or failed login
						// posts nothing.
						String[] scope = new String[] {"publish_stream"};
						facebook.authorize(EndGame.this, scope, 
								new Facebook.DialogListener() {
									@Override
									public void onComplete(Bundle values) {
									SharedPreferences.Editor editor = facebook_preferences.edit();
									editor.putString("access_token", facebook.getAccessToken());
									editor.putLong("access_expires", facebook.getAccessExpires());
									editor.commit();
					    		    facebook.dialog(EndGame.this, "feed", fb_post_parameters, new UpdateFacebookStatusListener());
									}
									@Override
									public void onFacebookError(FacebookError error) {}
									@Override
									public void onError(DialogError e) {}
									@Override
									public void onCancel() {}
								}
						);
					} else {
		    		    // A valid stored session skips authorization and goes straight to the feed
		    		    // dialog with the same parameters.
		    		    facebook.dialog(EndGame.this, "feed", fb_post_parameters, new UpdateFacebookStatusListener());
		    		}
	            }
			}
		});
		
		/*** NEW GAME ***/
		Button play_btn = (Button)findViewById(R.id.new_game_btn);
		play_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
				goBack();
		    }
		});
		// Called last so the Facebook block is anchored under whichever section score_saved
		// selects.
		updateViews();
	}
	@Override
    public void onBackPressed() { 
		// Back goes through goBack, so an unsaved score brings up the confirmation dialog instead
		// of leaving at once.
		goBack();
	}
	@Override
	protected void onPause() {
		// Save preferences.
		SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor settings_editor = settings.edit();
		settings_editor.putInt("ranking_index", ranking_index);
		// reset_game is set true every time this screen pauses, whatever the user did here.
		settings_editor.putBoolean("reset_game", true);
		settings_editor.commit();
		
		SharedPreferences game_state = getSharedPreferences(Lantemex.YAHTZEE_STATE_FILE, MODE_PRIVATE);
		SharedPreferences.Editor game_state_editor = game_state.edit();
		// Written here so the next onResume restores the same layout.
		game_state_editor.putBoolean("score_saved", score_saved);
		game_state_editor.commit();
		super.onPause();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	/*
	 * Auxiliar methods.
	 */
	private void goBack() {
		// Unsaved: confirm before leaving; Yes starts a new Yahtzee game, Cancel closes the dialog
		// and stays. Saved: finish() leaves without asking.
		if(!score_saved) {
	    	AlertDialog.Builder dialog_reset_game = new AlertDialog.Builder(EndGame.this);
	    	dialog_reset_game.setTitle(getString(R.string.app_name));
	    	dialog_reset_game.setMessage(getString(R.string.dialog_new_game_leave_title_text));
	    	dialog_reset_game.setCancelable(true);
	    	dialog_reset_game.setPositiveButton(getString(R.string.yes_text), new DialogInterface.OnClickListener() {
	    	   	public void onClick(DialogInterface dialog, int id) {
	    			Intent intent = new Intent(EndGame.this, Yahtzee.class);
	    			EndGame.this.startActivity(intent);
	    	    }
	    	});
	    	dialog_reset_game.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
	           	public void onClick(DialogInterface dialog, int id) {
	           		dialog.cancel();
	           	}
	    	});
	    	dialog_reset_game.create();
	    	dialog_reset_game.show();
		} else {
			finish();
		}
	}
	private void updateScore() {
		// Final score views
		RelativeLayout score_1_player_view = (RelativeLayout)findViewById(R.id.score_1_player);
		RelativeLayout score_2_players_view = (RelativeLayout)findViewById(R.id.score_2_players);
		// Any value other than 1 shows the two-player block.
		if (players_number == 1) {
			score_1_player_view.setVisibility(View.VISIBLE);
			score_2_players_view.setVisibility(View.GONE);
			
			String final_your_score_text = getString(R.string.final_score_1_player_text);
			String final_score_text = MessageFormat.format(final_your_score_text, Lantemex.convertPointsToString(score_final));
			TextView final_score_text_view = (TextView)findViewById(R.id.score_1_player_text);
			final_score_text_view.setText(final_score_text);
		} else {
			score_1_player_view.setVisibility(View.GONE);
			score_2_players_view.setVisibility(View.VISIBLE);
			
			String final_your_score_text = getString(R.string.final_score_2_players_text);
			// Arguments fill the format string in order: the winner's number first, then the
			// formatted score.
			String final_score_text = MessageFormat.format(final_your_score_text, player_winner, Lantemex.convertPointsToString(score_final));
			TextView final_score_text_view = (TextView)findViewById(R.id.score_2_players_text);
			final_score_text_view.setText(final_score_text);
		}
	}
	private void updateViews() {
    	RelativeLayout save_score_view = (RelativeLayout)findViewById(R.id.save_score);
    	RelativeLayout ranking_view = (RelativeLayout)findViewById(R.id.ranking);
    	RelativeLayout facebook_view = (RelativeLayout)findViewById(R.id.facebook);
    	// The top margin is 20 dp in pixels: density 1.5 gives (int)(20 * 1.5) = 30 px, density
    	// 2.0 gives 40 px.
    	float density = getResources().getDisplayMetrics().density;
    	
		// Exactly one of the save form and ranking block is visible, and the Facebook block gets
		// fresh layout params placing it below that one, so only one BELOW rule applies.
		if(!score_saved) {
			save_score_view.setVisibility(View.VISIBLE);
			ranking_view.setVisibility(View.GONE);
			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parameters.addRule(RelativeLayout.BELOW, R.id.save_score);
			parameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parameters.topMargin = (int) (20 * density);
			facebook_view.setLayoutParams(parameters);
		} else {
			save_score_view.setVisibility(View.GONE);
			ranking_view.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parameters.addRule(RelativeLayout.BELOW, R.id.ranking);
			parameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parameters.topMargin = (int) (20 * density);
			facebook_view.setLayoutParams(parameters);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the Facebook object so an authorize call started by the
		// Facebook button can complete and reach its listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
    public class UpdateFacebookStatusListener extends BaseDialogListener {
        @Override
        public void onComplete(Bundle values) {
            values.getString("post_id");
        }
        @Override
        public void onFacebookError(FacebookError error) {}
    	@Override
    	public void onCancel() {}
    }
}
