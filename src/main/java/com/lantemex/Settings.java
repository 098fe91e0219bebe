/*
 * Shows three toggle rows and keeps them in sync with shared preferences. Each time the screen
 * resumes, it reads the three flags (true if absent), sets each row's click to flip its flag and
 * redraw its indicator, then draws all three. On pause it writes the flags back, so leaving the
 * screen by any route saves the current choices.
 */
package com.lantemex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Edits three on/off preferences stored in the file named by Lantemex.SETTINGS_FILENAME.
 */
public class Settings extends Activity {
  /**
   * These hold their defaults only until onResume loads stored values; onPause saves whatever they
   * hold at that moment.
   */
  boolean sound_on = true;
  boolean vibrate_on = true;
  boolean shake_to_roll = true;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.settings);
    
    // Back only finishes the activity; the save happens in onPause, which runs as the activity
    // finishes.
    Button back_btn = (Button) findViewById(R.id.back_btn); 
    
    back_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { Settings.this.finish(); }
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
    
    // Reading on every resume, not once in onCreate, picks up values written elsewhere while this
    // screen was paused.
    SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
    sound_on = settings.getBoolean("sound_on", true);
    
    RelativeLayout sound_btn = (RelativeLayout) findViewById(R.id.sound_btn);
    // A new listener is set on each resume and replaces the previous one, so clicks never toggle
    // twice.
    sound_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
    	sound_on = !sound_on; 
    	updateSound();
      }
    });
    
    vibrate_on = settings.getBoolean("vibrate_on", true);
    
    RelativeLayout vibrate_btn = (RelativeLayout) findViewById(R.id.vibrate_btn);
    vibrate_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
    	vibrate_on = !vibrate_on;
    	updateVibrate();
      }
    });
    
    shake_to_roll = settings.getBoolean("shake_to_roll", true);
    
    RelativeLayout shake_btn = (RelativeLayout) findViewById(R.id.shake_btn);
    shake_btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
    	shake_to_roll = !shake_to_roll;
        updateShake();
      }
    });
    
    // Clicks redraw only when a flag changes, so the loaded state must be drawn here once.
    updateSound();
    updateVibrate();
    updateShake();
  }
  
  @Override
  protected void onPause() {
    SharedPreferences settings = getSharedPreferences(Lantemex.SETTINGS_FILENAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("sound_on", sound_on);
    editor.putBoolean("vibrate_on", vibrate_on);
    editor.putBoolean("shake_to_roll", shake_to_roll);
    // commit writes synchronously before super.onPause; its boolean result is ignored.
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
  
  /**
   * Each of the three update methods maps one flag to the on or off drawable of its image view.
   */
  private void updateSound() {
	RelativeLayout sound_layout = (RelativeLayout) findViewById(R.id.sound_img);
        
	if (sound_on) {
      sound_layout.setBackgroundResource(R.drawable.icn_settings_on);
	} else {
      sound_layout.setBackgroundResource(R.drawable.icn_settings_off);
	}
  }
  
  private void updateVibrate() {
	RelativeLayout vibrate_layout = (RelativeLayout) findViewById(R.id.vibrate_img);
        
	if (vibrate_on) {
      vibrate_layout.setBackgroundResource(R.drawable.icn_settings_on);
	} else {
      vibrate_layout.setBackgroundResource(R.drawable.icn_settings_off);
	}
  }
  
  private void updateShake() {
	RelativeLayout shake_to_roll_layout = (RelativeLayout) findViewById(R.id.shake_img);
        
	if (shake_to_roll) {
      shake_to_roll_layout.setBackgroundResource(R.drawable.icn_settings_on);
	} else {
      shake_to_roll_layout.setBackgroundResource(R.drawable.icn_settings_off);
	}
  }
}
