/*
 * Saves the entered string and its byte length through the chat's key setters, the same values the
 * key listener sets, and returns to the chat screen on any command.
 */
package app.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class TopicInputListener implements CommandListener {
	private final TextField field;

	private final Command command;

	private final ChatApp chat;

	TopicInputListener(final ChatApp chat, final Command command,
			final TextField field) {
		this.chat = chat;
		this.command = command;
		this.field = field;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == command) {
			ChatApp.setKey(chat, field.getString());
			// Lengths above 127 wrap when narrowed to a byte.
			ChatApp.setKeyLength(chat, (byte) ChatApp.getKey(chat).length());
		}
		ChatApp.getDisplay(chat).displayChat();
	}
}
