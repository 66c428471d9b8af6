package app.chat;

/**
 * A chat message sent with the sender's avatar.
 */
public final class AvatarMessage extends AltpMessage {
	public AvatarMessage(final String from, final String body) {
		super(from, "", body);
	}
}
