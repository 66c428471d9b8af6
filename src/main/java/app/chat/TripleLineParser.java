package app.chat;

public final class TripleLineParser implements LineParser {
	TripleLineParser() {
	}

	/**
	 * Expects at least two commas after the colon; with fewer, indexing or the substring throws.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String frm = arr[0];
		String to = arr[1];
		// the rest after the first two fields and their separators, commas included
		String msg = s.substring(frm.length() + to.length() + 2, s.length());

		return new AltpMessage(frm, to, msg);
	}
}
