package app.chat;

public final class EmoteHandler implements LineParser {
	EmoteHandler() {
	}

	public final Object parse(final String line) {
		return new EmoteMessage(line.substring(line.indexOf(":") + 1));
	}
}
