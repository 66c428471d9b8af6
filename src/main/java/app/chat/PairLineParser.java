/*
 * Parses "roomId,name" after the first colon into an AddContactMessage.
 */
package app.chat;

public final class PairLineParser implements LineParser {
	PairLineParser() {
	}

	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String roomId = "";
		String name = "";

		// Only a missing field is caught: a lone "42" gives room "42" and an empty name, and only
		// the name is trimmed.
		try {
			roomId = arr[0];
			name = arr[1].trim();
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		return new AddContactMessage(roomId, name);
	}
}
