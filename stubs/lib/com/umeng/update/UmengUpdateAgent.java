/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no package registry serves and whose
 * update service this app cannot reach. Written from this app's caller (MeActivity's version
 * check): every check answers that no update is available, so, as the service does for that answer
 * when no listener is set, nothing is shown and nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		// the stand-in's answer is the same on any network
	}

	/** Checks for a newer version of the app: the answer is always "no update available". */
	public static void update(Context context) {
		Log.i(TAG, "update check: no update available");
	}
}
