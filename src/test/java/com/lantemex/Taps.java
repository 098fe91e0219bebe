/*
 * Robolectric helpers that click views or the latest alert dialog, then run the main looper so
 * posted work finishes before tests read results.
 */
package com.lantemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taps views, reads what they show and what the app stored or started. */
final class Taps {
	/**
	 * Idling lets work the click posts run before the caller checks state.
	 */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int background(Activity activity, int id) {
		// Gives the drawable resource id the background came from.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null when nothing was started; each call takes the next queued intent.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void item(int index) {
		// Acts on the most recently shown alert dialog.
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	static void button(int which) {
		dialog().getButton(which).performClick();
		idle();
	}
}
