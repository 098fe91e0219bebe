package com.lantemex;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Base of the Facebook dialog listeners: errors are logged and a cancel is ignored, so a subclass
 * only writes onComplete and whatever it handles otherwise.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {
	@Override
	public void onFacebookError(FacebookError e) {
		Log.e("facebook", "Facebook error", e);
	}
	@Override
	public void onError(DialogError e) {
		Log.e("facebook", "Dialog error", e);
	}
	@Override
	public void onCancel() {
	}
}
