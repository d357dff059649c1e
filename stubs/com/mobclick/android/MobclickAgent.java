/*
 * Stand-in for the MobclickAgent usage-analytics service, which no package registry serves.
 * It sends nothing anywhere: each report is only written to the log under the tag "MobclickAgent".
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}
}
