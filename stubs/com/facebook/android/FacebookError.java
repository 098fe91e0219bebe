/*
 * Stand-in for the old Facebook Android SDK's FacebookError, which no registry serves: the error a
 * Facebook.DialogListener receives. Only the type is used.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
