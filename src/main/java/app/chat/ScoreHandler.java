package app.chat;

public final class ScoreHandler implements LineParser {
	ScoreHandler() {
	}

	/**
	 * "type,player,text": the text is the rest of the line, commas included.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String type = arr[0];
		String player = arr[1];
		String text = s.substring(type.length() + player.length() + 2, s.length());

		return new ScoreMessage(Integer.parseInt(type.trim()), player, text);
	}
}
