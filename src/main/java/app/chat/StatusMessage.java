/*
 * Immutable status update built by StatusHandler: the account name, a state byte parsed from the
 * second field, and the rest of the line kept as the body.
 */
package app.chat;

/**
 * An account's new state and status text.
 */
public final class StatusMessage {
	private final String name;

	private final byte state;

	private final String body;

	public StatusMessage(final String name, final byte state, final String status) {
		this.name = name;
		this.state = state;
		this.body = status;
	}

	public final String getName() {
		return name;
	}

	public final byte getState() {
		return state;
	}

	public final String getBody() {
		return body;
	}
}
