package app.chat;

public final class BuzzHandler implements LineParser {
	BuzzHandler() {
	}

	/**
	 * "from,to"; without a comma the line cannot be read and throws.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		return new BuzzMessage(arr[0], arr[1]);
	}
}
