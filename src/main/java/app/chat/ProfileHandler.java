package app.chat;

public final class ProfileHandler implements LineParser {
	ProfileHandler() {
	}

	/**
	 * "name,roomId,member|member...,path": the path is the rest of the line, commas included; an
	 * empty member field is no members.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String name = arr[0];
		String roomId = arr[1];
		String list = arr[2];
		String path = s.substring(name.length() + roomId.length() + list.length() + 3, s.length());

		String[] members = StringUtil.split(list, '|');
		if (members == null) {
			members = list.length() > 0 ? new String[] { list } : new String[0];
		}

		return new Room(name, members, roomId, path);
	}
}
