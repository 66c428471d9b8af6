/*
 * Turns the comma-separated part after the first colon into a ListItem of an id and three texts.
 */
package app.chat;

public final class ItemParser implements LineParser {
	ItemParser() {
	}

	public final Object parse(final String line) {
		// skip the prefix up to the first colon
		String str = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(str, ',');

		int id = 0;
		String first = "";
		String second = "";
		String third = "";

		// Fields are filled in order, so a failure keeps earlier ones and leaves later ones empty;
		// a bad id leaves every default.
		try {
			id = Integer.parseInt(arr[0]);
			first = arr[1];
			second = arr[2].trim();
			third = arr[3].trim();
		} catch (Exception e) {
		}

		return new ListItem(id, first, second, third);
	}
}
