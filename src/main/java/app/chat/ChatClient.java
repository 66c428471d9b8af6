package app.chat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The network client: connects to the game server, queues each line it reads for the
 * CommandProcessor, and writes the app's requests, one line each, through the SocketSession.
 */
public final class ChatClient implements SessionListener {
	private final ChatApp app;

	private final Vector queue;

	private final String url;

	private SocketSession session;

	ChatClient(final ChatApp app, final Vector queue, final String url) {
		this.app = app;
		this.queue = queue;
		this.url = url;
	}

	/**
	 * Closes any open session, then opens the server's socket and starts reading; marks the app
	 * connected, or shows why it could not connect.
	 */
	public final synchronized void connect() {
		close();
		try {
			session = new SocketSession((SocketConnection) Connector.open(url), app);
			ChatApp.setConnected(app, true);
			session.start(this);
		} catch (IOException e) {
			ChatApp.setMessage(app, e.toString());
			ChatApp.setDirty(app, true);
		}
	}

	public final synchronized void close() {
		if (session != null) {
			session.close(false);
			session = null;
		}
	}

	public final void onLine(final String line) {
		synchronized (queue) {
			queue.addElement(line);
			queue.notify();
		}
	}

	public final void onClosed() {
		ChatApp.setConnected(app, false);
		app.refreshChat();
	}

	private synchronized void write(final String line) {
		if (session != null) {
			session.send(line);
		}
	}

	/**
	 * Writes the text as it is.
	 */
	public final void send(final String text, final boolean flag) {
		write(text);
	}

	public final void loadContacts() {
		write("contacts:");
	}

	public final void loadGroups() {
		write("groups:");
	}

	public final void loadRooms() {
		write("rooms:");
	}

	public final void joinRoom(final String room, final String mode, final String nick) {
		write("join:" + room + "," + mode + "," + nick);
	}

	/**
	 * A chat message to "to" in the ALTP layout, its body as hex of its UTF-8 bytes.
	 */
	public final void sendCommand(final String to, final String body) {
		StringBuffer hex = new StringBuffer();
		try {
			byte[] bytes = body.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				hex.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
			}
		} catch (UnsupportedEncodingException e) {
		}
		write(Protocol.ALTP + ChatApp.getNickname(app) + "," + to + "," + hex);
	}

	public final void subscribe(final String name) {
		write("sub:" + name);
	}

	public final void updateStatus(final String status) {
		write("status:" + status);
	}
}
