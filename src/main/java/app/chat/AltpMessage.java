package app.chat;

/**
 * A chat message: its sender and its text.
 */
public class AltpMessage {
	private final String sender;

	private final String body;

	public AltpMessage(final String from, final String to, final String body) {
		this.sender = from;
		this.body = body;
	}

	public final String getSender() {
		return sender;
	}

	public final String getBody() {
		return body;
	}
}
