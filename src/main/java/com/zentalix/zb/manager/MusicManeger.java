/*
 * Singleton sound-effect player. inits creates one SoundPool with up to four streams, loadSfx maps
 * caller-chosen keys to loaded sound ids, and play looks a key up and plays it at full volume
 * unless effects are switched off.
 */
package com.zentalix.zb.manager;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 音效: SoundPool播放res/raw中的声音, 可开关.
 */
public class MusicManeger {

	private static MusicManeger instance;

	private SoundPool soundPool;
	private Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private boolean musicAble = true;

	public static MusicManeger getInstance() {
		if (instance == null) {
			instance = new MusicManeger();
		}
		return instance;
	}

	public void inits(Context ctx) {
		if (soundPool == null) {
			// Created only once, so later inits calls keep the existing pool and its loaded
			// sounds.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
	}

	public void setMusicAble(boolean musicAble) {
		this.musicAble = musicAble;
	}

	/** 加载音效, 以key播放 */
	public void loadSfx(Context ctx, int resId, int key) {
		// Requires inits first, because soundPool is null until then; loading the same key again
		// replaces the old id.
		sounds.put(key, soundPool.load(ctx, resId, 1));
	}

	/** loop: 0不循环, -1一直循环 */
	public void play(int key, int loop) {
		Integer soundId = sounds.get(key);
		// Keys that were never loaded are ignored without any error.
		if (musicAble && soundId != null) {
			soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
		}
	}
}
