/*
 * Turns touches on the game view into 400x240 game-space positions and passes down, up and move to
 * the matching native mouse methods; other actions are ignored.
 */
package yayo.account;

import android.view.MotionEvent;
import android.view.View;

final class MouseTouchListener implements View.OnTouchListener {
	MouseTouchListener(YayoGameMidlet midlet) {
		this.midlet = midlet;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int x ;
		int y  ;
		// 触点坐标换算到 400x240 的游戏画面
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The cast truncates getX before the integer math: on an 800-pixel-wide display, x
			// 400.7 gives 400 * 400 / 800 = 200.
			x = (int) event.getX() * YayoGameMidlet.screenW_android / YayoGameMidlet.displayMetrics.widthPixels;
			// The height excludes the ad strip, so a touch below the game area can give y above
			// 240.
			y = (int) event.getY() * YayoGameMidlet.screenH_android / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseDown(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			x = (int) event.getX() * YayoGameMidlet.screenW_android / YayoGameMidlet.displayMetrics.widthPixels;
			y = (int) event.getY() * YayoGameMidlet.screenH_android / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseUp(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			x = (int) event.getX() * YayoGameMidlet.screenW_android / YayoGameMidlet.displayMetrics.widthPixels;
			y = (int) event.getY() * YayoGameMidlet.screenH_android / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseMove(x, y);
		}
		// Returns true for every event, including ignored actions, so the view consumes them all.
		return true;
	}

	/**
	 * Activity whose native methods receive the events.
	 */
	final YayoGameMidlet midlet;
}
