/*
 * Shows the main menu and routes to the ranking, settings, a new Yahtzee game and a Wikipedia info
 * page. onCreate wires the buttons that need no stored state. onResume wires the player picker,
 * refreshes the player icon and builds the locale-dependent credit link. Changing the count in the
 * picker marks reset_game, and the info page opens only when ConnectionStatus reports a network;
 * otherwise its alert is shown.
 */
package com.lantemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Main menu. It keeps the player count and reset_game in "lantemex_settings": both are read on
 * resume and written on pause.
 */
public class Home extends Activity {
	/**
	 * The picker checks item players-1, so one player is item 0 and two players item 1.
	 */
	int players = 1;
	/**
	 * Becomes true here only when the picker changes the count; nothing in this class sets it back
	 * to false, it is only reloaded from settings.
	 */
	boolean reset_game = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);   
        // Ranking button
        RelativeLayout ranking_btn = (RelativeLayout)findViewById(R.id.ranking_btn);
        ranking_btn.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(Home.this, Ranking.class);
				Home.this.startActivity(intent);
		    }
		});        
        // Settings button
        RelativeLayout settings_btn = (RelativeLayout)findViewById(R.id.settings_btn);
        settings_btn.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(Home.this, Settings.class);
				Home.this.startActivity(intent);
		    }
		});
        // New game button
        Button play_btn = (Button)findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
				// The game is started with no extras.
				Intent intent = new Intent(Home.this, Yahtzee.class);
				Home.this.startActivity(intent);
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
		SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
		// Reloaded on every resume, so a reset_game of true written by EndGame's onPause shows up
		// on return here.
		reset_game = settings.getBoolean("reset_game", false);
		players = settings.getInt("players_number", 1);
		
		RelativeLayout players_btn = (RelativeLayout)findViewById(R.id.players_btn);
		players_btn.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
		    public void onClick(View v) {
				String more_players_text = getString(R.string.two_players_dialog_text);
				CharSequence[] items = {getString(R.string.one_player_dialog_text), MessageFormat.format(more_players_text, 2)};
		    	AlertDialog.Builder dialog_players = new AlertDialog.Builder(Home.this);
		    	dialog_players.setTitle(getString(R.string.number_of_players_dialog_text));
		    	dialog_players.setCancelable(true);
		    	// Checked index is players-1: one player checks item 0, two players item 1.
		    	dialog_players.setSingleChoiceItems(items, players-1, new DialogInterface.OnClickListener() {
		    	    @Override
		    	    public void onClick(DialogInterface dialog, int item) {
		    	        // A tap applies at once: with players 1, tapping item 1 makes players 2
		    	        // and reset_game true, while tapping the current count changes nothing.
		    	        switch (item){
		    	        	case 0:{
		    	        		if(players != 1) {
		    	        			reset_game = true;
		    	        		}
		    	        		players = 1;
		    	        		updatePlayers();
		    	        		break;
		    	        	}
		    	        	case 1: {
		    	        		if(players != 2) {
		    	        			reset_game = true;
		    	        		}
		    	        		players = 2;
		    	        		updatePlayers();
		    	        		break;
		    	        	}
		    	        }
		    	    }
		    	});
		    	// OK only closes the dialog; the choice was already applied by the item tap.
		    	dialog_players.setPositiveButton(getString(R.string.ok_text), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    		}
		    		});
		    	dialog_players.create();
		    	dialog_players.show();
		    }
		});
		updatePlayers();
		// Info button
		String language = Locale.getDefault().getISO3Language();
		// Hashmap to translate between iso3 language acronyms and those used by Wikipedia among other web sites.
		Map<String, String> language_map = new HashMap<String, String>();
		// getISO3Language gives three-letter codes, e.g. "spa", mapped here to "es"; any other
		// language, such as "deu", is missing from the map and falls back to English below.
		language_map.put("eng", "en");
		language_map.put("spa", "es");
		language_map.put("fra", "fr");
		Button info_btn = (Button)findViewById(R.id.info_btn);
		info_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
				// The network check runs on each tap; offline, the alert is shown and Info is not
				// started.
				if(!ConnectionStatus.getInstance(Home.this).isOnline(Home.this)){
	    			ConnectionStatus.getInstance(Home.this).showAlertDialog();
	    		} else {
		    		Intent intent = new Intent(Home.this, Info.class);
		    		Home.this.startActivity(intent);
	    		}
		    }
		});
		
		// Credits
		TextView credits_development_link_text_view = (TextView)findViewById(R.id.credits_development_link_text);
		// This line allow links to be clicked 
		credits_development_link_text_view.setMovementMethod(LinkMovementMethod.getInstance());
		// The mapped language code becomes a path segment of the development credit link; an
		// unmapped language gets the English page.
		String credits_development_link_text = "<font color=\"#163937\"><a href=\"http://www.devstudio.example/" + (language_map.containsKey(language) ? language_map.get(language) : "en") + "/\">Dev Studio</a></font>";
		// Html.fromHtml turns the markup into a colored, linked span for the TextView.
		credits_development_link_text_view.setText(Html.fromHtml(credits_development_link_text));
		
		
		TextView credits_design_link_text_view = (TextView)findViewById(R.id.credits_design_link_text);
		credits_design_link_text_view.setMovementMethod(LinkMovementMethod.getInstance());
		// This credit link is the same for every language.
		String credits_design_link_text = "<font color=\"#163937\"><a href=\"http://www.designer.example\">Jane Designer</a></font>";
		credits_design_link_text_view.setText(Html.fromHtml(credits_design_link_text));
	}
    @Override
	protected void onPause() {
		// Save preferences.
		SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// commit writes synchronously, so these values are stored before the next activity's
		// onResume reads them.
		editor.putInt("players_number", players);
		editor.putBoolean("reset_game", reset_game);
		
		editor.commit();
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
	private void updatePlayers() {
		TextView players_initials_text_view = (TextView)findViewById(R.id.players_initials_text);
		RelativeLayout players_img = (RelativeLayout)findViewById(R.id.players_img);
		// Only 1 gets the one-player icon and text; any other count falls to default and shows two
		// players.
		switch (players) {
		case 1:{
			players_img.setBackgroundResource(R.drawable.icn_menu_1_player);
			players_initials_text_view.setText(R.string.one_player_text);
			break;
		}
		default:{
			players_img.setBackgroundResource(R.drawable.icn_menu_2_players);
			players_initials_text_view.setText(R.string.two_players_text);			
		}
		}
	}
}
