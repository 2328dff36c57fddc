package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bodong.dpaysdk.a_2;
import com.stats.client.StatsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameHarness {
	/**
	 * The grey that fills the screen around the scaled native frame.
	 */
	static final int BORDER = 0xFF808080;

	@Test
	public void launchShowsTheGameViewAndStartsTheTimerStatsAndSdk() {
		YayoGameMidlet game = launch();
		// The GameView is added to the layout view found by this id.
		assertSame(game.findViewById(0x7f08006a), YayoGameMidlet.gview.getParent());
		assertNotNull(YayoGameMidlet.mTimer);
		assertEquals("游戏启动", ShadowToast.getTextOfLatestToast());
		// Launch calls the statistics client in this order: server address, initialize, register,
		// startSession, reportLaunch and then onResume.
		assertEquals("[setServerUrl http://203.0.113.10/stats/index.php?, initialize, register, startSession, reportLaunch, onResume]",
				logs(StatsClient.TAG));
		assertEquals("[init yayo.account]", logs(a_2.TAG));
	}

	/** Calls yayoExitGame_java as the native game does, with System.exit refused so that the test JVM lives on. */
	static void exitGame() {
		// checkPermission allows everything else, so only the exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			YayoGameMidlet.yayoExitGame_java(0);
			// Reaching this line means the exit path returned without calling System.exit.
			fail("System.exit was not called");
		} catch (SecurityException expected) {
		} finally {
			// Removing the manager stops it from refusing exits in later tests.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void theNativeFrameIsScaledToTheScreenAboveTheAdStrip() {
		launch();
		// A 48-pixel ad strip leaves 480 - 48 = 432 rows for the frame. (400,216) is the middle of
		// those rows, and (400,460) lies inside the strip, which stays transparent (0).
		YayoGameMidlet.AdverHeight = 48;
		try {
			Bitmap screen = drawScreen();
			assertEquals(BORDER, screen.getPixel(2, 2));
			assertEquals(BACKGROUND, screen.getPixel(400, 216));
			assertEquals(BORDER, screen.getPixel(797, 429));
			assertEquals(0, screen.getPixel(400, 460));
		} finally {
			// AdverHeight is static, so it must be set back to 0 for the tests that follow.
			YayoGameMidlet.AdverHeight = 0;
		}
	}

	/** Whether the GameView is asked to redraw while the test waits for the given time. */
	static boolean redrawnWithin(long millis) throws InterruptedException {
		// Running queued work before clearing the flag keeps earlier redraws from being counted.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(YayoGameMidlet.gview).clearWasInvalidated();
		Thread.sleep(millis);
		// The timer posts its redraw to the main looper, and idling runs it so that the flag can
		// be set.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(YayoGameMidlet.gview).wasInvalidated();
	}

	@Test
	public void theNativeGameAsksForARedraw() {
		launch();
		// With the timer stopped, only the flush call can cause the redraw.
		YayoGameMidlet.stopTimer_java(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(YayoGameMidlet.gview).clearWasInvalidated();
		YayoGameMidlet.yayoFlushScreen_java(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(YayoGameMidlet.gview).wasInvalidated());
	}

	@Test
	public void oneRefreshTimerRedrawsAtATimeAndStartsAgainAfterAStop() throws Exception {
		launch();
		assertTrue(redrawnWithin(300));
		Timer running = YayoGameMidlet.mTimer;
		// Starting again while a timer runs keeps that same Timer instead of adding a second one.
		YayoGameMidlet.startTimer_java(0);
		assertSame(running, YayoGameMidlet.mTimer);
		YayoGameMidlet.stopTimer_java(0);
		assertNull(YayoGameMidlet.mTimer);
		assertNull(YayoGameMidlet.mTimerTask);
		assertFalse(redrawnWithin(300));
		YayoGameMidlet.startTimer_java(0);
		assertNotNull(YayoGameMidlet.mTimerTask);
		assertNotSame(running, YayoGameMidlet.mTimer);
		// A pause stops the timer and a resume starts a new one.
		controller.pause();
		assertNull(YayoGameMidlet.mTimer);
		controller.resume();
		assertNotNull(YayoGameMidlet.mTimer);
	}

	@Test
	public void theProgressDialogShowsAndIsDismissed() {
		YayoGameMidlet game = launch();
		YayoGameMidlet.showProgressDialog();
		assertSame(game.getProgressDialog(), ShadowDialog.getLatestDialog());
		assertTrue(game.getProgressDialog().isShowing());
		game.dismissProgressDialog();
		assertFalse(game.getProgressDialog().isShowing());
	}

	@Test
	public void exitReleasesTheSoundsTellsTheGameAndFinishes() {
		YayoGameMidlet game = launch();
		// Starts slot 1's looping music, so that the exit has a player to release.
		YayoGameMidlet.playSounds_java(1, -1);
		exitGame();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(0xFFFFFFFF, framePixel(350, 10)); // the stand-in's exit mark
		assertTrue(game.isFinishing());
	}

	@Test
	public void statisticsFollowPauseResumeLoginPurchaseAndExit() {
		launch();
		// Clears the launch's own log lines, so only the calls below are compared.
		ShadowLog.clear();
		controller.pause().resume();
		YayoGameMidlet.yayoIsLogin_java(0);
		YayoGameMidlet.yayoPay_java("plxm", "0000", "");
		shadowOf(Looper.getMainLooper()).idle();
		exitGame();
		// The login and the exit reach the statistics client as events, while the purchase start
		// reaches only the second statistics SDK.
		assertEquals("[onPause, onResume, onEvent plxm_login, onEvent plxm_exit]", logs(StatsClient.TAG));
		assertEquals("[onEvent plxm_zhuce]", logs(com.a.a.a_2.TAG));
	}
}
