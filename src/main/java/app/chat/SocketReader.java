package app.chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads UTF-8 lines on its own thread and hands each to the listener; at the end of the stream it
 * closes the session, which tells the listener.
 */
public final class SocketReader implements Runnable {
	private final DataInputStream input;

	private final SocketSession session;

	private SessionListener listener;

	private volatile boolean stopped;

	SocketReader(final DataInputStream input, final SocketSession session) {
		this.input = input;
		this.session = session;
	}

	public final void setListener(final SessionListener listener) {
		this.listener = listener;
	}

	public final void start() {
		new Thread(this).start();
	}

	public final void stop() {
		stopped = true;
	}

	public final void run() {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			int b;
			while (!stopped && (b = input.read()) != -1) {
				if (b != '\n') {
					line.write(b);
					continue;
				}
				String text = new String(line.toByteArray(), "UTF-8");
				line.reset();
				if (text.endsWith("\r")) {
					text = text.substring(0, text.length() - 1);
				}
				listener.onLine(text);
			}
		} catch (IOException e) {
		}
		if (!stopped) {
			session.close(true);
		}
	}
}
