package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bodong.dpaysdk.a_2;
import com.stats.client.StatsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameHarness {
	static final int BORDER = 0xFF808080, BACKGROUND = 0xFF102040;

	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList().toString();
	}

	@Test
	public void launchShowsTheGameViewAndStartsTheTimerStatsAndSdk() {
		YayoGameMidlet game = launch();
		assertSame(game.findViewById(0x7f08006a), YayoGameMidlet.gview.getParent());
		assertNotNull(YayoGameMidlet.mTimer);
		assertEquals("游戏启动", ShadowToast.getTextOfLatestToast());
		assertEquals("[setServerUrl http://203.0.113.10/stats/index.php?, initialize, register, startSession, reportLaunch, onResume]",
				logs(StatsClient.TAG));
		assertEquals("[init yayo.account]", logs(a_2.TAG));
	}

	@Test
	public void theNativeFrameIsScaledToTheScreenAboveTheAdStrip() {
		launch();
		YayoGameMidlet.AdverHeight = 48;
		try {
			Bitmap screen = drawScreen();
			assertEquals(BORDER, screen.getPixel(2, 2));
			assertEquals(BACKGROUND, screen.getPixel(400, 216));
			assertEquals(BORDER, screen.getPixel(797, 429));
			assertEquals(0, screen.getPixel(400, 460));
		} finally {
			YayoGameMidlet.AdverHeight = 0;
		}
	}
}
