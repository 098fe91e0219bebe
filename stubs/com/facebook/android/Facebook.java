/*
 * Stand-in for the old Facebook Android SDK's Facebook class, which no registry serves; a sign-in
 * service is not rebuilt here. authorize signs in at once with a token it makes and an expiry;
 * dialog shows the post in an AlertDialog and completes with a post_id when it is accepted.
 * Only the members that EndGame calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private final String app_id;
	private String access_token;
	private long access_expires;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	public Facebook(String app_id) {
		this.app_id = app_id;
	}

	public void setAccessToken(String token) {
		access_token = token;
	}

	public String getAccessToken() {
		return access_token;
	}

	public void setAccessExpires(long time) {
		access_expires = time;
	}

	public long getAccessExpires() {
		return access_expires;
	}

	/**
	 * A token is valid until its expiry; an expiry of 0 never ends.
	 */
	public boolean isSessionValid() {
		return access_token != null && (access_expires == 0 || System.currentTimeMillis() < access_expires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		access_token = app_id + "|" + UUID.randomUUID();
		access_expires = System.currentTimeMillis() + TOKEN_LIFETIME;
		Bundle values = new Bundle();
		values.putString("access_token", access_token);
		values.putString("expires_in", Long.toString(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/**
	 * authorize completes at once, so no activity result is awaited.
	 */
	public void authorizeCallback(int request_code, int result_code, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(parameters.getString("name"));
		builder.setMessage(parameters.getString("caption") + "\n" + parameters.getString("description") + "\n" + parameters.getString("link"));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Bundle values = new Bundle();
				values.putString("post_id", app_id + "_" + UUID.randomUUID());
				listener.onComplete(values);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		builder.show();
	}
}
