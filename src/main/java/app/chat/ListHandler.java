package app.chat;

public final class ListHandler implements LineParser {
	ListHandler() {
	}

	/**
	 * "roomId,text": the text is the rest of the line, commas included.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String roomId = arr[0];

		return new ListMessage(roomId, s.substring(roomId.length() + 1, s.length()));
	}
}
