/*
 * Wraps a socket in a print stream for output and a data stream for input, gives them to a reader
 * and a writer, and adds the writer to the app's writers list. Call start before close(true),
 * since the listener is assigned only in start.
 */
package app.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.microedition.io.SocketConnection;

public final class SocketSession {
	private PrintStream out;

	private DataInputStream input;

	private SocketConnection socket;

	private SessionListener listener;

	private ChatApp app;

	public SocketSession(final SocketConnection con, final ChatApp app) throws IOException {
		this.socket = con;
		this.app = app;
		this.out = new PrintStream(socket.openOutputStream());
		this.input = new DataInputStream(socket.openInputStream());

		this.reader = new SocketReader(input, this);
		this.writer = new SocketWriter(out);

		this.app.writers.addElement(writer);
	}

	public final void start(final SessionListener listener) {
		this.listener = listener;

		reader.setListener(listener);
		reader.start();
	}

	public final void send(final String text) {
		app.countBytes(text.length());
		writer.write(text);
	}

	public final void close(final boolean notifyListener) {
		// The reader stops first, and the writer is flushed before it stops so queued text still
		// goes out before the streams close.
		reader.stop();

		writer.flush();
		writer.stop();

		try {
			out.close();
			input.close();
			socket.close();
		} catch (IOException e) {
		}

		if (notifyListener) {
			listener.onClosed();
		}
	}

	private SocketReader reader;

	private SocketWriter writer;
}
