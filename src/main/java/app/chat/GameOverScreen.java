package app.chat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Shown when the server ends the game ("off:5") below three attempts: it counts the attempt,
 * shows the message while it connects again, and brings the chat screen back once connected.
 */
public final class GameOverScreen extends Canvas implements Runnable {
	private final ChatApp chat;

	public GameOverScreen(final ChatApp chat) {
		this.chat = chat;
		chat.attempts++;
		Display.getDisplay(ChatApp.getMidlet(chat)).setCurrent(this);
		new Thread(this).start();
	}

	public final void run() {
		ChatApp.getClient(chat).connect();
		ChatApp.getDisplay(chat).displayChat();
	}

	protected final void paint(final Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString(chat.message == null ? "" : chat.message, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
