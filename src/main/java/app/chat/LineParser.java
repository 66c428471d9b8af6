/*
 * Turns one received text line into a parsed object chosen by the implementer.
 */
package app.chat;

public interface LineParser {
	public Object parse(final String line);
}
