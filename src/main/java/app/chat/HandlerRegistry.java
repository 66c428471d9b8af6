package app.chat;

import java.util.Hashtable;

/**
 * Maps a registry key to the parser of its lines.
 */
public final class HandlerRegistry {
	private final Hashtable parsers = new Hashtable();

	public final void register(final String key, final LineParser parser) {
		parsers.put(key, parser);
	}

	public final LineParser get(final String key) {
		return (LineParser) parsers.get(key);
	}
}
