/*
 * Immutable notice built by NoticeHandler from a line's room id, sender and remaining text; the
 * room id is kept as the key.
 */
package app.chat;

public final class NoticeMessage {
	private final String key;

	private final String sender;

	private final String text;

	public NoticeMessage(final String roomId, final String sender, final String text) {
		this.key = roomId;
		this.sender = sender;
		this.text = text;
	}

	public final String getKey() {
		return key;
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}
}
