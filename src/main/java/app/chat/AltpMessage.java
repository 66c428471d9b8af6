package app.chat;

/**
 * A chat message: its sender (the type) and its text.
 */
public class AltpMessage {
	private final String type;

	private final String body;

	public AltpMessage(final String from, final String to, final String body) {
		this.type = from;
		this.body = body;
	}

	public final String getType() {
		return type;
	}

	public final String getBody() {
		return body;
	}
}
