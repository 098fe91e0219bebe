package com.lantemex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Loads short sounds into a SoundPool and plays them by the index they were added under.
 */
public class SoundManager {
	private Context context;
	private SoundPool sound_pool;
	private AudioManager audio_manager;
	private HashMap<Integer, Integer> sound_pool_map = new HashMap<Integer, Integer>();

	public void initSounds(Context the_context) {
		context = the_context;
		sound_pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int sound_id) {
		sound_pool_map.put(index, sound_pool.load(context, sound_id, 1));
	}

	/**
	 * Plays at the music stream's current volume.
	 */
	public void playSound(int index) {
		float volume = (float) audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sound_pool.play(sound_pool_map.get(index), volume, volume, 1, 0, 1f);
	}
}
