/*
 * Checks whether the device has an active, connected network and shows a dismissable alert when it
 * has not. One shared instance is handed out by getInstance, which also stores the given Context.
 * showAlertDialog builds its dialog on that stored Context, so callers pass the current activity
 * to getInstance before showing the alert.
 */
package com.lantemex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionStatus {
	private static ConnectionStatus instance = new ConnectionStatus();
	static Context app_context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;
	private ConnectionStatus() {

	}

	public static ConnectionStatus getInstance(Context ctx) {
		app_context = ctx;
		return instance;
	}

	public Boolean isOnline(Context con) {
		try {
			connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() && 
					networkInfo.isConnected();
			return connected;

		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// Reached only after an exception; it returns the result of the last successful check, or
		// false if none has succeeded yet.
		return connected;
	}

	public void showAlertDialog() {
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(app_context);

		dialog_builder.setTitle(R.string.app_name);
		dialog_builder.setMessage(R.string.no_internet_connection);
		dialog_builder.setCancelable(true);
		dialog_builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int id) {
			}
		});
		dialog_builder.create();
		dialog_builder.show();
	}
}
