/*
 * Immutable pair of a room id, kept as the key, and a text, read back through getters.
 */
package app.chat;

public final class ListMessage {
	private final String key;

	private final String text;

	public ListMessage(final String roomId, final String text) {
		this.key = roomId;
		this.text = text;
	}

	public final String getKey() {
		return key;
	}

	public final String getText() {
		return text;
	}
}
