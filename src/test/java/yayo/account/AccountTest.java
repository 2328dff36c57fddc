package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends GameHarness {
	@Test
	public void launchSavesTheAnsweredIdAndTheNextLaunchReadsItBack() throws Exception {
		HttpServer server = startAccountServer();
		try {
			File saved = new File(launch().getFilesDir(), "yayouserid.txt");
			// 41 is 9 id digits plus 32 hex digits, so a full length means the background sync has
			// finished writing the file.
			waitFor(() -> saved.length() == 41);
			String content = Files.readString(saved.toPath());
			String id = content.substring(0, 9);
			assertNotEquals("888888888", id);
			assertEquals(id + AccountManager.md5Hex((id + "Example Games Ltd.").getBytes()), content);
			// Destroying the activity and launching again makes AccountManager read the id from
			// the file.
			controller.pause().stop().destroy();
			launch();
			assertEquals(id, AccountManager.userId);
			AccountManager owner = owner();
			// The relaunch starts its own sync, which must finish before a second sync is started.
			waitFor(() -> !owner.busy);
			// markup in the nickname or password reaches the server as text
			AccountManager.startSync(id, "a<b", "Tom & Jerry");
			waitFor(() -> !owner.busy);
			assertEquals(0, owner.status);
		} finally {
			server.stop(0);
			System.setProperty("http.proxyPort", "1");
		}
	}

	@Test
	public void aSavedIdWithAWrongCheckOrLengthGivesNoId() {
		launch();
		// The check is computed for 987654321, not for the saved 123456789, so the id is refused.
		YayoGameMidlet.yayoWriteFILE_java(("123456789" + AccountManager.md5Hex("987654321Example Games Ltd.".getBytes())).getBytes(), "yayouserid.txt");
		assertNull(AccountManager.readSavedUserId());
		// Nine digits with no check part is the wrong length.
		YayoGameMidlet.yayoWriteFILE_java("123456789".getBytes(), "yayouserid.txt");
		assertNull(AccountManager.readSavedUserId());
	}

	@Test
	public void anUnreachableServerLeavesStatus2UntilSyncHandlerResetsItAndAnEmptyReplyReachesIt() throws Exception {
		launch();
		AccountManager owner = owner();
		waitFor(() -> !owner.busy);
		assertEquals(2, owner.status);
		// Idling the main looper runs the handler's pending message, and that message sets status
		// back to 0.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return owner.status == 0;
		});
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		try {
			AccountManager.startSync("888888888", "8888", "8888");
			waitFor(() -> owner.handler.hasMessages(0));
		} finally {
			empty.stop(0);
			System.setProperty("http.proxyPort", "1");
		}
	}
}
