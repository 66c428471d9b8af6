package app.chat;

/**
 * Accounts coming online, "name&status%name&status...".
 */
public final class OnlineMessage extends LogMessage {
	public OnlineMessage(final String text) {
		super(text);
	}
}
