package app.chat;

public final class ItemParser implements LineParser {
	ItemParser() {
	}

	public final Object parse(final String line) {
		// skip the prefix up to the first colon
		String str = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(str, ',');

		int h = 0;
		String r = "";
		String k = "";
		String v = "";

		// Fields after the first missing or non-numeric one keep their defaults of 0 or empty
		// strings.
		try {
			h = Integer.parseInt(arr[0]);
			r = arr[1];
			k = arr[2].trim();
			v = arr[3].trim();
		} catch (Exception e) {
		}

		return new ListItem(h, r, k, v);
	}
}
