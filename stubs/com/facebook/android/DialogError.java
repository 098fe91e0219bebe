/*
 * Stand-in for the old Facebook Android SDK's DialogError, which no registry serves: the dialog
 * failure a Facebook.DialogListener receives. Only the type is used.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
