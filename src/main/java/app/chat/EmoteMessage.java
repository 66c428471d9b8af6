package app.chat;

/**
 * Accounts coming online, "name&status%name&status...".
 */
public final class EmoteMessage extends LogMessage {
	public EmoteMessage(final String text) {
		super(text);
	}
}
