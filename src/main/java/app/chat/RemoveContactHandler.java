/*
 * Reads the line with a PairLineParser, casts the result to AddContactMessage, and copies its room
 * id and name into a RemoveContactMessage.
 */
package app.chat;

public final class RemoveContactHandler implements LineParser {
	private final LineParser fields = new PairLineParser();

	RemoveContactHandler() {
	}

	/**
	 * "roomId,name", laid out as an ADD_CONTACT line.
	 */
	public final Object parse(final String line) {
		AddContactMessage m = (AddContactMessage) fields.parse(line);

		return new RemoveContactMessage(m.getKey(), m.getName());
	}
}
