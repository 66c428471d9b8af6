package app.chat;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time; a phone or machine without sound plays nothing.
 */
public final class MusicPlayer {
	private Player player;

	public final synchronized void play(final String path, final boolean loop) {
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.setLoopCount(loop ? -1 : 1);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	public final synchronized void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
