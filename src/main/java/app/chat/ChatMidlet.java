package app.chat;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: makes the chat screen, shows it and connects to the server named by the JAD's
 * Chat-Server property, as the user named by Chat-Nickname.
 */
public final class ChatMidlet extends MIDlet {
	private ChatApp chat;

	protected final void startApp() {
		if (chat == null) {
			chat = new ChatApp(this, getAppProperty("Chat-Server"), getAppProperty("Chat-Nickname"));
			displayChat();
			chat.start();
		}
		chat.background = false;
	}

	protected final void pauseApp() {
		chat.background = true;
	}

	protected final void destroyApp(final boolean unconditional) {
		chat.stop();
	}

	/**
	 * Makes the chat screen current.
	 */
	public final void displayChat() {
		Display.getDisplay(this).setCurrent(chat);
	}
}
