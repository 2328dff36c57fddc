package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest extends GameHarness {
	/**
	 * A press is opaque red with the code in green: pressed(12) is 0xFFFF0C00, and pressed(888)
	 * keeps only 888 & 0xFF = 0x78, giving 0xFFFF7800.
	 */
	static int pressed(int code) {
		return 0xFFFF0000 | (code & 0xFF) << 8;
	}

	static int released(int code) {
		// A release sets blue instead of red: released(12) is 0xFF000CFF.
		return 0xFF0000FF | (code & 0xFF) << 8;
	}

	static void key(YayoGameMidlet game, int action, int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void mappedKeysReachTheGameOnPressAndRelease() {
		YayoGameMidlet game = launch();
		// The up arrow reaches the game as key 12.
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(pressed(12), framePixel(10, 10));
		key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(released(12), framePixel(30, 10));
		// The A key reaches the game as 888.
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		assertEquals(pressed(888), framePixel(10, 10));
		// Star arrives through onKeyPreIme rather than dispatchKeyEvent and becomes game key 10.
		YayoGameMidlet.gview.onKeyPreIme(KeyEvent.KEYCODE_STAR, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
		assertEquals(pressed(10), framePixel(10, 10));
		YayoGameMidlet.gview.onKeyPreIme(KeyEvent.KEYCODE_STAR, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STAR));
		assertEquals(released(10), framePixel(30, 10));
		// onKeyShortcut takes a null event here, and the pound key reaches the game as a release
		// of key 11.
		YayoGameMidlet.gview.onKeyShortcut(KeyEvent.KEYCODE_POUND, null);
		assertEquals(released(11), framePixel(30, 10));
	}

	@Test
	public void centreAndBackAreSwallowed() {
		YayoGameMidlet game = launch();
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both marks still show the background, so neither centre nor back reached the game.
		assertEquals(BACKGROUND, framePixel(10, 10));
		assertEquals(BACKGROUND, framePixel(30, 10));
		// Back does not finish the activity either.
		assertFalse(game.isFinishing());
	}

	@Test
	public void volumeKeysStepTheMusicVolumeWithinItsRange() {
		YayoGameMidlet game = launch();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The launch sets the music volume to half of its maximum.
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(max / 2 - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At the maximum, volume up leaves the volume unchanged.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At 0, volume down leaves it at 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Volume keys change the stream only and are not passed to the game.
		assertEquals(BACKGROUND, framePixel(10, 10));
	}

	@Test
	public void homeOpensTheHomeScreen() {
		YayoGameMidlet game = launch();
		// onKeyDown returns true for home and starts the home screen itself.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		Intent home = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void touchesReachTheGameIn400x240Coordinates() {
		launch();
		// Coordinates are halved and truncated: 401.6 becomes 200.8, which becomes 200, so the
		// down lands at (200,100), the move at (300,150) and the up at (50,200).
		YayoGameMidlet.gview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 401.6f, 200, 0));
		YayoGameMidlet.gview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 600, 300, 0));
		YayoGameMidlet.gview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(0xFF00FF00, framePixel(200, 100));
		assertEquals(0xFFFFFF00, framePixel(300, 150));
		assertEquals(0xFF00FFFF, framePixel(50, 200));
	}
}
