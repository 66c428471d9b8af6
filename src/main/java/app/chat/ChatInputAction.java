/*
 * Copies a text field's string into the chat's command value and its length when the matching
 * command fires, then returns to the chat screen on any command.
 */
package app.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ChatInputAction implements CommandListener {
	private final TextField field;

	private final Command command;

	private final ChatApp chat;

	ChatInputAction(final ChatApp chat, final Command command,
			final TextField field) {
		this.chat = chat;
		this.command = command;
		this.field = field;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == command) {
			ChatApp.setCommand(chat, field.getString());
			// The length is narrowed to a byte, so a 200-character entry is stored as -56.
			ChatApp.setCommandLength(chat, (byte) ChatApp.getCommand(chat)
					.length());
		}
		ChatApp.getDisplay(chat).displayChat();
	}
}
