/*
 * Wraps the text after the line's first colon, unparsed, in an OnlineMessage.
 */
package app.chat;

public final class OnlineHandler implements LineParser {
	OnlineHandler() {
	}

	public final Object parse(final String line) {
		return new OnlineMessage(line.substring(line.indexOf(":") + 1));
	}
}
