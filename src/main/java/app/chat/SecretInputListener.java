/*
 * Saves the entered string and its byte length as the chat's masked value and rebuilds a mask of
 * asterisks from it, then returns to the chat screen on any command.
 */
package app.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class SecretInputListener implements CommandListener {
	private final TextField field;

	private final Command command;

	private final ChatApp chat;

	SecretInputListener(final ChatApp chat, final Command command,
			final TextField field) {
		this.chat = chat;
		this.command = command;
		this.field = field;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == command) {
			ChatApp.setMasked(chat, field.getString());
			ChatApp.setMaskedLength(chat, (byte) ChatApp.getMasked(chat)
					.length());

			// one asterisk per entered character
			ChatApp.resetMasked(chat, "");
			// The mask is cleared first so a shorter re-entry does not keep asterisks from an
			// earlier one.
			for (int i = 0; i < ChatApp.getMasked(chat).length(); i++) {
				ChatApp.appendMask(chat, "*");
			}
		}
		ChatApp.getDisplay(chat).displayChat();
	}
}
