package app.chat;

/**
 * A member joining the group room with that room id.
 */
public class AddContactMessage {
	private final String key;

	private final String name;

	public AddContactMessage(final String roomId, final String name) {
		this.key = roomId;
		this.name = name;
	}

	public final String getKey() {
		return key;
	}

	public final String getName() {
		return name;
	}
}
