/*
 * Plays game audio on the music stream in one of two ways. Slots flagged in loadedFlags play
 * through a single MediaPlayer built from resIds. Other slots play through a SoundPool, using
 * sample ids from soundMap and stream ids kept in streamIds. Slot numbers index 64-entry parallel
 * arrays, so valid slots are 0 to 63. currentLoop remembers which looping music slot is playing,
 * so pauseMusic and resumeMusic can release the player and later rebuild it.
 */
package yayo.account;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {
	private Context context;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;
	private MediaPlayer musicPlayer;
	int volume;
	/**
	 * At most 5 SoundPool streams play at once.
	 */
	private final int maxStreams = 5;
	private int[] streamIds = new int[64];
	private int[] loadedFlags = new int[64];
	private int[] resIds = new int[64];
	/**
	 * -1 means no looping music; pauseMusic and resumeMusic act only on values above 0.
	 */
	private int currentLoop = -1;

	public SoundManager(Context context){
		this.context = context;
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);  
		// Keeps the level from before the constructor changes it; playSound later passes this
		// field as the SoundPool volume.
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Integer division sets half the maximum; for example, a maximum of 15 gives 7.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		// Slots 1 and 2 become MediaPlayer music; every other slot uses the SoundPool path.
		registerSound(R.raw.mainmusic, 1);
		registerSound(R.raw.battlemusic, 2);
	}

	// marks the slot as music played through MediaPlayer
	private void registerSound(int resId, int soundno) {
		loadedFlags[soundno] = 1;
		resIds[soundno] = resId;
	}

	/**
	 * Reads the live level first, so changes made outside the app are respected, then raises it by
	 * one step without going over the maximum.
	 */
	public final void volumeUp(){
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(volume < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)){
		    volume++;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
		  
	/**
	 * Lowers the level by one step but never below 0.
	 */
	public final void volumeDown(){
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(volume > 0){
		    volume--;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
		  
	/**
	 * A loop value of -1 means loop forever and records the slot in currentLoop; any other value
	 * plays once on the MediaPlayer path.
	 */
	public final void playSound(int sound, int loop){
		if(loadedFlags[sound] == 1){
			if(musicPlayer == null){
				musicPlayer = MediaPlayer.create(context, resIds[sound]);
			}
			if(loop == -1){
				musicPlayer.setLooping(true);
				currentLoop = sound;
			}else{
				musicPlayer.setLooping(false);
			}
			musicPlayer.start();
		}else{
			// A looping pool sound that already has a stream id is resumed rather than restarted;
			// otherwise it plays only if soundMap holds a sample for the slot.
			if(streamIds[sound] > 0 && loop == -1){
				soundPool.resume(streamIds[sound]);
			}else if(soundMap.containsKey(sound)){
				streamIds[sound] = soundPool.play(soundMap.get(sound), volume, volume, 1, loop, 1f);
			}
		}
	}
	
	/**
	 * For music slots this releases the player and clears currentLoop, so resumeMusic will not
	 * restart it. For pool slots it only pauses the stream, which lets a later loop -1 play resume
	 * it.
	 */
	public final void stopSound(int sound){
		if(loadedFlags[sound] == 1){
			if(musicPlayer != null){
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
				currentLoop = -1;
			}
		}else{
			soundPool.pause(streamIds[sound]);
		}
	}

	/**
	 * currentLoop is kept here, unlike in stopSound, so resumeMusic can rebuild the player;
	 * playback then restarts from the beginning.
	 */
	public final void pauseMusic() {
		if(currentLoop > 0){
			if(musicPlayer != null){
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}
		}
	}

	public final void resumeMusic(){
		if((currentLoop > 0) && (loadedFlags[currentLoop] == 1)){
			// The null check stops resumeMusic from starting a second player while one already
			// exists.
			if(musicPlayer == null){
				musicPlayer = MediaPlayer.create(context, resIds[currentLoop]);
				musicPlayer.setLooping(true);
				musicPlayer.start();
			}
		}
	}

	/**
	 * Stops the stream of every pool slot and then releases both players; the object cannot play
	 * anything after this.
	 */
	public final void release(){
		for(int a = 0; a < 64; a++){
			if(loadedFlags[a] == 0){
				soundPool.stop(streamIds[a]);
			}
		}
		soundPool.release();
		if(musicPlayer != null){
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

}
