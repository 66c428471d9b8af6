/*
 * Immutable score line from ScoreHandler: a numeric type parsed from the first field, the player
 * name, and the rest of the line as text.
 */
package app.chat;

public final class ScoreMessage {
	private final int type;

	private final String playerName;

	private final String text;

	public ScoreMessage(final int type, final String playerName, final String text) {
		this.type = type;
		this.playerName = playerName;
		this.text = text;
	}

	public final int getType() {
		return type;
	}

	public final String getPlayerName() {
		return playerName;
	}

	public final String getText() {
		return text;
	}
}
