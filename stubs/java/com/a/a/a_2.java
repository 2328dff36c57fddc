/*
 * Stand-in for the second usage statistics SDK (com.a.a): only the member that the game calls.
 * Each event is logged with android.util.Log under the tag a_2; nothing is sent.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {
	public static final String TAG = "a_2";

	public static void a(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}
}
