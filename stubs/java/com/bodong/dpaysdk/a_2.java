/*
 * Stand-in for the payment SDK's entry point (com.bodong.dpaysdk), whose login, recharge and
 * billing services are not rebuilt here. Only the members that the game calls. It answers as an
 * unpaid, logged-out player: only a test's own call to setLoggedIn or setAnswer changes that.
 */
package com.bodong.dpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bodong.dpaysdk.entity.e;
import com.bodong.dpaysdk.g.c;

import java.util.ArrayList;

public final class a_2 {
	public static final String TAG = "dpaysdk";
	public static final String RECHARGE_ACTION = "com.bodong.dpaysdk.RechargeActivity";
	private static boolean loggedIn;
	private static int answerCode = 1;
	private static String answerMessage = "未支付";

	/** Sets the SDK up. */
	public static void a(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	/** Opens the recharge screen for result 12. */
	public static void a(Activity activity) {
		activity.startActivityForResult(new Intent(RECHARGE_ACTION), 12);
	}

	/** Opens the login screen that the action names, for result 11. */
	public static void a(Activity activity, String loginAction) {
		activity.startActivityForResult(new Intent(loginAction), 11);
	}

	/** Whether the player is logged in. */
	public static boolean k() {
		return loggedIn;
	}

	/** Pays for the orders, then answers the callback on the main thread. */
	public static void a(ArrayList<e> orders, final c callback) {
		for (e order : orders) Log.i(TAG, "pay product " + order.a + " x" + order.b);
		final c_2 result = new c_2();
		result.w = answerCode;
		result.x = answerMessage;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.a(result);
			}
		});
	}

	/** For tests only. */
	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	/** For tests only: the result code (0 paid) and message of the next payments. */
	public static void setAnswer(int code, String message) {
		answerCode = code;
		answerMessage = message;
	}
}
