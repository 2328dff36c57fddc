package yayo.account;

import android.view.MotionEvent;
import android.view.View;

final class MouseTouchListener implements View.OnTouchListener {
	MouseTouchListener(YayoGameMidlet yg) {
		this.midlet = yg;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		int m ;
		int n  ;
		// 触点坐标换算到 400x240 的游戏画面
		if (paramMotionEvent.getAction() == 0) {
			// The cast applies before multiplying. Example: on an 800-pixel-wide screen, x=401.6
			// becomes 401*400/800 = 200.
			m = (int) paramMotionEvent.getX() * 400 / YayoGameMidlet.displayMetrics.widthPixels;
			// The height excludes the ad strip, so a touch below the game area can give n above
			// 240.
			n = (int) paramMotionEvent.getY() * 240 / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseDown(m, n);
		} else if (paramMotionEvent.getAction() == 1) {
			m = (int) paramMotionEvent.getX() * 400 / YayoGameMidlet.displayMetrics.widthPixels;
			n = (int) paramMotionEvent.getY() * 240 / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseUp(m, n);
		} else if (paramMotionEvent.getAction() == 2) {
			m = (int) paramMotionEvent.getX() * 400 / YayoGameMidlet.displayMetrics.widthPixels;
			n = (int) paramMotionEvent.getY() * 240 / (YayoGameMidlet.displayMetrics.heightPixels - YayoGameMidlet.AdverHeight);
			midlet.yayoMouseMove(m, n);
		}
		// Returning true keeps move and up events coming for this gesture.
		return true;
	}

	final YayoGameMidlet midlet;
}
