/*
 * Parses an "id,text,value" line, taking the part after the first colon, into a NumberedItem.
 */
package app.chat;

public final class IntLineParser implements LineParser {
	IntLineParser() {
	}

	public final Object parse(final String line) {
		// With no colon, indexOf gives -1, so the whole line is parsed.
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		int id = Integer.parseInt(arr[0]);
		String text = arr[1];
		int value = Integer.parseInt(arr[2].trim());

		return new NumberedItem(id, text, value);
	}
}
