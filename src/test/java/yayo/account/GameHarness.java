package yayo.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;

import accountserver.AccountServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launches the game as Android does (on the 800x480 screen of robolectric.properties) and stops its timer after each test. */
abstract class GameHarness {
	/** The native stand-in's background: nothing has reached the game at that spot. */
	static final int BACKGROUND = 0xFF102040;
	ActivityController<YayoGameMidlet> controller;
	/** The music players that the game made, oldest first. */
	final List<MediaPlayer> players = new ArrayList<>();

	YayoGameMidlet launch() {
		// the host's part: Robolectric's MediaPlayer plays only media that it has been told of
		for (int music : new int[] {R.raw.mainmusic, R.raw.battlemusic}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://yayo.account/" + music), new MediaInfo(1000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		return controller.get();
	}

	/** Starts the account server stand-in and points the JVM's HTTP proxy setting at it. */
	static HttpServer startAccountServer() throws IOException {
		HttpServer server = AccountServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** The AccountManager that the last launch made. */
	static AccountManager owner() throws Exception {
		Field instance = AccountManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		return (AccountManager) instance.get(null);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int tries = 0; !done.getAsBoolean(); tries++) {
			if (tries == 100) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	/** What the stand-in SDKs logged under a tag. */
	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList().toString();
	}

	/** A pixel of the native stand-in's frame, freshly painted. */
	static int framePixel(int x, int y) {
		YayoGameMidlet.ygm.yayoPaint();
		return YayoGameMidlet.ygm.getScreenBuffer()[y * YayoGameMidlet.screenW_android + x];
	}

	/** The screen as the GameView draws it. */
	static Bitmap drawScreen() {
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		YayoGameMidlet.gview.draw(new Canvas(screen));
		return screen;
	}

	@After
	public void stopTimer() {
		YayoGameMidlet.stopTimer_java(0);
	}

	/** A sync still under way would read the next test's proxy setting and write into its files. */
	@After
	public void waitForTheSync() throws Exception {
		AccountManager owner = owner();
		waitFor(() -> !owner.busy);
	}
}
