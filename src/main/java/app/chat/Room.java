/*
 * Holds a room's name, member list, id and path, set once in the constructor and read through
 * getters.
 */
package app.chat;

public class Room {
	private String roomId;

	public Room(final String name, final String[] members, final String roomId, final String path) {
		this.name = name;
		this.members = members;
		this.roomId = roomId;
		this.path = path;
	}

	public final String getName() {
		return name;
	}

	/**
	 * A new array is built on each call, so members {"a","b"} with name "r" give {"a","b","r"} and
	 * the stored array is left as is.
	 */
	public final String[] getMembers() {
		// the members followed by the name as the last entry
		String[] users = new String[members.length + 1];
		for (int i = 0; i < users.length - 1; i++) {
			users[i] = members[i];
		}
		users[users.length - 1] = name;
		return users;
	}

	public final String getRoomId() {
		return roomId;
	}

	public final String getPath() {
		return path;
	}

	private String path;

	private String[] members;

	private String name;
}
