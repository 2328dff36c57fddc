package yayo.account;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the host's part, Android's through Robolectric, runs the account server
 * stand-in and launches the game on an 800x480 landscape screen (robolectric.properties).
 * Run with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends GameHarness {
	@Test
	public void start() throws Exception {
		startAccountServer();
		File saved = new File(launch().getFilesDir(), "yayouserid.txt");
		waitFor(() -> saved.length() == 41);
		System.out.println("Player id from the account server stand-in: " + PurchaseHelper.userId);
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			drawScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Game screen written to " + png.getAbsolutePath());
		controller.pause();
	}
}
