/*
 * Tests the game's music slots through playSounds_java, stopSounds_java and releaseSounds_java.
 * Slot 1 holds the main music and slot 2 the battle music, while slot 3 holds none. A second
 * argument of -1 loops the music and 0 plays it once. The harness records every MediaPlayer that
 * the game creates, so a count of players shows whether new music was loaded.
 */
package yayo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SoundTest extends GameHarness {
	static State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	@Test
	public void loopingMusicPausesWithTheGameAndPlaysAgainOnResume() {
		launch();
		YayoGameMidlet.playSounds_java(1, -1);
		MediaPlayer main = players.get(0);
		assertEquals(R.raw.mainmusic, shadowOf(main).getSourceResId());
		assertTrue(main.isLooping() && main.isPlaying());
		// A pause releases the player instead of pausing it, and the resume then creates a new
		// looping player.
		controller.pause();
		assertEquals(State.END, state(main));
		controller.resume();
		MediaPlayer again = players.get(1);
		assertEquals(R.raw.mainmusic, shadowOf(again).getSourceResId());
		assertTrue(again.isLooping() && again.isPlaying());
	}

	@Test
	public void musicPlaysOnceStopsAndIsReleasedAndAnEmptySlotIsSkipped() {
		launch();
		YayoGameMidlet.playSounds_java(2, 0);
		MediaPlayer battle = players.get(0);
		assertEquals(R.raw.battlemusic, shadowOf(battle).getSourceResId());
		assertFalse(battle.isLooping());
		assertTrue(battle.isPlaying());
		YayoGameMidlet.stopSounds_java(2);
		assertEquals(State.END, state(battle));
		// Stopped music is not started again by a pause and resume.
		controller.pause().resume();
		// a slot that holds no music plays nothing, and nothing was loaded into it
		YayoGameMidlet.playSounds_java(3, 0);
		YayoGameMidlet.stopSounds_java(3);
		// Still one player: neither the resume nor empty slot 3 created another.
		assertEquals(1, players.size());
		YayoGameMidlet.playSounds_java(1, -1);
		// releaseSounds releases the main music that the line above started as the second player.
		YayoGameMidlet.releaseSounds_java(0);
		assertEquals(State.END, state(players.get(1)));
	}
}
