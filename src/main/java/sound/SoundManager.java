/*
 * Keeps one shared instance holding a looping player per raw resource id. playSound creates and
 * starts a player only when that id has none, and stopSound stops, releases and drops it, so that
 * the same id can be played again.
 */
package sound;

import android.media.MediaPlayer;

import com.selrador.luanch.LaunchAndriod;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	private static SoundManager instance;

	private final Map<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/** Plays the raw resource in a loop, unless it is playing already. */
	public void playSound(int resId) {
		if (players.containsKey(resId)) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(LaunchAndriod.getInstance(), resId);
		if (player != null) {
			player.setLooping(true);
			player.start();
			players.put(resId, player);
		}
	}

	public void stopSound(int resId) {
		// remove gives null for an id that is not playing, so a second stop does nothing.
		MediaPlayer player = players.remove(resId);
		if (player != null) {
			player.stop();
			player.release();
		}
	}
}
