package app.chat;

public final class NoticeHandler implements LineParser {
	NoticeHandler() {
	}

	/**
	 * "roomId,sender,text": the text is the rest of the line, commas included.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String roomId = arr[0];
		String sender = arr[1];
		String text = s.substring(roomId.length() + sender.length() + 2, s.length());

		return new NoticeMessage(roomId, sender, text);
	}
}
