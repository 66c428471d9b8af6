package app.chat;

import java.util.Vector;

public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * The pieces between separators, empty pieces kept; null when the separator does not occur.
	 */
	public static String[] split(final String s, final char sep) {
		if (s.indexOf(sep) < 0) {
			return null;
		}
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			pieces.addElement(s.substring(start, end));
			start = end + 1;
		}
		pieces.addElement(s.substring(start));

		String[] arr = new String[pieces.size()];
		pieces.copyInto(arr);
		return arr;
	}
}
