package yayo.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import accountserver.AccountServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Launches the game as Android does (on the 800x480 screen of robolectric.properties) and stops its timer after each test. */
abstract class GameHarness {
	ActivityController<YayoGameMidlet> controller;

	YayoGameMidlet launch() {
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

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int tries = 0; !done.getAsBoolean(); tries++) {
			if (tries == 100) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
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
}
