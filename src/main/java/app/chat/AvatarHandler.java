package app.chat;

public final class AvatarHandler implements LineParser {
	private final LineParser fields = new TripleLineParser();

	AvatarHandler() {
	}

	/**
	 * "from,to,text", laid out as an ALTP line.
	 */
	public final Object parse(final String line) {
		AltpMessage m = (AltpMessage) fields.parse(line);

		return new AvatarMessage(m.getSender(), m.getBody());
	}
}
