/*
 * Stand-in for the usage statistics SDK com.stats.client: only the members that the game calls.
 * Each call is logged with android.util.Log under the tag StatsClient; nothing is sent, so the
 * server address that the game sets is never called.
 */
package com.stats.client;

import android.content.Context;
import android.util.Log;

public final class StatsClient {
	public static final String TAG = "StatsClient";

	public static void setServerUrl(String url) {
		Log.i(TAG, "setServerUrl " + url);
	}

	public static void initialize(Context context) {
		Log.i(TAG, "initialize");
	}

	public static void register(Context context) {
		Log.i(TAG, "register");
	}

	public static void startSession(Context context) {
		Log.i(TAG, "startSession");
	}

	public static void reportLaunch(Context context) {
		Log.i(TAG, "reportLaunch");
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
