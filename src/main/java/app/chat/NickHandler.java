/*
 * Takes the text after the first colon, trimmed, as a NickMessage's nick.
 */
package app.chat;

public final class NickHandler implements LineParser {
	NickHandler() {
	}

	public final Object parse(final String line) {
		return new NickMessage(line.substring(line.indexOf(":") + 1).trim());
	}
}
