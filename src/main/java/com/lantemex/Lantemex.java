/*
 * Application subclass that holds app-wide settings: a debug flag, sharing values, the names used
 * for the preferences file, the saved-state file and two tables, and a helper that formats a score
 * as a string of at least two characters.
 */
package com.lantemex;

import android.app.Application;

public class Lantemex extends Application {
  public static boolean debug_mode = false;
  public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
  public static final String FB_POST_PICTURE_URL = "http://www.dicegame.example/images/ic_facebook.png";
  public static final String FB_LANTEMEX_LINK = "http://www.dicegame.example";
  public static final String SETTINGS_FILENAME = "lantemex_settings";
  public static final String YAHTZEE_STATE_FILE = "yathzee_state";
  public static final String YAHTZEE_TABLE = "yahtzee";
  public static final String CACHO_TABLE = "cacho";
  
  /**
   * Pads only one-character results: 7 becomes "07", while 42, 105 and -5 are returned unchanged.
   */
  public static String convertPointsToString(int points) {
    String points_string = Integer.toString(points);
    
    // If the score is a single digit, pad the string with a zero
    if (points_string.length() == 1) points_string = "0" + points_string;
    
    return points_string;
  }
}
