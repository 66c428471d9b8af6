package app.chat;

/**
 * A contact list batch, "[group]name&detail%name&detail...".
 */
public class LogMessage {
	private final String text;

	public LogMessage(final String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
