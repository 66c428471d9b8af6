package app.chat;

/**
 * A tab of the chat screen: the name of the room it shows.
 */
public final class PlayerEntry {
	public String name;
}
