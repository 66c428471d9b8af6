/*
 * Immutable holder of one nick string, read back through getNick.
 */
package app.chat;

public final class NickMessage {
	private final String nick;

	public NickMessage(final String nick) {
		this.nick = nick;
	}

	public final String getNick() {
		return nick;
	}
}
