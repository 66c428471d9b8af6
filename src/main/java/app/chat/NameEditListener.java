/*
 * Writes the entered nickname and its byte length into a UserInfo when the matching command fires,
 * refreshing the chat, and on any command ends editing and shows the chat.
 */
package app.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class NameEditListener implements CommandListener {
	private final TextField input;

	private final UserInfo profile;

	private final Command command;

	private final ChatApp app;

	NameEditListener(final ChatApp app, final Command command, final UserInfo profile, final TextField input) {
		this.app = app;
		this.command = command;
		this.profile = profile;
		this.input = input;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == command) {
			profile.nick = input.getString();
			profile.nickLength = (byte) profile.nick.length();
			// The refresh happens only after the nickname changed; other commands skip it.
			app.refreshChat();
		}

		ChatApp.setEditing(app, false);
		ChatApp.getDisplay(app).displayChat();
	}
}
