package app.chat;

/**
 * A member leaving the group room with that room id.
 */
public final class RemoveContactMessage extends AddContactMessage {
	public RemoveContactMessage(final String roomId, final String name) {
		super(roomId, name);
	}
}
