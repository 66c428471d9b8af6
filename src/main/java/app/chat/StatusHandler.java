package app.chat;

public final class StatusHandler implements LineParser {
	StatusHandler() {
	}

	/**
	 * "name,state,status": the status is the rest of the line, commas included.
	 */
	public final Object parse(final String line) {
		String s = line.substring(line.indexOf(":") + 1);
		String[] arr = StringUtil.split(s, ',');

		String name = arr[0];
		String state = arr[1];
		String status = s.substring(name.length() + state.length() + 2, s.length());

		return new StatusMessage(name, Byte.parseByte(state.trim()), status);
	}
}
