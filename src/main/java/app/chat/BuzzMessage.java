package app.chat;

/**
 * A buzz from a sender; it carries no text.
 */
public final class BuzzMessage extends AltpMessage {
	public BuzzMessage(final String from, final String to) {
		super(from, to, "");
	}
}
