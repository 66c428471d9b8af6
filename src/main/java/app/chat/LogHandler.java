/*
 * Wraps everything after the line's first colon, unparsed, in a LogMessage.
 */
package app.chat;

public final class LogHandler implements LineParser {
	LogHandler() {
	}

	public final Object parse(final String line) {
		return new LogMessage(line.substring(line.indexOf(":") + 1));
	}
}
