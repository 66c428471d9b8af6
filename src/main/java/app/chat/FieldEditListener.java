/*
 * Stores the text field's string as the chat's field value and its byte length on the matching
 * command, then shows the chat and turns field editing on.
 */
package app.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class FieldEditListener implements CommandListener {
	private final TextField field;

	private final Command command;

	private final ChatApp chat;

	FieldEditListener(final ChatApp chat, final Command command,
			final TextField field) {
		this.chat = chat;
		this.command = command;
		this.field = field;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == command) {
			ChatApp.setField(chat, field.getString());
			ChatApp.setFieldLength(chat, (byte) ChatApp.getField(chat)
					.length());
		}

		ChatApp.getDisplay(chat).displayChat();
		// This runs for every command, not only the saving one, so the editing flag is set even
		// when nothing was stored.
		ChatApp.setFieldEditing(chat, true);
	}
}
